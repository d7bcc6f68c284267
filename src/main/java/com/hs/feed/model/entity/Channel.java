package com.hs.feed.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * A feed channel tab: its shown title and its code (the key sent to the server). Stored as Gson
 * JSON in PreUtils and passed in Bundles, hence Serializable. itemType is the row type in the
 * channel-edit grid (1/2 titles, 3 my channel, 4 other channel).
 */
public class Channel implements Serializable, MultiItemEntity {

    public String title;
    public String channelCode;
    public int itemType;

    public Channel(String title, String channelCode) {
        this.title = title;
        this.channelCode = channelCode;
    }

    public Channel(int itemType, String title, String channelCode) {
        this(title, channelCode);
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
