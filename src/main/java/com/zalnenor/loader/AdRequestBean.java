/*
 * Mutable holder for one ad request's parameters: type, position id, count, size, a package
 * string, a response callback, a hold flag and a start time. Every field is public and also has a
 * getter and setter that read or write it directly, so callers may mix both styles on the same
 * state.
 */
package com.zalnenor.loader;

public class AdRequestBean {
    public int adType;
    public String adPositionId;
    public int adCount;
    public int width;
    public int height;
    public String olPkg;
    /**
     * Held by reference only; this class never invokes the callback itself.
     */
    public CloverApi.AdResponseCallback adResponseCallback;
    /**
     * Defaults to false and is exposed through isNeedHoldAd and setNeedHoldAd.
     */
    public boolean needHoldAd;
    /**
     * Stays 0 until setRequetAdStarTime or a direct field write assigns it.
     */
    public long requetAdStarTime = 0;

    public boolean isNeedHoldAd() {
        return needHoldAd;
    }

    public void setNeedHoldAd(boolean needHoldAd) {
        this.needHoldAd = needHoldAd;
    }

    public long getRequetAdStarTime() {
        return requetAdStarTime;
    }

    public void setRequetAdStarTime(long requetAdStarTime) {
        this.requetAdStarTime = requetAdStarTime;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public void setAdPositionId(String adPositionId) {
        this.adPositionId = adPositionId;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getOlPkg() {
        return olPkg;
    }

    public void setOlPkg(String olPkg) {
        this.olPkg = olPkg;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public CloverApi.AdResponseCallback getAdResponseCallback() {
        return adResponseCallback;
    }

    public void setAdResponseCallback(CloverApi.AdResponseCallback adResponseCallback) {
        this.adResponseCallback = adResponseCallback;
    }
}
