/*
 * Carries only a channel code, set and read through plain accessors.
 */
package com.hs.feed.model.event;

public class ScrollToTopEvent {

    public String channelCode;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }
}
