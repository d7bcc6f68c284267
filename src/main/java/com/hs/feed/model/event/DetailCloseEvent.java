/*
 * Plain holder for what a detail screen reports on close: the channel code, list position, comment
 * count and a long progress value. Each is set and read through matching accessors, with no
 * checks.
 */
package com.hs.feed.model.event;

public class DetailCloseEvent {

    public String channelCode;
    public int position;
    public int commentCount;
    public long progress;

    public String getChannelCode() {
        return channelCode;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getPosition() {
        return position;
    }

    public long getProgress() {
        return progress;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
