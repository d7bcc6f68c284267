/*
 * LitePal-persisted record that pairs a channel code and a page number with a raw JSON string and
 * a long time value.
 */
package com.hs.feed.model.entity;

import org.litepal.crud.LitePalSupport;

public class NewsRecord extends LitePalSupport {

    /**
     * No-argument constructor for LitePal, which uses it when loading rows.
     */
    public NewsRecord(){}

    /**
     * Sets all four persisted fields at once; save() must still be called on the result to store
     * it.
     */
    public NewsRecord(String channelCode, int page,String json,long time) {
        this.channelCode = channelCode;
        this.page = page;
        this.json = json;
        this.time = time;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getJson() {
        return json;
    }

    public int getPage() {
        return page;
    }

    public long getTime() {
        return time;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * The fields are public as well as behind accessors, so writing them directly changes what
     * LitePal saves.
     */
    public String channelCode;
    public int page;
    public String json;
    public long time;

}
