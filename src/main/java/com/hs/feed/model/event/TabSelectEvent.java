/*
 * Names a selected tab by its channel code together with a trigger string; both are plain public
 * fields with matching accessors.
 */
package com.hs.feed.model.event;

public class TabSelectEvent {

    public String channelCode;
    public String trigger;

    public String getChannelCode() {
        return channelCode;
    }

    public String getTrigger() {
        return trigger;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }
}
