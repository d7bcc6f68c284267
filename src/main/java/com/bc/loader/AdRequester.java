/*
 * Wraps a CloverApi around one reusable AdRequestBean. Setters copy values into the bean, and
 * requestAd sets the count and passes the bean to CloverApi.requestAd, returning that call's
 * string result.
 */
package com.bc.loader;

import java.util.List;

public class AdRequester {

    public CloverApi mCloverApi;
    public AdRequestBean mAdRequestBean = null;

    /**
     * The bean is created once here, so values set before one request carry over to the next.
     */
    public AdRequester(CloverApi cloverApi) {
        this.mCloverApi = cloverApi;
        if (mAdRequestBean == null) {
            mAdRequestBean = new AdRequestBean();
        }
    }

    public AdRequestBean getAdRequestBean() {
        return mAdRequestBean;
    }

    public String requestAd(int adCount) {
        mAdRequestBean.setAdCount(adCount);
        return mCloverApi.requestAd(mAdRequestBean);
    }

    public void setAdOlPkg(String olPkg) {
        mAdRequestBean.setAdOlPkg(olPkg);
    }

    public void setAdType(int adtype) {
        mAdRequestBean.setAdType(adtype);
    }

    public void setRequetAdStarTime(long requestAdStarTime) {
        mAdRequestBean.setRequestStartTime(requestAdStarTime);
    }

    /**
     * Requests a single ad, with every other setting taken from the shared bean.
     */
    public String requestAd() {
        return requestAd(1);
    }

    public interface AdRequestCallback {

        void onSuccess(String taskid, List<AdInfo> list);

        void onFailed(String taskid, String failreseaon);
    }
}
