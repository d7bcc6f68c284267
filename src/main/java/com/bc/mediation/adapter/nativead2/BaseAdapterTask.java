package com.bc.mediation.adapter.nativead2;

import android.content.Context;

import com.bc.mediation.cache.AdUnit;

/**
 * Holds the state a load task shares: a status that moves from 0 to 1 to 2 through markLoading and
 * markDone, a priority, and the time of loading. Remaining time and expiry come from that load
 * time plus the placement's duration in milliseconds.
 */
public abstract class BaseAdapterTask {


    public Context context;

    public AdUnit placement;

    // 0：初始，1：加载中，2：加载完成
    public int status = 0;

    /**
     * Stays -1 until setPriority is called.
     */
    public int priority = -1;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public long loadTime = 0;

    public abstract String getPlatformName();

    /**
     * 剩余时间
     *
     * @return 剩余毫秒数，已过期时返回0
     */
    public int getRemainingTime() {
        // With loadTime 1000, duration 5000 and the clock at 4000 this returns 2000; at 7000 the
        // difference is negative and 0 is returned.
        long time = getLoadTime() + getPlacement().getDuration() - System.currentTimeMillis();
        return time > 0 ? (int) time : 0;
    }

    public AdUnit getPlacement() {
        return placement;
    }

    public boolean isDone() {
        return status == 2;
    }

    public boolean isLoading() {
        return status == 1;
    }

    public boolean isExpired() {
        // Uses a strict >, so exactly at loadTime + duration the remaining time is 0 while
        // isExpired is still false.
        return System.currentTimeMillis() - getLoadTime() > getPlacement().getDuration();
    }

    public void markDone() {
        status = 2;
    }

    public void markLoading() {
        status = 1;
    }
}
