/*
 * Holds a channel code and an int postion, both public fields with plain getters and setters and
 * no validation.
 */
package com.hs.feed.model.event;

public class TabDislikeEvent {

    public String channelCode;
    public int postion;

    public String getChannelCode() {
        return channelCode;
    }

    public int getPostion() {
        return postion;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }
}
