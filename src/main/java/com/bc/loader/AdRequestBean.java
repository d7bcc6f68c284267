/*
 * Holds the settings of one ad request (slot id and type, count, ad type, SDK type, a package
 * string, width, height, start time and the callback for the response) as public fields with plain
 * getters and setters. AdRequester fills one instance and hands it to CloverApi.requestAd.
 */
package com.bc.loader;

public class AdRequestBean {

    /**
     * Every field is public, so callers may set values directly as well as through the setters,
     * and both paths write the same field.
     */
    public String adSlotId;
    public int adSlotType;
    public int adCount;
    public int adType;
    public int sdkType;
    public String adOlPkg;
    public int width;
    public int height;
    public CloverApi.AdResponseCallback adResponseCallback;
    /**
     * Stays 0 unless setRequestStartTime is called, so a 0 here means no start time was recorded
     * for this request.
     */
    public long requestStartTime = 0L;

    public String getAdSlotId() {
        return adSlotId;
    }

    public int getSdkType() {
        return sdkType;
    }

    public int getAdSlotType() {
        return adSlotType;
    }

    public int getAdCount() {
        return adCount;
    }

    public int getAdType() {
        return adType;
    }

    public String getAdOlPkg() {
        return adOlPkg;
    }

    public long getRequestStartTime() {
        return requestStartTime;
    }

    public CloverApi.AdResponseCallback getAdResponseCallback() {
        return adResponseCallback;
    }

    public void setAdResponseCallback(CloverApi.AdResponseCallback adResponseCallback) {
        this.adResponseCallback = adResponseCallback;
    }

    public void setAdSlotId(String adSlotId) {
        this.adSlotId = adSlotId;
    }

    public void setAdSlotType(int adSlotType) {
        this.adSlotType = adSlotType;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    public void setAdOlPkg(String adOlPkg) {
        this.adOlPkg = adOlPkg;
    }

    public void setRequestStartTime(long requestStartTime) {
        this.requestStartTime = requestStartTime;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
