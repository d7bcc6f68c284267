/*
 * Requests native ads through the CloverApi requester and delivers them to a NativeAdListener as
 * NativeAdInfo wrappers. A Builder gathers the count, size, listener and timeout, and build copies
 * them onto a new instance. create posts a delayed timeout message to a main-looper Handler and
 * then starts the request. The shared isTimeout flag lets whichever arrives first, the timeout or
 * the result, decide what the listener hears. On-time results and late successes also send per-ad
 * timing events to the tracker.
 */
package com.zalnenor.loader.nativeAd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.common.log.Logger;
import com.zalnenor.loader.AdInfo;
import com.zalnenor.loader.AdRequester;
import com.zalnenor.loader.CloverApi;
import com.zalnenor.loader.code.ErrorCode;
import com.zalnenor.loader.listener.NativeAdListener;
import com.zalnenor.loader.opensdk.BCNativeAd;
import com.zalnenor.loader.opensdk.BCNativeAdInfo;
import com.bc.loader.view.AdView;
import com.zalnenor.tracker.Tracker;
import com.zalnenor.tracker.TrackerEventType;
import com.zalnenor.tracker.TrackerStatAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 非渲染原生广告
 */
public class NativeAd extends AdView implements BCNativeAd {
    public static final String TAG = "NativeAd";
    /**
     * The number of ads requested per call; the constructor sets 1, and build replaces it only
     * with a positive builder count.
     */
    public int mAdCount;
    public NativeAdListener mListener;
    //默认请求的时间
    public static final int DEFAULT_REQUEST_TIME = 5000;
    //如果请求的时间小于3秒，那么最小值就是3秒
    public static final int MIN_REQUEST_TIME = 3000;
    /**
     * Milliseconds until the timeout message fires; builder values below MIN_REQUEST_TIME are
     * raised to it.
     */
    public long mTimeout = DEFAULT_REQUEST_TIME;
    public int mWidth;
    public int mHeight;
    //广告请求是否已超时
    public boolean isTimeout = false;
    //广告请求开始的时间
    public long mRequetAdStarTime = 0;
    //广告请求成功的时间
    public long mRequetSucessTime = 0;

    /**
     * The what-code of the delayed timeout message that create posts and each request result
     * removes.
     */
    public static final int MSG_EVENT_REQUEST_TIMEOUT = 1;

    private NativeAd(Context context) {
        super(context);
        mAdCount = 1;
    }

    public static class Builder extends AdView.Builder implements BCNativeAd.Builder {
        public int adCount;
        public NativeAdListener listener;
        public long timeout;
        public int width;
        public int height;

        public Builder(Context builderContext) {
            super(builderContext);
        }

        @Override
        public void setAdCount(int adCount) {
            this.adCount = adCount;
        }

        @Override
        public void setAdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void setListener(NativeAdListener listener) {
            this.listener = listener;
        }

        /**
         * Clamps short timeouts: 1000 is stored as 3000 and 8000 is kept, so any call leaves a
         * positive value.
         */
        @Override
        public void setTimeout(long timeout) {
            if (timeout < MIN_REQUEST_TIME) {
                timeout = MIN_REQUEST_TIME;
            }
            this.timeout = timeout;
        }

        @Override
        public NativeAd build() {
            NativeAd ad = new NativeAd(this.context);
            super.build(ad);
            ad.mListener = listener;
            // When setTimeout was never called, the constructor's default timeout is kept.
            if (timeout > 0) {
                ad.mTimeout = timeout;
            }
            // A count of 0 or less, including the unset default, keeps the constructor's count of
            // 1.
            if (adCount > 0) {
                ad.mAdCount = adCount;
            }
            // The size is copied as given, and is 0 by 0 when setAdSize was never called.
            ad.mWidth = width;
            ad.mHeight = height;
            return ad;
        }
    }

    /**
     * Each call disables tracker events, arms the timeout, resets the per-request state and then
     * sends the request.
     */
    @Override
    public void create() {
        //每次请求均需要强制将其改成false
        TrackerStatAgent.getInstance().setEventOn(false);
        // The field is public, so this guard skips the timer for a value of 0 or less, and the
        // request then has no timeout.
        if (mTimeout > 0) {
            mHandler.sendEmptyMessageDelayed(MSG_EVENT_REQUEST_TIMEOUT, mTimeout);
        }
        // Cleared on every call so that a reused instance does not keep the previous request's
        // success time or timeout flag.
        mRequetSucessTime = 0;
        isTimeout = false;
        mRequetAdStarTime = System.currentTimeMillis();

        AdRequester requester = CloverApi.getInstance().getAdRequester(mPosId, new AdRequester.AdRequestCallback() {
            @Override
            public void onFailed(String s, String s1) {
                // Cancelling the pending timeout first stops it from firing after a result; if it
                // has already fired, the listener has heard a failure and this one is dropped.
                mHandler.removeMessages(MSG_EVENT_REQUEST_TIMEOUT);
                if (isTimeout) {
                    return;
                }
                TrackerStatAgent.getInstance().setEventOn(true);
                if (mListener != null) {
                    mListener.onAdFailed(s1);
                }
            }

            @Override
            public void onSuccess(String s, List<AdInfo> list) {
                mHandler.removeMessages(MSG_EVENT_REQUEST_TIMEOUT);
                mRequetSucessTime = System.currentTimeMillis();
                // A late success reaches no listener; only the first ad's timing is sent, tagged
                // with the timeout code.
                if (isTimeout) {
                    //如果超时了则直接上传打点信息
                    if (list != null && !list.isEmpty()) {
                        eventAdUseTime(list.get(0), ErrorCode.CODE_REQUEST_TIMEOUT);
                    }
                    return;
                }
                // Null entries are skipped, so an empty list, or one holding only nulls, still
                // yields onAdSuccess with an empty list.
                if (list != null) {
                    List<BCNativeAdInfo> adInfoList = new ArrayList<>();
                    TrackerStatAgent.getInstance().setEventOn(true);
                    for (AdInfo adInfo : list) {
                        if (adInfo == null) {
                            continue;
                        }
                        NativeAdInfo nativeAdInfo = new NativeAdInfo();
                        nativeAdInfo.setAdInfo(adInfo);
                        adInfoList.add(nativeAdInfo);
                        //跟踪打点
                        eventAdUseTime(adInfo, ErrorCode.CODE_SUCCEED);
                    }
                    if (mListener != null) {
                        mListener.onAdSuccess(adInfoList);
                    }
                } else if (mListener != null) {
                    mListener.onAdFailed("ad info list is null");
                }
            }
        }, false, mWidth, mHeight);
        requester.setAdType(4);
        requester.setRequetAdStarTime(mRequetAdStarTime);
        requester.requestAd(mAdCount);
    }

    /**
     * Bound to the main looper, so the timeout failure reaches the listener on the main thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_EVENT_REQUEST_TIMEOUT:
                    // isTimeout is set only when a listener is present; without one, a later
                    // result is handled as if it arrived on time.
                    if (mListener != null) {
                        TrackerStatAgent.getInstance().setEventOn(true);
                        mListener.onAdFailed(ErrorCode.getErrorMsg(ErrorCode.CODE_REQUEST_TIMEOUT));
                        Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_TIMEOUT, null);
                        isTimeout = true;
                    }
                    break;
            }
        }
    };

    private void addAdInfo(AdInfo adInfo, HashMap params) {
        if (params == null || adInfo == null) {
            return;
        }
        params.put("ad_id", adInfo.getAdsenseUniId());
        params.put("ad_request_id", adInfo.getRequestId());
        params.put("trans_data", adInfo.getExtra("trans_data"));
        params.put("ad_type", adInfo.getAdType());
    }

    /**
     * 获取用时打点
     */
    private void eventAdUseTime(AdInfo adInfo, int code) {
        // Without ad info, only a log line is written and no event is sent.
        if (adInfo == null) {
            Logger.e("NativeAd", "eventAdUseTime adInfo is null");
            return;
        }
        HashMap params = new HashMap();
        params.put("ad_posid", mPosId);
        params.put("app_pkg", mContext.getPackageName());
        addAdInfo(adInfo, params);
        long timeStart = adInfo.getLongExtra("req_start_time", 0);
        long timeSucess = adInfo.getLongExtra("req_success_time", 0);

        // t1 runs from create to the ad's req_start_time extra, t2 from there to req_success_time,
        // and t3 from there to this callback; for example, create at 1000, start 1020, success
        // 1320 and callback 1330 give 20, 300 and 10, and a negative segment is omitted.
        long t1 = timeStart - mRequetAdStarTime;
        long t2 = timeSucess - timeStart;
        long t3 = mRequetSucessTime - timeSucess;
        params.put("code", code);
        if (t1 >= 0) {
            params.put("t1", t1);
        }
        if (t2 >= 0) {
            params.put("t2", t2);
        }
        if (t3 >= 0) {
            params.put("t3", t3);
        }
        Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_REQUEST_AD_USE_TIME, params);
    }
}
