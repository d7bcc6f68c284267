/*
 * Holds one feed item's details for a read event: channel code, rqid, itemid, url, title and list
 * postion. Each is a public field with a plain getter and setter.
 */
package com.hs.feed.model.event;

public class ItemReadEvent {

    public String channelCode;
    public String rqid;
    public String itemid;
    public String url;
    public String title;
    /**
     * Spelled postion throughout, in getPostion and setPostion too, so callers must use that
     * spelling.
     */
    public int postion;

    public String getChannelCode() {
        return channelCode;
    }

    public String getItemid() {
        return itemid;
    }

    public int getPostion() {
        return postion;
    }

    public String getRqid() {
        return rqid;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public void setRqid(String rqid) {
        this.rqid = rqid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
