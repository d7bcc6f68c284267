/*
 * Plain mutable holder for one playback's state: source URL, buffering flag, current position,
 * total duration and ended flag, plus the auto-show flag and delay. Every field is public and also
 * has a getter and setter, so callers may use either form. No setter checks or converts its value,
 * and nothing ties the fields to each other; keeping position within duration is left to whoever
 * fills them.
 */
package com.bc.swplay;

/**
 * playStatus 播放状态信息
 */

public class PlayStatus {

    /**
     * Starts as null until setUrl or a direct assignment gives it a value.
     */
    public String url;
    public boolean buffering;  //缓冲状态
    public long position;   //当前播放时间
    public long duration;   //视频时长
    public boolean ended;   //是否播放结束
    // Whether the player shows by itself once ready, and after how many milliseconds (the try-play
    // view's use of them).
    public boolean autoShow;
    public long showDelay;

    public boolean isAutoShow() {
        return autoShow;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public long getShowDelay() {
        return showDelay;
    }

    public void setShowDelay(long showDelay) {
        this.showDelay = showDelay;
    }


    public String getUrl() {
        return url;
    }

    public boolean getBuffering() {
        return buffering;
    }

    public long getPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }

    public boolean getEnded() {
        return ended;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    public void setDuration(long duration) {
        this.duration = duration;
    }
    public void setBuffering(boolean buffering) {
        this.buffering = buffering;
    }


    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public void setPosition(long position) {
        this.position = position;
    }

}
