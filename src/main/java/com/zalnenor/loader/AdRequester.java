/*
 * Keeps one AdRequestBean per requester, lets callers set ad type, package name and start time on
 * it, then passes it to CloverApi.requestAd and returns that call's string result.
 */
package com.zalnenor.loader;

import java.util.List;

public class AdRequester {
    public CloverApi mCloverApi;
    public AdRequestBean mAdRequestBean = null;

    public interface AdRequestCallback {
        void onSuccess(String uuid, List<AdInfo> list);
        void onFailed(String uuid, String errMsg);
    }

    public AdRequester(CloverApi cl) {
        this.mCloverApi = cl;
        // Each requester gets its own bean here, so values set through the setters below persist
        // across repeated requestAd calls on the same requester.
        if (mAdRequestBean == null) {
            this.mAdRequestBean = new AdRequestBean();
        }
    }

    public String requestAd() {
        return requestAd(1);
    }

    /**
     * Only the ad count is overwritten on each call; for example, requestAd() sends a count of 1.
     */
    public String requestAd(int adCount) {
        mAdRequestBean.setAdCount(adCount);
        return mCloverApi.requestAd(mAdRequestBean);
    }

    public void setAdType(int type) {
        mAdRequestBean.setAdType(type);
    }

    public void setAdOlPkg(String pkg) {
        mAdRequestBean.setOlPkg(pkg);
    }

    public void setRequetAdStarTime(long time) {
        mAdRequestBean.setRequetAdStarTime(time);
    }

    public AdRequestBean getAdRequestBean() {
        return mAdRequestBean;
    }
}
