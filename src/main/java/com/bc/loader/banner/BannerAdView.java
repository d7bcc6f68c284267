/*
 * Loads one banner ad into a host container and reports timing, visibility and dwell-time events.
 * create() schedules a timeout message on the main-thread handler, registers window listeners and
 * sends an ad request. Results are posted back to the handler. createBannerView then inflates the
 * banner from the first AdInfo, and loadImage hands the image lookup to CacheImageTask on the
 * executor, which posts back to showImage. A successful image load fires onAdShow, and after a 200
 * ms delay checkIfNeedShowAd decides whether the ad counts as exposed. The flags timedOut,
 * adShown, useTimeReported and detachReported are shared across these callbacks and decide which
 * reports and listener calls still happen.
 */
package com.bc.loader.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.common.Device;
import com.bc.common.ExecutorUtils;
import app.common.log.Logger;
import com.bc.common.util.ScreenUtils;
import com.bc.image.ImageLoader;
import com.bc.event.EventTracker;
import com.bc.event.ProgressController;
import com.bc.loader.AdInfo;
import com.bc.loader.AdRequester;
import com.bc.loader.CloverApi;
import com.bc.loader.R;
import com.bc.loader.TouchPosition;
import com.bc.loader.code.ErrorMessages;
import com.bc.loader.listener.BannerAdListener;
import com.bc.loader.opensdk.BCAsset;
import com.bc.loader.opensdk.BCBannerAd;
import com.bc.loader.view.AdView;
import com.bc.utils.CacheAssetUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 横幅广告
 */
public class BannerAdView extends AdView implements BCBannerAd {

    /**
     * Default timeout in ms. buildBannerAd overwrites timeout with the builder's value, which
     * stays 0 unless setTimeout was called, and with 0 create schedules no timeout.
     */
    private static final long TIMEOUT = 5000L;
    static final String TAG = "BannerAd";
    /**
     * isViewVisible requires the container and each of its ancestor views to have an alpha
     * strictly above this value.
     */
    private final float ALPHA_THRESHOLD = 0.8f;
    /**
     * A click within this many ms of the last accepted click is ignored, whichever direction the
     * clock moved.
     */
    private final long CLICK_INTERVAL_MS = 2000;

    /**
     * Delay in ms for the timeout message; a value of 0 or less disables it.
     */
    long timeout = TIMEOUT;
    private int adWidth;
    private int adHeight;
    /**
     * Touch coordinates recorded by the touch listener, both view-relative and raw screen values,
     * passed to onAdClicked as two TouchPositions.
     */
    private int upX;
    private int upY;
    private int downX;
    private int downY;
    private int upRawX;
    private int upRawY;
    private int downRawX;
    private int downRawY;
    /**
     * Time of the last accepted click, used by the click debounce.
     */
    private long lastClickTime;
    boolean clicked;                    // 是否点击

    ExecutorService executor = ExecutorUtils.getExecutor();

    /**
     * Set only on the first successful image load, and only when a listener is present; clicks are
     * ignored until then.
     */
    private boolean adShown;                // adShown == true，说明广告已经显示在界面上
    private TextView flagText;              // 广告标签
    private ImageView flagImage;            // 赞助图标
    private Activity activity;
    ViewGroup container;
    BannerAdListener listener;
    /**
     * Shared by reportAdLoadEvent and reportUseTime, so event 10131 goes out at most once per
     * instance; create does not reset it.
     */
    private boolean useTimeReported;        // 是否已经上报了代码源打点

    /**
     * Accumulated by the focus listener and sent on window detach; addWindowListeners resets both
     * on each create.
     */
    long containerShowTime = 0;            // 容器显示时长
    long adShowTime = 0;                   // 广告显示时长
    long focusGainTime = 0;         // 窗口获取焦点的时间点
    private long requestStartTime = 0;     // 开始请求广告的时间点
    private long responseTime = 0;         // 请求广告返回时间点
    long displayStartTime = 0;      // 开始展示广告的时间点
    /**
     * Set only when checkIfNeedShowAd passes every check; the detach report is sent only when this
     * is true.
     */
    private boolean adExposed = false;     // 广告是否曝光

    AdInfo adInfo = null;                  // 广告信息

    /**
     * Zero means unset; isContainerSizeInvalid fills in the dp defaults on first use.
     */
    int minHeight = 0;    //最小高度，默认 50 dp
    int minWidth = 0;     //最小宽度，默认 300 dp
    /**
     * Results of getViewCoverType, which returns only noCoverType or coveredType.
     */
    int noCoverType = 0;            // 没遮挡
    int coveredType = 1;            // 遮挡
    int partialCoverType = 2;       // 部分遮挡
    int fullCoverType = 3;

    /**
     * Once true, later success or failure paths only send the timing report and leave the listener
     * alone.
     */
    boolean timedOut = false;       // 是否超时
    boolean imgCached = false;      // 图片本地命中
    /**
     * Bound to the main looper. Message what == 1 is the load timeout scheduled in create and
     * cancelled with removeMessages(1) once a result is handled.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Timeout fired: report failure 1001 to the listener. timedOut is set only inside this
            // check, so only when a listener is registered.
            if (msg.what == 1) {
                if (listener != null) {
                    listener.onAdFailed(1001, ErrorMessages.getMessage(1001));
                    timedOut = true;
                }
                ProgressController.getInstance().setLoadFinished(true);

                HashMap<String, Object> map = new HashMap<>();
                map.put("adsense_posid", mPosId);
                EventTracker.getInstance().trackEvent(mContext, 101021, map);
            }
        }
    };

    /**
     * Instances come only from BannerAdBuilder.buildBannerAd.
     */
    private BannerAdView(Context context) {
        super(context);
    }

    @Override
    public void create() {
        // Marks loading unfinished; the failure, timeout and exposure-check paths set it back to
        // true.
        ProgressController.getInstance().setLoadFinished(false);
        // The timeout starts before the container check, so the null-container branch has to
        // remove it again.
        if(timeout > 0) {
            handler.sendEmptyMessageDelayed(1, timeout);
        }
        if (container != null) {
            // Resets per-request state so a repeated create on the same instance starts clean;
            // useTimeReported is not reset here.
            displayStartTime = 0;
            responseTime = 0;
            timedOut = false;
            requestStartTime = System.currentTimeMillis();
            adInfo = null;
            adShown = false;
            detachReported = false;

            // Registered before the request, so focus time is counted from the start.
            addWindowListeners(container);
            // Both callbacks post their work to handler, so listener calls and view changes run on
            // the main looper.
            AdRequester loader = CloverApi.getInstance().getAdRequester(mPosId, new AdRequester.AdRequestCallback() {
                @Override
                public void onFailed(String posId, final String errorMsg) {
                    // A failed request cancels the timeout. If the timeout already fired, the
                    // listener has been told and nothing more is sent.
                    handler.removeMessages(1); // 取消超时监听
                    if(timedOut){
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ProgressController.getInstance().setLoadFinished(true);
                            if (listener != null) {
                                listener.onAdFailed(1000, errorMsg);
                            }
                        }
                    });
                }

                @Override
                public void onSuccess(String postId, final List<AdInfo> adInfos) {
                    // Recorded before posting, so t3 and t4 in the timing report split at arrival
                    // rather than at the main-thread run.
                    responseTime = System.currentTimeMillis();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A late success after a timeout only reports the first ad's timing
                            // with code 1001 and shows nothing. The timeout message is removed
                            // later, by createBannerView's failure paths and by the image
                            // callbacks, not here.
                            if(timedOut){
                                if(adInfos != null && !adInfos.isEmpty()){
                                    reportUseTime(adInfos.get(0), 1001);
                                }
                                return;
                            }
                            createBannerView(adInfos);
                        }
                    });
                }
            }, false, adWidth, adHeight);

            // Ad type 1 and the request start time are set on the requester before requestAd.
            loader.setAdType(1);
            loader.setRequetAdStarTime(requestStartTime);
            loader.requestAd();
        } else {
            // No container: cancel the timeout and fail at once with code 1000.
            handler.removeMessages(1); // 取消超时监听
            if (listener != null) {
                listener.onAdFailed(1000, "container is null");
            }
            ProgressController.getInstance().setLoadFinished(true);
        }
    }

    /**
     * 判断容器是否被遮挡
     */
    private int getViewCoverType(View view) {
        // getGlobalVisibleRect returns false when no part is on screen; otherwise rect holds the
        // visible part.
        Rect rect = new Rect();
        boolean partVisible = view.getGlobalVisibleRect(rect);
        Logger.debug(TAG, "isViewCovered partVisible = " + partVisible);
        if (!partVisible) {
            return coveredType;
        }

        //容器总面积
        long viewSizeTotal = (long) view.getMeasuredHeight() * view.getMeasuredWidth();

        //显示部分面积
        long viewSizeShow = (long) rect.height() * rect.width();

        // The visible area must exceed 80% of the measured area. Example: a 1000x150 view gives
        // 150000, and 150000/100*80 = 120000; a visible 1000x120 strip is exactly 120000, not
        // greater, so it counts as covered.
        boolean isShowSpaceEnough = viewSizeShow > viewSizeTotal / 100 * 80;

        Logger.debug(TAG, "isViewCovered isShowSpaceEnough = " + isShowSpaceEnough);

        if (!isShowSpaceEnough) {
            return coveredType;
        }
        return noCoverType;
    }

    private void reportAdLoadEvent(AdInfo adInfo) {
        // displayStartTime is set here, once the image has loaded, and feeds t4, t5 and the
        // focus-time logic.
        displayStartTime = System.currentTimeMillis();
        // Skips the report when the clock has not advanced past the request start.
        if (displayStartTime <= requestStartTime) return;
        if(useTimeReported) return; // 代码源打点只上报一次
        useTimeReported = true;
        HashMap<String, Object> map = new HashMap<>();
        map.put("ad_posid", mPosId);
        map.put("app_pkg", mContext.getPackageName());
        putAdInfo(adInfo, map);

        long adLoadTime = adInfo.getReqStartTime();
        long adSuccessTime = adInfo.getReqSuccessTime();

        // Timing breakdown. Example: request at 1000, ad load start 1050, ad success 1400,
        // response 1420, display 1600 give t1=50, t2=350, t3=20, t4=180, t5=600. Unlike
        // reportUseTime, negative values are sent as they are.
        long t1 = adLoadTime - requestStartTime;
        long t2 = adSuccessTime - adLoadTime;
        long t3 = responseTime - adSuccessTime;
        long t4 = displayStartTime - responseTime;
        long t5 = displayStartTime - requestStartTime;
        map.put("img_is_cache", imgCached);
        map.put("code", 0);
        map.put("t1", t1);
        map.put("t2", t2);
        map.put("t3", t3);
        map.put("t4", t4);
        map.put("t5", t5);
        EventTracker.getInstance().trackEvent(mContext, 10131, map);
    }

    /**
     * 监听窗口分离与焦点变化，统计显示时长
     */
    private void addWindowListeners(final View view) {
        // A failure while registering listeners is only logged and does not stop create.
        try {
            if(view == null) return;
            // OnWindowAttachListener and OnWindowFocusChangeListener need API 18; below that no
            // dwell time is collected.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                containerShowTime = 0;
                adShowTime = 0;
                focusGainTime = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    ViewTreeObserver observer = view.getViewTreeObserver();
                    // Removes the listeners from a previous create first, so repeated calls don't
                    // stack listeners that would count focus time twice.
                    if (windowAttachListener != null) {
                        observer.removeOnWindowAttachListener(windowAttachListener);
                    }
                    if (windowFocusListener != null) {
                        observer.removeOnWindowFocusChangeListener(windowFocusListener);
                    }
                    windowAttachListener = new ViewTreeObserver.OnWindowAttachListener() {
                        @Override
                        public void onWindowAttached() {
                            Logger.debug(TAG, "onWindowAttached ");
                        }

                        @Override
                        public void onWindowDetached() {
                            // Reported once per create, since create resets detachReported, and
                            // only for an exposed ad. It carries the accumulated show times and
                            // whether the ad was clicked.
                            if(!detachReported && adExposed){
                                detachReported = true;
                                Logger.debug(TAG, "onWindowDetached  mContainerShowTime = " + containerShowTime + ", mAdShowTime = " + adShowTime);
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("ad_posid", mPosId);
                                map.put("app_pkg", mContext.getPackageName());
                                putAdInfo(adInfo, map);
                                map.put("container_show_time", containerShowTime);
                                map.put("ad_show_time", adShowTime);
                                map.put("is_click_ad", clicked);
                                if(container != null){
                                    map.put("container_w", container.getWidth());
                                    map.put("container_h", container.getHeight());
                                }
                                EventTracker.getInstance().trackEvent(mContext, 10135, map);
                            }
                        }
                    };
                    observer.addOnWindowAttachListener(windowAttachListener);
                    windowFocusListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
                        @Override
                        public void onWindowFocusChanged(boolean hasFocus) {
                            Logger.debug(TAG, "onWindowFocusChanged hasFocus = " + hasFocus);
                            long t = System.currentTimeMillis();
                            // Gaining focus only stores the start time; time is added when focus
                            // is lost.
                            if (hasFocus) {
                                focusGainTime = t;
                            } else {
                                // A focus loss with no earlier gain is ignored.
                                if (focusGainTime > 0) {
                                    long timeInFocus = t - focusGainTime; //界面在前台持续的时间
                                    // Ad time counts only after an image has been shown in this
                                    // request.
                                    if(displayStartTime > 0){//显示过
                                        // In the first interval in which the ad appeared, time
                                        // counts only from display start. Example: focus at 10000,
                                        // display at 10300 and focus lost at 12000 add 1700 to
                                        // adShowTime and 2000 to containerShowTime; a later
                                        // interval from 20000 to 21000 adds 1000 to both.
                                        if (adShowTime == 0 && displayStartTime > focusGainTime) {
                                            // 图片异步加载，displayStartTime 可能晚于 focusGainTime
                                            long displayGapTime = t - displayStartTime;
                                            if(displayGapTime > 0) adShowTime += displayGapTime;
                                        } else {
                                            if(timeInFocus > 0) adShowTime += timeInFocus;
                                        }
                                    }
                                    if(timeInFocus > 0) containerShowTime += timeInFocus;
                                }
                            }
                        }
                    };
                    observer.addOnWindowFocusChangeListener(windowFocusListener);
                }
            }
        } catch (Exception e) {
            Logger.debug(TAG, "addWindowListener Exception : " + e);
        }
    }

    // 容器宽高是否小于最小尺寸
    private boolean isContainerSizeInvalid() {
        if (container != null) {
            // Minimums of zero or less default to 50 dp high and 300 dp wide, computed once and
            // kept in the fields.
            if (minHeight <= 0) {
                minHeight = ScreenUtils.dp2px(mContext, 50.0F);
            }
            if (minWidth <= 0) {
                minWidth = ScreenUtils.dp2px(mContext, 300.0F);
            }
            int width = container.getWidth();
            int height = container.getHeight();
            // Either dimension below its minimum fails the check; a null container counts as
            // valid.
            boolean getSizeFailed = width < minWidth || height < minHeight;
            if (getSizeFailed) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a base event with the position id, package name and ad fields only.
     */
    private void reportAdEvent(AdInfo adInfo, int eventId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("ad_posid", mPosId);
        map.put("app_pkg", mContext.getPackageName());
        putAdInfo(adInfo, map);
        EventTracker.getInstance().trackEvent(mContext, eventId, map);
    }

    /**
     * The cache lookup runs on the executor; CacheImageTask posts its result back to showImage on
     * the main thread.
     */
    private void loadImage(AdInfo adInfo, ImageView imageView, String imageUrl) {
        CacheImageTask task = new CacheImageTask(this, imageUrl, adInfo, imageView);
        executor.execute(task);
    }

    // 从本地文件或网络加载图片并展示
    void showImage(final AdInfo adInfo, ImageView imageView, final File file, String imgUrl) {
        // Both outcomes cancel the timeout first. If the timeout already fired, they only send the
        // timing report with code 1001.
        ImageLoader.ImageLoadCallback callback = new ImageLoader.ImageLoadCallback() {
            @Override
            public boolean onLoadFailed(String url) {
                Logger.debug(TAG, "load image failed when show image view.");
                handler.removeMessages(1); // 取消超时监听
                if(timedOut){
                    reportUseTime(adInfo, 1001);
                    return false;
                }
                ProgressController.getInstance().setLoadFinished(true);
                if (listener != null) {
                    listener.onAdFailed(1003, ErrorMessages.getMessage(1003));
                }
                // An image failure goes to the listener as 1003 and into the timing event with the
                // same code.
                reportUseTime(adInfo, 1003);
                return false;
            }

            @Override
            public boolean onLoadSuccess(boolean origin) {
                handler.removeMessages(1); // 取消超时监听
                if(timedOut){
                    // displayStartTime is set here so that t4 and t5 show how late the image
                    // arrived.
                    displayStartTime = System.currentTimeMillis();
                    reportUseTime(adInfo, 1001);
                    return false;
                }
                Logger.debug(TAG, "load image success when show image view.");
                // Only the first successful load fires onAdShow and starts the exposure check 200
                // ms later. With no listener, adShown stays false, so clicks are ignored and no
                // check runs.
                if (!adShown && listener != null) {
                    adShown = true;
                    listener.onAdShow();
                    checkIfNeedShowAd(adInfo, 200);
                }
                // The ad label and sponsor icon appear only once the image is shown; they are null
                // when the ad has no flag or sponsor.
                if (flagText != null) {
                    flagText.setVisibility(View.VISIBLE);
                }
                if (flagImage != null) {
                    flagImage.setVisibility(View.VISIBLE);
                }
                List<BCAsset> assets = adInfo.getAssetList();
                if (assets != null) {
                    // The ad's extra assets are cached through handler after 28000 ms.
                    CacheAssetUtils.cacheAssetsDelayed(handler, mContext, assets, 28000L);
                }
                return false;
            }
        };
        // A cached local file is used when it exists; otherwise the image is loaded from the URL.
        if (file != null && file.exists()) {
            ImageLoader.load(mContext, file, imageView, callback);
        } else {
            ImageLoader.load(mContext, imgUrl, imageView, callback);
        }
    }

    // 广告绘制完成，图片加载完成，判断容器是否被覆盖
    private void checkIfNeedShowAd(final AdInfo adInfo, final long delay) {
        try {
            // The timing report goes out at once; the visibility checks run delay ms later on the
            // main thread.
            reportAdLoadEvent(adInfo);
            if(handler != null) {
                // The checks run in order, and the first one that fails sends its own event:
                // destroyed activity or missing container (20011), not visible (20010), screen off
                // or locked (20014), too small (20012), covered (20013, sent inside
                // isViewCovered). The ad is exposed only if all of them pass.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 1. 判断是否被遮挡，判断activity是否关闭等
                        if (container == null || isActivityDestroyed()) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("ad_posid", mPosId);
                            map.put("app_pkg", mContext.getPackageName());
                            putAdInfo(adInfo, map);
                            EventTracker.getInstance().trackEvent(mContext, 20011, map);
                            Logger.debug(TAG, "activity is destroyed");
                        } else if (!isViewVisible((View) container)) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("ad_posid", mPosId);
                            map.put("app_pkg", mContext.getPackageName());
                            putAdInfo(adInfo, map);
                            EventTracker.getInstance().trackEvent(mContext, 20010, map);
                            Logger.debug(TAG, "container not visibility");
                        } else if (!ScreenUtils.isScreenOn(mContext) || ScreenUtils.isScreenLocked(mContext)) {
                            reportAdEvent(adInfo, 20014);
                            Logger.debug(TAG, "is screen off or screen lock");
                        } else if (isContainerSizeInvalid()) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("ad_posid", mPosId);
                            map.put("app_pkg", mContext.getPackageName());
                            putAdInfo(adInfo, map);
                            map.put("container_w", container.getWidth());
                            map.put("container_h", container.getHeight());
                            map.put("screen_density", Device.getDensity(mContext));
                            EventTracker.getInstance().trackEvent(mContext, 20012, map);
                            Logger.debug(TAG, "container width or height invalid");
                        } else if (isViewCovered(adInfo)) {
                            Logger.debug(TAG, "isViewCovered");
                        } else {
                            // Marking the ad exposed enables the detach report; adInfo.onAdShow
                            // then receives the container.
                            adExposed = true;
                            adInfo.onAdShow(container);
                        }
                        // Reached whichever branch was taken.
                        ProgressController.getInstance().setLoadFinished(true);
                    }
                }, delay);
            }
        } catch (Exception e) {
            Logger.debug(TAG, "checkIfNeedShowAd Exception : " + e);
        }
    }

    /**
     * Recursive: the view and each ancestor View must be shown, VISIBLE and above the alpha
     * threshold. The walk stops at the first parent that is not a View.
     */
    private boolean isViewVisible(View view) {
        if (view == null || !view.isShown())
            return false;

        boolean isAlphaVisible = view.getVisibility() == View.VISIBLE && view.getAlpha() > ALPHA_THRESHOLD;
        if (!isAlphaVisible)
            return false;
        else {
            ViewParent parent = view.getParent();
            if (parent != null && parent instanceof View) {
                return isViewVisible((View) parent);
            } else {
                return true;
            }
        }
    }

    /**
     * Returns true for a null container and false when getViewCoverType throws, so an error counts
     * as not covered.
     */
    private boolean isViewCovered(AdInfo adInfo) {
        if (container != null) {
            int coveredType;
            try {
                coveredType = getViewCoverType(container);
                Logger.debug(TAG, "coveredType = " + coveredType);
                if (coveredType != this.noCoverType) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("ad_posid", mPosId);
                    map.put("app_pkg", mContext.getPackageName());
                    putAdInfo(adInfo, map);
                    map.put("covered_type", coveredType);
                    EventTracker.getInstance().trackEvent(mContext, 20013, map);
                    return true;
                }
            } catch (Exception e) {
                Logger.debug(TAG, "getViewCoveredType Exception = " + e);
            }
            return false;
        }
        return true;
    }

    /**
     * Shares the once-only guard with reportAdLoadEvent. Negative parts are left out: if no image
     * was shown, displayStartTime is 0, so t4 and t5 are negative and omitted.
     */
    private void reportUseTime(final AdInfo adInfo, final int errCode){
        if (adInfo == null) {
            Logger.info(TAG, "eventAdUseTime adInfo is null");
            return;
        }
        if(useTimeReported) return;
        useTimeReported = true;
        HashMap<String, Object> map = new HashMap<>();
        map.put("ad_posid", mPosId);
        map.put("app_pkg", mContext.getPackageName());
        putAdInfo(adInfo, map);
        long adLoadTime = adInfo.getReqStartTime();
        long adSuccessTime = adInfo.getReqSuccessTime();

        long t1 = adLoadTime - requestStartTime;
        long t2 = adSuccessTime - adLoadTime;
        long t3 = responseTime - adSuccessTime;
        long t4 = displayStartTime - responseTime;
        long t5 = displayStartTime - requestStartTime;
        map.put("img_is_cache", imgCached);
        map.put("code", errCode);
        if(t1 >= 0) {
            map.put("t1", t1);
        }
        if(t2 >= 0) {
            map.put("t2", t2);
        }
        if(t3 >= 0) {
            map.put("t3", t3);
        }
        if(t4 >= 0) {
            map.put("t4", t4);
        }
        if(t5 >= 0) {
            map.put("t5", t5);
        }
        EventTracker.getInstance().trackEvent(mContext, 10131, map);
    }

    private boolean isActivityDestroyed() {
        // Activity.isDestroyed needs API 17; below that, or with no activity, this returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity != null && activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the ad's identifiers to the map; does nothing if either argument is null.
     */
    void putAdInfo(AdInfo adInfo, HashMap<String, Object> map) {
        if (map == null || adInfo == null) return;
        map.put("ad_id", adInfo.getAdsenseUniId());
        map.put("ad_request_id", adInfo.getRequestId());
        map.put("trans_data", adInfo.getExtra("trans_data"));
        map.put("ad_type", adInfo.getAdType());
    }

    Context getAdContext() {
        return mContext;
    }

    String getAdPosId() {
        return mPosId;
    }


    /**
     * Reset in create and set by the first detach report.
     */
    boolean detachReported = false; // 是否已上报窗口分离打点
    private ViewTreeObserver.OnWindowAttachListener windowAttachListener;
    private ViewTreeObserver.OnWindowFocusChangeListener windowFocusListener;

    private void createBannerView(final List<AdInfo> adInfos) {
        // Each early exit here fails through the listener and marks loading finished.
        if (activity == null) {
            Logger.debug(TAG, "createCloverSplashView. mActivity is null");
            handler.removeMessages(1); // 取消超时监听
            if (listener != null) {
                listener.onAdFailed(1000, "activity is null");
            }
            ProgressController.getInstance().setLoadFinished(true);
            return;
        }
        if (adInfos == null || adInfos.isEmpty()) {
            Logger.debug(TAG, "createCloverSplashView. adInfo is empty");
            handler.removeMessages(1); // 取消超时监听
            if (listener != null) {
                listener.onAdFailed(1002, ErrorMessages.getMessage(1002));
            }
            ProgressController.getInstance().setLoadFinished(true);
            return;
        }
        final AdInfo adInfo = adInfos.get(0);
        // A null first entry fails with code 1002, the same as an empty list.
        if (adInfo == null) {
            if (listener != null) {
                listener.onAdFailed(1002, ErrorMessages.getMessage(1002));
            }
            ProgressController.getInstance().setLoadFinished(true);
            return;
        }
        // Stored for the detach report and the exposure events.
        this.adInfo = adInfo;
        int layoutRes;
        final boolean isSimpleAd;
        String iconUrl = adInfo.getAppIconUrl();
        // No app icon selects the simple form, which shows only main_picture; otherwise
        // small_banner_layout is shown with icon, title and description.
        if (TextUtils.isEmpty(iconUrl)) {
            layoutRes = R.layout.bcad_banner_layout;
            isSimpleAd = true;
        } else {
            layoutRes = R.layout.bcad_banner_layout;
            isSimpleAd = false;
        }
        final View bannerView = LayoutInflater.from(activity).inflate(layoutRes, container, false);
        if (isSimpleAd) {
            View mainPicture = bannerView.findViewById(R.id.main_picture);
            if (mainPicture != null) {
                mainPicture.setVisibility(View.VISIBLE);
            }
            View smallBanner = bannerView.findViewById(R.id.small_banner_layout);
            if (smallBanner != null) {
                smallBanner.setVisibility(View.GONE);
            }
        } else {
            View smallBanner = bannerView.findViewById(R.id.small_banner_layout);
            if (smallBanner != null) {
                smallBanner.setVisibility(View.VISIBLE);
            }
            View mainPicture = bannerView.findViewById(R.id.main_picture);
            if (mainPicture != null) {
                mainPicture.setVisibility(View.GONE);
            }
        }

        // Records the down and up positions in view and screen coordinates. It returns false, so
        // the click listener still receives the event.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = (int) motionEvent.getX();
                    downY = (int) motionEvent.getY();
                    downRawX = (int) motionEvent.getRawX();
                    downRawY = (int) motionEvent.getRawY();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    upX = (int) motionEvent.getX();
                    upY = (int) motionEvent.getY();
                    upRawX = (int) motionEvent.getRawX();
                    upRawY = (int) motionEvent.getRawY();
                }
                return false;
            }
        };
        bannerView.setOnTouchListener(touchListener);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce example: after a click accepted at 5000 ms, one at 6500 ms is within
                // 2000 ms and ignored, while one at 7100 ms is accepted.
                if (adShown) {  //图片加载完成后才可以点击
                    long now = System.currentTimeMillis();
                    if (Math.abs(now - lastClickTime) < CLICK_INTERVAL_MS) {
                        Logger.debug(TAG, "click too fast");
                        return;
                    }
                    lastClickTime = now;
                    clicked = true;
                    if (listener != null) {
                        listener.onAdClick();
                    }
                    // The banner's current size is set on the ad before onAdClicked receives it
                    // along with the touch points.
                    adInfo.setAdWith(bannerView.getWidth());
                    adInfo.setAdHeight(bannerView.getHeight());
                    adInfo.onAdClicked(activity, bannerView, new TouchPosition(downX, downY, upX, upY),
                            new TouchPosition(downRawX, downRawY, upRawX, upRawY));
                }
            }
        };
        bannerView.setOnClickListener(clickListener);
        String adFlag = adInfo.getAdFlag();
        if (!TextUtils.isEmpty(adFlag)) {
            Logger.debug(TAG, "adFlag: " + adFlag);
            // Assigned only when the ad carries a flag; showImage makes it visible once the image
            // loads.
            flagText = (TextView) bannerView.findViewById(R.id.id_ad_flag_text);
            flagText.setText(adFlag);
        }
        if (adInfo.isShowAdSponsor()) {
            flagImage = (ImageView) bannerView.findViewById(R.id.id_ad_flag_img);
        }
        if (container != null) {
            // Replaces whatever the container held, including a banner from an earlier create.
            container.removeAllViews();
            container.addView(bannerView);
            if (isSimpleAd) {
                ImageView imageView = (ImageView) bannerView.findViewById(R.id.main_picture);
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                    loadImage(adInfo, imageView, adInfo.getImgUrl());
                }
            } else {
                ImageView icon = (ImageView) bannerView.findViewById(R.id.icon);
                if (icon != null) {
                    icon.setVisibility(View.VISIBLE);
                    String appIconUrl = adInfo.getAppIconUrl();
                    Logger.info(TAG, "iconUrl = " + appIconUrl);
                    if (!TextUtils.isEmpty(appIconUrl)) {
                        loadImage(adInfo, icon, appIconUrl);
                    } else {
                        loadImage(adInfo, icon, adInfo.getImgUrl());
                    }
                }
                String title = adInfo.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    TextView titleText = (TextView) bannerView.findViewById(R.id.title);
                    if (titleText != null) {
                        titleText.setText(title);
                        titleText.setVisibility(View.VISIBLE);
                    }
                }
                String desc = adInfo.getDesc();
                if (!TextUtils.isEmpty(desc)) {
                    TextView textText = (TextView) bannerView.findViewById(R.id.text);
                    if (textText != null) {
                        textText.setText(desc);
                        textText.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            Logger.debug(TAG, "createCloverSplashView. mContainer is null");
        }
    }

    /**
     * Collects the options and copies them into a new BannerAdView; build() and buildBannerAd()
     * return the same object.
     */
    public static class BannerAdBuilder extends AdView.Builder implements BCBannerAd.Builder {
        Activity activity;
        ViewGroup container;
        BannerAdListener listener;
        long timeout;
        private int adWidth;
        private int adHeight;

        public BannerAdBuilder(Context context) {
            super(context);
        }

        @Override
        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void setAdSize(int width, int height) {
            this.adWidth = width;
            this.adHeight = height;
        }

        @Override
        public void setContainer(ViewGroup viewGroup) {
            this.container = viewGroup;
        }

        @Override
        public void setListener(BannerAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void setTimeout(long timeout) {
            // Timeouts below 3000 ms are raised to 3000: 1000 becomes 3000, while 5000 stays 5000.
            if (timeout < 3000L) {
                timeout = 3000L;
            }
            this.timeout = timeout;
        }

        public BannerAdView buildBannerAd() {
            BannerAdView adView = new BannerAdView(context);
            // The base builder settings are applied first, then the banner-specific fields.
            super.build(adView);
            adView.activity = activity;
            adView.container = container;
            adView.listener = listener;
            adView.timeout = timeout;
            adView.adWidth = adWidth;
            adView.adHeight = adHeight;
            return adView;
        }

        @Override
        public BCBannerAd build() {
            return buildBannerAd();
        }
    }

}
