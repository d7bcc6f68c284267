/*
 * Requests native ads for one placement and hands them to a NativeAdListener, racing the request
 * against a main-thread timeout. Builder2 copies its settings into a new loader, and create() arms
 * the timeout message and starts the request. The request callbacks cancel that message and post
 * their work to the same main-looper handler. When the timeout fires first, it reports error 1001
 * and sets timedOut if a listener is present. After that, a late success only records timing with
 * code 1001, and a late failure is dropped.
 */
package com.bc.loader.nativeAd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.common.log.Logger;
import com.bc.event.EventTracker;
import com.bc.event.ProgressController;
import com.bc.loader.AdInfo;
import com.bc.loader.AdRequester;
import com.bc.loader.CloverApi;
import com.bc.loader.code.ErrorMessages;
import com.bc.loader.listener.NativeAdListener;
import com.bc.loader.opensdk.BCNativeAd;
import com.bc.loader.opensdk.BCNativeAdInfo;
import com.bc.loader.view.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NativeAdLoader extends AdView implements BCNativeAd {
    public long timeoutMillis;
    public NativeAdListener listener;
    public int adCount;
    public Handler timeoutHandler;
    public boolean timedOut;

    public int adWidth;
    public int adHeight;

    /**
     * Start time (t0) and success time (t3) of this loader's request, read by reportAdUseTime to
     * split the request time into phases.
     */
    public long requestStartTime;
    public long requestSuccessTime;

    @Override
    public void create() {
        // Loading stays unfinished until a success, a failure or the timeout marks it finished.
        ProgressController.getInstance().setLoadFinished(false);
        if (timeoutMillis > 0) {
            // Message 1 is the timeout handled in the constructor's handleMessage. A non-positive
            // timeout arms nothing, so the request can wait indefinitely.
            timeoutHandler.sendEmptyMessageDelayed(1, timeoutMillis);
        }
        requestSuccessTime = 0L;
        requestStartTime = System.currentTimeMillis();

        AdRequester adRequester = CloverApi.getInstance().getAdRequester(mPosId, new AdRequester.AdRequestCallback() {

            @Override
            public void onSuccess(String posId, final List<AdInfo> adInfos) {
                // Cancels the pending timeout; if it already ran, the timedOut check inside the
                // runnable decides the outcome.
                timeoutHandler.removeMessages(1);
                requestSuccessTime = System.currentTimeMillis();
                // Posting to the main-looper handler runs the listener on the UI thread and reads
                // timedOut on the same thread that sets it.
                timeoutHandler.post(new Runnable() {
                    public void run() {
                        // A result arriving after the timeout is not delivered; only the first
                        // ad's timing is recorded, tagged with code 1001.
                        if (timedOut) {
                            if (adInfos != null && !adInfos.isEmpty()) {
                                reportAdUseTime(adInfos.get(0), 1001);
                            }
                            return;
                        }
                        if (adInfos != null) {
                            List<BCNativeAdInfo> nativeAds = new ArrayList<>();
                            ProgressController.getInstance().setLoadFinished(true);
                            List<AdInfo> list = adInfos;
                            for (AdInfo temp : list) {
                                if (temp != null) {
                                    NativeAdInfo2 nativeAdInfo = new NativeAdInfo2();
                                    nativeAdInfo.setAdInfo(temp);
                                    nativeAds.add(nativeAdInfo);
                                    // Code 0 marks an ad delivered in time.
                                    reportAdUseTime(temp, 0);
                                }
                            }
                            // The listener gets the list even when it is empty, for example when
                            // every entry was null.
                            if (listener != null) {
                                listener.onAdSuccess(nativeAds);
                            }
                        } else if (listener != null) {
                            listener.onAdFailed("ad info list is null");
                        }

                    }
                });

            }

            @Override
            public void onFailed(String posId, final String message) {
                timeoutHandler.removeMessages(1);
                // Unlike onSuccess, the timeout is checked before posting, so a late failure
                // produces no event or callback at all.
                if (timedOut) {
                    return;
                }
                timeoutHandler.post(new Runnable() {
                    public void run() {
                        ProgressController.getInstance().setLoadFinished(true);
                        if (listener != null) {
                            listener.onAdFailed(message);
                        }
                    }
                });

            }
        }, false, this.adWidth, this.adHeight);

        adRequester.setAdType(4);
        adRequester.setRequetAdStarTime(requestStartTime);
        // adCount is at least 1, because the constructor default is kept unless the builder
        // supplies a positive value.
        adRequester.requestAd(adCount);
    }

    private NativeAdLoader(Context context) {
        super(context);
        this.timeoutMillis = 5000;
        this.adCount = 1;
        this.timedOut = false;

        this.requestStartTime = 0L;
        this.requestSuccessTime = 0L;
        // The main looper makes the timeout and the posted callbacks run in order on one thread.
        this.timeoutHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // timedOut is set only when a listener exists; without one, late results
                        // still take the normal delivery path.
                        if (listener != null) {
                            listener.onAdFailed(ErrorMessages.getMessage(1001));
                            timedOut = true;
                        }
                        ProgressController.getInstance().setLoadFinished(true);
                        HashMap<String, Object> param = new HashMap<String, Object>();
                        param.put("adsense_posid", mPosId);
                        // Records a timeout event keyed by the placement id.
                        EventTracker.getInstance().trackEvent(mContext, 101021, param);
                        break;
                }
            }

        };

    }

    private void reportAdUseTime(AdInfo adInfo, int code) {
        if (adInfo == null) {
            Logger.warn("NativeAd", "eventAdUseTime adInfo is null");
            return;
        }
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("ad_posid", mPosId);
        param.put("app_pkg", mContext.getPackageName());

        fillAdInfoParams(adInfo, param);

        // Example: t0=1000, t1=1050, t2=1400 and t3=1420 give t1=50, t2=350 and t3=20. A negative
        // difference, such as when the ad's times are 0, is left out of the event.
        long t0 = requestStartTime;
        long t1 = adInfo.getReqStartTime();
        long t2 = adInfo.getReqSuccessTime();
        long t3 = requestSuccessTime;
        long t1_t0 = t1 - t0;
        long t2_t1 = t2 - t1;
        long t3_t2 = t3 - t2;

        param.put("code", code);
        if (t1_t0 >= 0) {
            param.put("t1", t1_t0);
        }

        if (t2_t1 >= 0) {
            param.put("t2", t2_t1);
        }

        if (t3_t2 >= 0) {
            param.put("t3", t3_t2);
        }

        EventTracker.getInstance().trackEvent(mContext, 10131, param);
    }

    private void fillAdInfoParams(AdInfo adInfo, HashMap<String, Object> param) {
        if (param == null || adInfo == null) {
            return;
        }
        param.put("ad_id", adInfo.getAdsenseUniId());
        param.put("ad_request_id", adInfo.getRequestId());
        param.put("trans_data", adInfo.getExtra("trans_data"));
        param.put("ad_type", adInfo.getAdType());
    }

    public static class Builder2 extends AdView.Builder implements BCNativeAd.Builder {
        public long timeoutMillis;
        public int adCount;
        public NativeAdListener listener;

        public int adWidth;
        public int adHeight;

        public Builder2(Context context) {
            super(context);
        }

        public NativeAdLoader createLoader() {
            NativeAdLoader loader = new NativeAdLoader(context);
            // Applies the base builder's settings to the loader before the native-specific fields
            // below.
            super.build(loader);
            loader.listener = listener;
            // This is copied even when it is 0: if setTimeout was never called, it replaces the
            // 5000 default and disables the timeout in create.
            loader.timeoutMillis = timeoutMillis;
            // A zero or negative count keeps the loader's default of 1.
            if (adCount > 0) {
                loader.adCount = adCount;
            }

            loader.adWidth = this.adWidth;
            loader.adHeight = this.adHeight;

            return loader;
        }

        @Override
        public BCNativeAd build() {
            return createLoader();
        }

        @Override
        public void setListener(NativeAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void setTimeout(long timeoutMillis) {
            // This enforces a 3000 ms floor, so setTimeout(1000), 0 or a negative value all store
            // 3000.
            if (timeoutMillis < 3000) {
                timeoutMillis = 3000;
            }
            this.timeoutMillis = timeoutMillis;
        }

        @Override
        public void setAdCount(int adCount) {
            // Stored as given; createLoader ignores values that are not positive.
            this.adCount = adCount;
        }

        @Override
        public void setAdSize(int width, int height) {
            // These are passed on to the ad requester in create().
            this.adWidth = width;
            this.adHeight = height;
        }
    }

}
