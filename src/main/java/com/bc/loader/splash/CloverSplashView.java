/*
 * Loads one splash ad for a host screen and shows it as a muted video or as an image inside a
 * container, then decides whether the show counts as an impression. create() sizes the request,
 * arms a timeout message and asks the requester for ads; the first AdInfo is rendered through the
 * video path, the GIF path (ImageLoader) or the bitmap path (BitmapCache). With a
 * SplashViewListener the container is given up front, while a SpecificSplashViewListener is handed
 * an AdShowHandle and supplies the container later. All view work, the timeout and the
 * once-per-second countdown run on one main-looper Handler, and shared flags such as mTimedOut,
 * mDestroyed, mAdShowCallbackSent and mReported keep late callbacks from showing or reporting
 * twice. After rendering, a delayed check tests the container's visibility before recording the
 * impression, and window focus time is summed and reported when the window detaches.
 */
package com.bc.loader.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ads.cache.BitmapCache;
import com.bc.image.ImageLoader;
import com.bc.common.Device;
import app.common.log.Logger;
import com.bc.common.util.NetworkUtils2;
import com.bc.common.util.ScreenUtils;
import com.bc.event.EventTracker;
import com.bc.event.ProgressController;
import com.bc.loader.AdInfo;
import com.bc.loader.AdRequester;
import com.bc.loader.CloverApi;
import com.bc.loader.R;
import com.bc.loader.TouchPosition;
import com.bc.loader.code.DismissCode;
import com.bc.loader.code.ErrorMessages;
import com.bc.loader.listener.SpecificSplashViewListener;
import com.bc.loader.listener.SplashListener;
import com.bc.loader.listener.SplashViewListener;
import com.bc.loader.opensdk.BCAsset;
import com.bc.loader.opensdk.BCVideo;
import com.bc.loader.view.AdView;
import com.bc.loader.view.SpecificSplashView;
import com.bc.loader.view.SplashView;
import com.bc.utils.CacheAssetUtils;
import com.bc.utils.SharedPreferencesUtils;
import com.bc.utils.VideoCacheManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * A single instance serves one ad slot; create() may be called again and resets most per-request
 * state, but the once-only latches mReported, mAdClicked and mSkipClicked are never cleared.
 */
public class CloverSplashView extends AdView implements SpecificSplashView, SplashView {
    private static final String TAG = "SplashView";

    /**
     * Minimum gap in milliseconds between accepted skip clicks, used by both the SDK skip text and
     * onCustomSkipClick; the gap is compared with Math.abs, so a clock that moves backwards by
     * less than 2000 ms also counts as too fast.
     */
    private static final long  CLICK_DEL_TIME = 2000;
    /**
     * Delivered once, mTimeoutMillis after create(), unless a success or failure path removes it
     * first.
     */
    private static final int  MSG_CHECK_TIMEOUT = 1;
    /**
     * Countdown tick; arg1 carries the seconds still to show and each tick reposts itself with
     * arg1 - 1.
     */
    private static final int  MSG_START_TIMER = 2;

    private Activity mActivity;
    private ViewGroup mContainer;
    private SplashListener mListener;
    private VideoView mVideoView;
    private ImageView mMuteButton;

    /**
     * Only positive values reach this field through the builders, and create() arms no timeout
     * when it is zero or less.
     */
    private long mTimeoutMillis = 5000; //5s
    /**
     * Set only by the timeout message and only while a listener exists; once true, checkCanShowAd
     * refuses to show and onDestroy returns early.
     */
    private boolean mTimedOut;
    /**
     * Seeds arg1 of the first countdown tick; it is overwritten from the ad or video duration when
     * a view is inflated, with 5 as the fallback.
     */
    private int mCountdownSeconds = 5; //5s
    /**
     * True when the SDK's own skip text is used; when false the countdown message returns at once,
     * and the host drives skipping and the end of the show through onCustomSkipClick and
     * onCustomTimerOver.
     */
    private boolean mShowCountdown = true;
    /**
     * Chooses the countdown label: true appends the remaining seconds to the second skip string,
     * false shows the plain skip string.
     */
    private boolean mShowAltSkipText;
    /**
     * Starts true to match the zero volume that the prepared player is given, so the first tap on
     * the mute button unmutes.
     */
    private boolean mMuted = true;
    /**
     * Latched by the first ad click and never cleared; it blocks further clicks and is reported as
     * is_click_ad on detach.
     */
    private boolean mAdClicked;
    /**
     * Latched by the first accepted skip so onAdClose is sent at most once, and it keeps
     * onCustomTimerOver from reporting the end of the show.
     */
    private boolean mSkipClicked;
    /**
     * True when the video path was chosen, including streaming a remote URL on Wi-Fi; it is
     * reported as is_video.
     */
    private boolean mVideoCached;
    private  boolean mImageCached;
    /**
     * Ensures onAdShow is sent once per create(); ad clicks are ignored until it is set.
     */
    private  boolean mAdShowCallbackSent;
    /**
     * Set by onDestroy; checkCanShowAd then refuses silently and a late request failure is not
     * forwarded.
     */
    private  boolean mDestroyed;

    /**
     * The timings t1 to t5 are differences of these three stamps and the AdInfo's own request
     * times.
     */
    private long mRequestStartTime;
    private long mAdResponseTime;
    private long mAdRenderTime;
    /**
     * The requested ad size, taken from the builder, from create(width, height), from the
     * container, or from the screen, in that order of precedence.
     */
    private int mAdWidth;
    private int mAdHeight;
    /**
     * Pixels removed from the screen height when the size falls back to the screen and the ad is
     * not fullscreen; it is computed once and kept.
     */
    private int mBottomMargin;

    /**
     * View-relative and screen-raw coordinates of the latest down and up touches, handed to
     * AdInfo.onAdClicked.
     */
    private TouchPosition mTouchPosition;
    private TouchPosition mRawTouchPosition;
    /**
     * The bitmap now shown on the bitmap path; a replaced one is recycled, and so is this one when
     * the window detaches.
     */
    private Bitmap mSplashBitmap;
    private MediaPlayer mMediaPlayer;
    private TextView mSkipTextView;
    private TextView mAdFlagView;
    private ImageView mSponsorView;
    private long mLastSkipClickTime;
    private final long mClickDebounceMillis = 2000;
    // 窗口显示时间统计相关变量（累计值）
    private long mContainerShowTime = 0;      // 容器显示总时长（累计值，毫秒）
    private long mAdShowTime = 0;             // 广告显示总时长（累计值，毫秒）
    /**
     * Zero means no focus interval is open, so a focus loss before any recorded start adds nothing
     * to the totals.
     */
    private long mFocusStartTime = 0;         // 当前焦点开始时间（用于计算单次时长）
    private boolean mDetachReported = false;  // 是否已上报detach事件
    /**
     * Set only when the delayed visibility check passes and adInfo.onAdShow runs; the detach
     * report is sent only after that.
     */
    private boolean mAdShowed;
    /**
     * Reset to null by create() and set once an ad is chosen for display; the skip, timer-over,
     * destroy and detach paths read it.
     */
    private AdInfo mAdInfo = null;

    /**
     * Values reported as covered_type with event 20013; zero means nothing covers the container.
     */
    private final static int mCoveredTypeNone = 0;
    private final static int mCoveredTypeInvisible = 1;
    private final static int mCoveredTypeParentHidden = 2;
    private final static int mCoveredTypeOverlapped = 3;

    /**
     * Shared by reportAdUseTime and reportAdTimings, so event 10131 is sent at most once for the
     * life of this instance, whichever of the two runs first.
     */
    private boolean mReported = false;
    /**
     * When false and the size falls back to the screen, mBottomMargin is subtracted from the
     * screen height.
     */
    private boolean mFullscreen = false;
    /**
     * Found only when the ad asks for a hint; showHint does nothing while it is null.
     */
    private View mHintView;
    /**
     * Both animations are created on first use and reused on later shows.
     */
    private TranslateAnimation mHintAnimation;
    private AlphaAnimation mSkipFadeAnimation;

    /**
     * Builder for splash views that are shown in a given container.
     */
    public static class SplashViewBuilder extends AdView.Builder implements SplashView.Builder {
        private Activity mActivity;
        private ViewGroup mContainer;
        private SplashViewListener mListener;
        /**
         * Stays 0 unless setTimeout gets a positive value; because buildSplashView copies it as
         * is, a view built without setTimeout has a zero timeout and create() arms no timeout
         * message.
         */
        private long mTimeoutMillis;
        private boolean mShowCountdown;
        /**
         * Defaults to true, so the SDK skip text is used unless the publisher turns it off.
         */
        private boolean mShowSdkSkip = true;
        private boolean mFullscreen = false;
        private int mContainerWidth;
        private int mContainerHeight;

        public SplashViewBuilder(Context context) {
            super(context);
        }

        /**
         * Copies the builder state into a new view: mShowSdkSkip becomes the view's
         * mShowCountdown, which enables the SDK skip text and ticking, while mShowCountdown
         * becomes mShowAltSkipText, which only picks the label; the container size seeds mAdWidth
         * and mAdHeight, and create() keeps them when both are positive.
         */
        public CloverSplashView buildSplashView() {
            CloverSplashView adView = new CloverSplashView(super.context);
            super.build(adView);
            adView.mActivity = mActivity;
            adView.mContainer = mContainer;
            adView.mListener = mListener;
            adView.mTimeoutMillis = mTimeoutMillis;
            adView.mShowCountdown = mShowSdkSkip;
            adView.mFullscreen = mFullscreen;
            adView.mAdWidth = mContainerWidth;
            adView.mAdHeight = mContainerHeight;
            adView.mShowAltSkipText = mShowCountdown;
            return adView;
        }

        @Override
        public SplashView build() {
            // Returns a new view each time, because buildSplashView constructs one per call.
            return buildSplashView();
        }

        @Override
        public void setActivity(Activity activity) {
            mActivity = activity;
        }

        /**
         * Set ui container.
         *
         * @param container  ui container.
         */
        @Override
        public void setContainer(ViewGroup container) {
            mContainer = container;
        }

        @Override
        public void setContainer(ViewGroup container, int width, int height) {
            // A positive width and height given here become the requested ad size, so create()
            // skips measuring the container or screen.
            mContainer = container;
            mContainerWidth = width;
            mContainerHeight = height;
        }

        /**
         * @param fullscreen Whether ad is fullscreen.
         */
        @Override
        public void setFullscreen(boolean fullscreen) {
            mFullscreen = fullscreen;
        }

        /**
         * Set splash listener.
         *
         * @param listener instance of SplashViewListener.
         */
        @Override
        public void setListener(SplashViewListener listener) {
            mListener = listener;
        }


        /**
         * @param timeOutMs fetchAdvertisement timeout, in milliseconds.
         */
        @Override
        public void setTimeout(long timeOutMs) {
            Logger.info(TAG, "setTimeout timeout = " + timeOutMs);
            // Zero or negative timeouts are ignored, which keeps the previous value, 0 if none was
            // set.
            if (timeOutMs <= 0)
                return;
            mTimeoutMillis = timeOutMs;
        }

        @Override
        public void showCountdown(boolean show) {
            // Stored here and later copied into the view's mShowAltSkipText, so it changes the
            // countdown label, not whether the skip text appears.
            mShowCountdown = show;
        }

        /**
         * @param show true: show mAdSDK skipText, false: use publisher skipView to skip ad.
         */
        @Override
        public void showSDKSkip(boolean show) {
            mShowSdkSkip = show;
        }
    }

    /**
     * Builder for splash views whose container is handed over when the ad is shown.
     */
    public static class SpecificSplashViewBuilder extends AdView.Builder implements SpecificSplashView.Builder {
        /**
         * The view is created in the constructor so each setter writes straight into it; build()
         * returns this same instance on every call.
         */
        private  CloverSplashView splashView;

        public SpecificSplashViewBuilder(Context context) {
            super(context);
            splashView = new CloverSplashView(this.context);
        }

        @Override
        public CloverSplashView build() {
            super.build(splashView);
            return splashView;
        }

        @Override
        public void setActivity(Activity activity) {
            if(splashView != null) {
                splashView.mActivity = activity;
            }
        }

        /**
         * Set ui container.
         *
         * @param container ui container.
         */
        @Override
        public void setContainer(ViewGroup container) {
            if(splashView != null) {
                splashView.mContainer = container;
            }
        }

        /**
         * Set splash listener.
         *
         * @param listener instance of SpecificSplashViewListener.
         */
        @Override
        public void setListener(SpecificSplashViewListener listener) {
            if(splashView != null) {
                splashView.mListener = listener;
            }
        }


        /**
         * @param timeOutMs fetchAdvertisement timeout in milliseconds.
         */
        @Override
        public void setTimeout(long timeOutMs) {
            Logger.info(TAG, "setTimeout timeout = " + timeOutMs);
            // A zero or negative timeout leaves the view's default of 5000 ms in place.
            if (timeOutMs <= 0 || splashView == null)
                return;
            splashView.mTimeoutMillis = timeOutMs;
        }

        @Override
        public void showCountdown(boolean flag) {
            if(splashView != null) {
                // As in the other builder, this flag selects the label with seconds, not whether
                // the SDK skip text is shown.
                splashView.mShowAltSkipText = flag;
            }
        }

        /**
         * @param show true: show mAdSDK skipText, false: use publisher skipView to skip ad.
         */
        @Override
        public void showSDKSkip(boolean show) {
            if(splashView != null) {
                // Controls whether the SDK skip text is shown and whether the countdown ticks at
                // all.
                splashView.mShowCountdown = show;
            }
        }
    }

    /**
     * Bound to the main looper, so every message and posted runnable below runs on the UI thread
     * whichever thread the request or loader callbacks use.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            // Fires only if no render or failure path removed it in time: it reports code 1001,
            // marks the view timed out so later render callbacks report their timings with 1001
            // instead of showing, finishes the progress state and tracks event 101021 with the
            // position id.
            switch (msg.what) {
                case MSG_CHECK_TIMEOUT:
                    if (mListener != null) {
                        mListener.onAdFailed(1001, ErrorMessages.getMessage(1001));
                        mTimedOut = true;
                    }
                    ProgressController.getInstance().setLoadFinished(true);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("adsense_posid", mPosId);
                    EventTracker.getInstance().trackEvent(mContext, 101021, params);
                    break;
                case MSG_START_TIMER:
                    // With the SDK skip hidden the ticks stop here, so no TIME_OVER dismissal ever
                    // comes from this handler.
                    if (!mShowCountdown)
                        return;
                    int timer = msg.arg1;
                    // Ticks count down from mCountdownSeconds: with 5, the label shows 5, 4, 3, 2
                    // and 1 about a second apart, and the tick carrying 0 dismisses with TIME_OVER
                    // about five seconds after the first.
                    if (timer <= 0) {
                        // From API 17 Activity.isDestroyed is available, so the dismissal is
                        // skipped for a destroyed host; older versions can only check that the
                        // activity reference exists.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (mListener != null && mActivity != null && !mActivity.isDestroyed()) {
                                mListener.onAdDismiss(DismissCode.TIME_OVER);
                                try {
                                    if(mAdInfo != null) {
                                        mAdInfo.onAdShowEnd();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            if (mListener != null && mActivity != null) {
                                mListener.onAdDismiss(DismissCode.TIME_OVER);
                                try {
                                    if(mAdInfo != null) {
                                        mAdInfo.onAdShowEnd();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // A destroyed host stops the countdown by clearing any pending tick
                        // instead of reposting.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity != null && mActivity.isDestroyed()) {
                            mHandler.removeMessages(MSG_START_TIMER);
                            return;
                        }
                        if (mShowAltSkipText) {
                            mSkipTextView.setText(mContext.getString(R.string.bcad_skip_ad_text2) + "  " + timer);
                        } else {
                            mSkipTextView.setText(mContext.getString(R.string.bcad_skip_ad_text));
                        }
                        // The next tick is taken from the message pool and targets this same
                        // handler, one second after the current one.
                        Message timerTask = mHandler.obtainMessage(MSG_START_TIMER);
                        timerTask.arg1 = timer - 1;
                        mHandler.sendMessageDelayed(timerTask, 1000);
                    }
                    break;
            }
        }
    };

    @Override
    public void create() {
        // Zero sizes make create fall back to the builder, container or screen size.
        create(0, 0);
    }

    private CloverSplashView(Context context) {
        super(context);
    }

    @Override
    public void create(int width, int height) {
        // Without a listener no callback could be delivered, so nothing is requested and no
        // timeout is armed.
        if (mListener == null) {
            Logger.info(TAG, "mListener is null");
            return;
        }
        // A SplashViewListener needs the container before the request; a
        // SpecificSplashViewListener supplies it later through the show handle, so a null
        // container is allowed for it.
        if ((mListener instanceof SplashViewListener) && mContainer == null) {
            mListener.onAdFailed(1000, "container is null");
            return;
        }
        addWindowListeners(mContainer);
        ProgressController.getInstance().setLoadFinished(false);
        // The timeout is armed before the request starts, so it covers the network request, the
        // image or video load and the first render.
        if (mTimeoutMillis > 0)
            mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, mTimeoutMillis);
        mAdRenderTime = 0;
        mAdResponseTime = 0;
        mRequestStartTime = System.currentTimeMillis();
        // Per-request state is cleared here, so a second create() can show and call back again;
        // mReported is not cleared, so the timing event is not sent again.
        mAdInfo = null;
        mAdShowCallbackSent = false;
        mImageCached = false;
        mTouchPosition = new TouchPosition();
        mRawTouchPosition = new TouchPosition();
        // Explicit arguments win only when both are positive; a single positive dimension is
        // ignored.
        if(width > 0 && height > 0) {
            mAdWidth = width;
            mAdHeight = height;
        }
        Logger.debug(TAG, "width = " + mAdWidth + ", height = " + mAdHeight);
        // Fallback order is the container's laid-out size, then the screen; before layout the
        // container reports 0, which forces the screen size, for example a 1080 by 2340 screen
        // with a 360 px margin gives a 1080 by 1980 request when not fullscreen.
        if (mAdWidth <= 0 || mAdHeight <= 0) {
            int adWidth = 0;
            int adHeight = 0;
            if (mContainer != null) {
                adWidth = mContainer.getWidth();
                adHeight = mContainer.getHeight();
            }
            if(adWidth <= 0 || adHeight <= 0) {
                adWidth = Device.getScreenWidth(mContext);
                adHeight = Device.getScreenHeight(mContext);
                if(!mFullscreen) {
                    if(mBottomMargin <= 0) {
                        mBottomMargin = ScreenUtils.dp2px(mContext, 120.0f);
                    }
                    adHeight -= mBottomMargin;
                }
            }
            mAdWidth = adWidth;
            mAdHeight = adHeight;
        }
        // Only the first AdInfo of a successful response is used; the assets are preloaded even
        // when the gate refuses to show it.
        AdRequester adRequester = CloverApi.getInstance().getAdRequester(mPosId, new AdRequester.AdRequestCallback() {
            @Override
            public void onSuccess(String posId, List<AdInfo> adInfos) {
                Logger.debug(TAG, "requestAd. onSuccess");

                mAdResponseTime = System.currentTimeMillis();
                AdInfo adInfo = null;
                if (adInfos != null && !adInfos.isEmpty()) {
                    adInfo = adInfos.get(0);
                }

                if(checkCanShowAd(adInfo)) {
                    createCloverSplashView(adInfo);
                }
                preloadAssets(adInfo);
            }

            @Override
            public void onFailed(String posId, final String msg) {
                Logger.debug(TAG, "requestAd. onFailed");
                // Removing the timeout first means a late failure cannot fire it afterwards; when
                // a timeout was already reported or the host destroyed the view, the failure is
                // dropped instead of reaching the listener a second time.
                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                if(mTimedOut || mDestroyed) {
                    return;
                }
                // Posted so the failure callback and the progress update happen on the main
                // thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressController.getInstance().setLoadFinished(true);
                        if(mListener != null) {
                            mListener.onAdFailed(1000, msg);
                        }
                    }
                });
            }
        }, false, mAdWidth, mAdHeight);
        adRequester.setAdType(2);
        // The requester receives the same start stamp used for t1 and t5, and both setters run
        // before requestAd.
        adRequester.setRequetAdStarTime(mRequestStartTime);
        adRequester.requestAd();
    }

    /**
     * Hands the ad's asset list to CacheAssetUtils with a 20-second delay on this handler, so
     * asset caching starts after the splash has had time to show; a null ad or a null list caches
     * nothing.
     */
    private void preloadAssets(AdInfo adInfo) {
        if(adInfo == null) {
            return;
        }
        List<BCAsset> assets = adInfo.getAssetList();
        if (assets == null) {
            return;
        }
        CacheAssetUtils.cacheAssetsDelayed(mHandler, mContext, assets, 20 * 1000);
    }

    /**
     * Gate for every show path: a destroyed view refuses silently, a timed-out one reports timings
     * with 1001, and a destroyed activity reports them with 1004; reportAdUseTime itself sends at
     * most once.
     */
    private boolean checkCanShowAd(AdInfo adInfo) {
        if(mDestroyed) {
            return false;
        }
        if (mTimedOut) {
            reportAdUseTime(adInfo, 1001);
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity != null && mActivity.isDestroyed()) {
            reportAdUseTime(adInfo, 1004);
            return false;
        }
        return true;
    }

    /**
     * Chooses the video or the image path for the ad; with no activity it returns without any
     * callback and leaves the timeout armed, so the host later receives the timeout failure.
     */
    private void createCloverSplashView(AdInfo adInfo) {
        if (mActivity == null) {
            Logger.debug(TAG, "createCloverSplashView. mActivity is null");
            return;
        }
        // An empty response posts failure 1002 and cancels the timeout so only one failure reaches
        // the host.
        if (adInfo == null) {
            if (mListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onAdFailed(1002, ErrorMessages.getMessage(1002));
                    }
                });
                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
            }
            ProgressController.getInstance().setLoadFinished(true);
            return;
        }
        mAdInfo = adInfo;

        boolean isVideoCached = false;
        String videoUrl = null;
        BCVideo video = adInfo.getVideo();
        // The cached video path is preferred and the cache hit or miss is reported; a remote video
        // URL is streamed only when there is no cover image, a video URL exists and the device is
        // on Wi-Fi, and that case also counts as cached for path selection and is_video.
        if (video != null) {
            videoUrl = VideoCacheManager.getInstance().getCachedVideoPath(mContext, video, mHandler);
            isVideoCached = !TextUtils.isEmpty(videoUrl);
            reportCacheHit(adInfo, isVideoCached);
            if(!isVideoCached && TextUtils.isEmpty(video.getImgUrl())
                    && !TextUtils.isEmpty(video.getVideoUrl()) && (NetworkUtils2.isWifi(mContext))) {
                videoUrl = video.getVideoUrl();
                isVideoCached = true;
            }
        }
        mVideoCached = isVideoCached;
        Logger.debug(TAG, "createCloverSplashView isVideoCache:"+isVideoCached);
        // Render paths call the listener without re-checking, so the ad is not rendered without
        // one.
        if (mListener == null) {
            Logger.debug(TAG, "createCloverSplashView. mContainer is null");
            return;
        }

        if (isVideoCached) {
            Logger.debug(TAG, "create Video SplashView.");
            createVideoSplashView(adInfo, videoUrl);
        } else {
            Logger.debug(TAG, "create Image SplashView.");
            createImageSplashView(adInfo);
        }
    }

    /**
     * Inflates the image layout without attaching it; the attach happens after the image loads for
     * a SplashViewListener, or when the host hands a container over. A missing ImageView or an
     * empty image URL returns without a callback, leaving the timeout to report failure.
     */
    private void createImageSplashView(AdInfo adInfo) {
        View adView = LayoutInflater.from(mActivity).inflate(R.layout.bcad_layout_splash_view_image, mContainer, false);
        setupAdViewListeners(adView, adInfo);
        // The countdown length comes from the ad, falling back to 5 seconds when it is zero or
        // negative.
        int duration = adInfo.getAdDuration();
        if (duration <= 0) {
            duration = 5;
        }
        mCountdownSeconds = duration;
        ImageView imageView = (ImageView) adView.findViewById(R.id.id_splash_image);
        if (imageView == null) {
            Logger.debug(TAG, "createImageSplashView. imageView is null");
            return;
        }

        // When the ad carries a video but took this path, the video's cover image is shown;
        // otherwise the ad's own image is used.
        String imgUrl = null;
        BCVideo video = adInfo.getVideo();
        if (video != null) {
            imgUrl = video.getImgUrl();
        } else {
            imgUrl = adInfo.getImgUrl();
        }
        if (TextUtils.isEmpty(imgUrl)) {
            Logger.debug(TAG, "createImageSplashView. imgUrl is empty");
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        // With a SpecificSplashViewListener the container is unknown when the view is built, so
        // the ImageView is sized to the requested ad size.
        if (mListener instanceof SpecificSplashViewListener) {
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.width = mAdWidth;
            lp.height = mAdHeight;
            imageView.setLayoutParams(lp);
            Logger.info(TAG, "imageView mAdWidth = " + mAdWidth + ", mAdHeight = " + mAdHeight);
        }
        // Only the exact suffixes .gif and .GIF go to ImageLoader, which can play animation; every
        // other URL is decoded into a bitmap through BitmapCache.
        if (imgUrl.endsWith(".gif") || imgUrl.endsWith(".GIF")) {
            Logger.debug(TAG, "show Gif ImageView.");
            loadSplashImage(adInfo, imageView, null, imgUrl, adView);
        } else {
            Logger.debug(TAG, "show ImageView.");
            loadImageWithCache(adInfo, imageView, imgUrl, adView);
        }
    }

    /**
     * Built inside a posted runnable so inflation and the VideoView run on the main thread; the
     * countdown length is the ad duration, else the video's duration, else 5, for example 0 and 15
     * give 15 seconds.
     */
    private void createVideoSplashView(final AdInfo adInfo, final String videoUrl) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final View adView = LayoutInflater.from(mActivity).inflate(R.layout.bcad_layout_splash_view_video, mContainer, false);
                setupAdViewListeners(adView, adInfo);
                int duration = adInfo.getAdDuration();
                int realDur = 0;
                BCVideo video = adInfo.getVideo();
                if (video != null) {
                    realDur = video.getDuration();
                }
                if (duration <= 0) {
                    if (realDur > 0) {
                        duration = realDur;
                    } else {
                        duration = 5;
                    }
                }
                mCountdownSeconds = duration;
                final View videoLayout = adView.findViewById(R.id.id_video_layout);
                if (videoLayout == null) {
                    Logger.debug(TAG, "createVideoSplashView. videoLayout is null");
                    return;
                }
                // With a SplashViewListener the view replaces the container contents at once and
                // playback starts; onAdShow waits until the first frame is rendered.
                if (mContainer != null && (mListener instanceof SplashViewListener)) {
                    mContainer.removeAllViews();
                    mContainer.addView(adView);
                }
                mVideoView = (VideoView) videoLayout.findViewById(R.id.id_video_player);
                // White until the first frame renders, then made transparent in the info listener,
                // so no black surface shows while the video is loading.
                mVideoView.setBackgroundColor(Color.WHITE);
                // With a SpecificSplashViewListener the timeout is cancelled and the render time
                // stamped before the host is asked to show; playback begins only when the host
                // calls setContainer with a non-null container.
                if (mListener instanceof SpecificSplashViewListener) {
                    mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                    mAdRenderTime = System.currentTimeMillis();
                    if(!checkCanShowAd(adInfo)) {
                        return;
                    }
                    ((SpecificSplashViewListener) mListener).onAdShow(new SpecificSplashViewListener.AdShowHandle() {

                        @Override
                        public void setContainer(ViewGroup container) {
                            mContainer = container;
                            if (mContainer != null) {
                                addWindowListeners(mContainer);
                                mContainer.removeAllViews();
                                // The view is detached from any earlier parent first, because
                                // addView throws for a view that already has a parent.
                                if(adView.getParent() != null && adView.getParent() instanceof ViewGroup) {
                                    ((ViewGroup)  adView.getParent()).removeView(adView);
                                }
                                mContainer.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                videoLayout.setVisibility(View.VISIBLE);
                                showVideoPlayer(adInfo, adView, videoUrl);
                            }
                        }
                    }, adInfo.getTitle());
                } else {
                    videoLayout.setVisibility(View.VISIBLE);
                    showVideoPlayer(adInfo, adView, videoUrl);
                }
            }
        });
    }

    /**
     * Plays only when the view, a non-empty URL and the VideoView all exist; otherwise it logs and
     * returns, and no show callback follows from this path.
     */
    private void showVideoPlayer(final AdInfo adInfo, View adView, String videoUrl) {
        if (adView != null && !TextUtils.isEmpty(videoUrl) && mVideoView != null) {
            mMuteButton = (ImageView) adView.findViewById(R.id.id_mute_btn);
            if (mMuteButton != null) {
                // Each tap flips mMuted and applies volume 0 or 1 to the prepared player if it
                // exists, and swaps the icon to match.
                mMuteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMuted = !mMuted;
                        if (mMuted) {
                            if (mMediaPlayer != null) {
                                mMediaPlayer.setVolume(0.0f, 0.0f);
                            }
                            mMuteButton.setImageResource(R.drawable.bcad_ic_qs_mute_mode);
                        } else {
                            if (mMediaPlayer != null) {
                                mMediaPlayer.setVolume(1.0f, 1.0f);
                            }
                            mMuteButton.setImageResource(R.drawable.bcad_ic_qs_ring_mode);
                        }
                    }
                });
            }
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.setVideoURI(Uri.parse(videoUrl));
            Logger.debug(TAG, "showVideoPlayer");
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // The player is kept so the mute button can change its volume, and it always
                    // starts muted regardless of mMuted.
                    mMediaPlayer = player;
                    player.setVolume(0.0f, 0.0f);
                    player.start();
                    player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            // Only the first-frame event is consumed; other info events return
                            // false and are left to default handling.
                            if (what != MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                return false;
                            }
                            Logger.debug(TAG, "onInfo");
                            // Captured before the flag is set below, so the countdown starts only
                            // for the first delivery of this event even if it arrives again.
                            final boolean firstShow = !mAdShowCallbackSent;
                            mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                            // The render time is stamped only the first time, then the gate is
                            // checked again because the timeout or destruction may have happened
                            // while the video was preparing.
                            if (mListener instanceof SplashViewListener) {
                                if (!mAdShowCallbackSent) {
                                    mAdRenderTime = System.currentTimeMillis();
                                }
                                if (!checkCanShowAd(adInfo)) {
                                    return true;
                                }
                            }
                            // For a SpecificSplashViewListener onAdShow was already sent with the
                            // show handle, so only the flag and the delayed visibility check
                            // remain.
                            if (!mAdShowCallbackSent && mListener != null) {
                                if (mListener instanceof SplashViewListener) {
                                    mAdShowCallbackSent = true;
                                    ((SplashViewListener) mListener).onAdShow();
                                    // Stamped again after the host's onAdShow returns, so the
                                    // timings reported next include the time spent in that
                                    // callback.
                                    mAdRenderTime = System.currentTimeMillis();
                                    checkIfNeedShowAd(adInfo, 200);
                                } else if (mListener instanceof SpecificSplashViewListener) {
                                    mAdShowCallbackSent = true;
                                    checkIfNeedShowAd(adInfo, 200);
                                }
                            }
                            mVideoView.setBackgroundColor(Color.TRANSPARENT);
                            if (mAdFlagView != null) {
                                mAdFlagView.setVisibility(View.VISIBLE);
                            }
                            if (mSponsorView != null) {
                                mSponsorView.setVisibility(View.VISIBLE);
                            }
                            if (mMuteButton != null) {
                                mMuteButton.setVisibility(View.VISIBLE);
                            }
                            if (firstShow) {
                                startCountdown(adInfo.getShowSkipDelayTime());
                            }
                            return true;
                        }
                    });
                }
            });
            // Nothing happens on completion; the last frame stays until the countdown or a skip
            // dismisses the ad.
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {}
            });
            return;
        }
        Logger.debug(TAG, "showVideoPlayer return ");
    }

    /**
     * Wires the inflated ad view: touch coordinates for click reporting, the single ad click, the
     * SDK skip text, and the ad flag, sponsor and hint views that the render paths reveal later.
     */
    private void setupAdViewListeners(final View adView, final AdInfo adInfo) {
        adView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mTouchPosition.setDownX((int) event.getX());
                    mTouchPosition.setDownY((int) event.getY());
                    mRawTouchPosition.setDownX((int) event.getRawX());
                    mRawTouchPosition.setDownY((int) event.getRawY());
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mTouchPosition.setUpX((int) event.getX());
                    mTouchPosition.setUpY((int) event.getY());
                    mRawTouchPosition.setUpX((int) event.getRawX());
                    mRawTouchPosition.setUpY((int) event.getRawY());
                }
                // Returning false lets the click still fire; the touch listener sees ACTION_UP
                // before the click is dispatched, so the up coordinates are current when
                // onAdClicked reads them.
                return false;
            }
        });
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before onAdShow is sent are ignored and only the first click counts; it
                // also stops the countdown so no TIME_OVER dismissal follows while the click is
                // handled.
                if (!mAdShowCallbackSent || mAdClicked) {
                    return;
                }
                mAdClicked = true;
                mHandler.removeMessages(MSG_START_TIMER);
                if (mListener != null) {
                    mListener.onAdClick();
                }
                adInfo.onAdClicked(mActivity, adView, mTouchPosition, mRawTouchPosition);
            }
        });
        if (mShowCountdown) {
            // When the SDK skip is hidden this view is never looked up and stays null;
            // showSkipText checks for that.
            mSkipTextView = (TextView) adView.findViewById(R.id.id_skip_text);
            mSkipTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long now = System.currentTimeMillis();
                    // A click within CLICK_DEL_TIME of the last accepted one is dropped; each
                    // accepted click stops the countdown and dismisses, but onAdClose is reported
                    // only on the first.
                    if (Math.abs(now - mLastSkipClickTime) < CLICK_DEL_TIME) {
                        Logger.debug(TAG, "click bcad_skip too fast");
                        return;
                    }
                    mLastSkipClickTime = now;
                    mHandler.removeMessages(MSG_START_TIMER);
                    if (mListener != null) {
                        mListener.onAdDismiss(DismissCode.CLICK_SKIP);
                    }
                    if(!mSkipClicked) {
                        mSkipClicked = true;
                        adInfo.onAdClose();
                    }
                }
            });
        }
        // The flag text is set now but shown only after rendering, when the render paths make
        // mAdFlagView visible.
        String adFlag = adInfo.getAdFlag();
        if (!TextUtils.isEmpty(adFlag)) {
            Logger.debug(TAG, "adFlag: " + adFlag);
            mAdFlagView = (TextView) adView.findViewById(R.id.id_ad_flag_text);
            mAdFlagView.setText(adFlag);
        }
        // The sponsor image is only looked up here and is made visible after the ad renders.
        if (adInfo.isShowAdSponsor()) {
            mSponsorView = (ImageView) adView.findViewById(R.id.id_ad_flag_img);
        }

        if (adInfo.isShowHint()) {
            mHintView = adView.findViewById(R.id.layout_splash_hint);
            if(mHintView != null) {
                setHintText((TextView) mHintView.findViewById(R.id.hint_text), adInfo);
            }
        }
    }

    /**
     * 判断容器是否被遮挡，上报被遮挡的广告
     *
     * @return true:被遮挡，false:未被遮挡
     */
    private boolean reportIfCovered(AdInfo adInfo) {
        // With no container the ad counts as covered, yet no covered event is sent.
        if(mContainer == null) {
            return true;
        }
        try {
            // Any exception while inspecting the hierarchy is logged and treated as not covered.
            int coverdType = getCoveredType(mContainer);
            Logger.debug(TAG, "coveredType = " + coverdType);
            if(coverdType == mCoveredTypeNone) {
                return false;
            } else {
                HashMap<String, Object> params = new HashMap<>();
                params.put("ad_posid", mPosId);
                params.put("app_pkg", mContext.getPackageName());
                putCommonParams(adInfo, params);
                params.put("covered_type", coverdType);
                EventTracker.getInstance().trackEvent(mContext, 20013, params);
                return true;
            }
        } catch (Exception e) {
            Logger.debug(TAG, "getViewCoveredType Exception = " + e);
        }
        return false;
    }

    /**
     * First requires the whole view to be visible, comparing its on-screen visible rectangle with
     * its measured size; then walks up the ancestors, returning parent-hidden for any non-visible
     * ancestor and overlapped for any later sibling that is visible, not fully transparent and
     * covers more than a fifth of the view's visible area.
     */
    private int getCoveredType(View view) {
        Rect contentRect = new Rect();
        boolean partVisible = view.getGlobalVisibleRect(contentRect);
        boolean totalHeightVisible = (contentRect.bottom - contentRect.top) >= view.getMeasuredHeight();
        boolean totalWidthVisible = (contentRect.right - contentRect.left) >= view.getMeasuredWidth();
        boolean totalViewVisible = partVisible && totalHeightVisible && totalWidthVisible;
        Logger.debug(TAG, "isViewCovered partVisible = " + partVisible
                + ", totalWidthVisible = " + totalWidthVisible
                + ", totalWidthVisible = " + totalWidthVisible);
        if (!totalViewVisible) {// the view is not fully visible
            return mCoveredTypeInvisible;
        }

        // The rectangle tested against siblings at every level stays the original view's
        // rectangle, while view moves up to each ancestor in turn.
        while (view != null && view.getParent() instanceof ViewGroup) {
            ViewGroup parentView = (ViewGroup) view.getParent();
            if (parentView == null) {
                return mCoveredTypeNone;
            }

            if (parentView.getVisibility() != View.VISIBLE) {
                Logger.debug(TAG, "parent of view is not visible");
                return mCoveredTypeParentHidden;
            }

            int currentIndex = indexOfChild(view, parentView);

            // Only siblings after the current view are checked, since a ViewGroup draws its
            // children in index order by default and later children are drawn on top.
            for (int i = currentIndex + 1; i < parentView.getChildCount(); i++) {
                View bottomView = parentView.getChildAt(i);
                if (bottomView != null && bottomView.getVisibility() == View.VISIBLE && bottomView.getAlpha() != 0.0f) {
                    Rect siblingRect = new Rect();
                    bottomView.getGlobalVisibleRect(siblingRect);
                    if (isOverlapping(contentRect, siblingRect)) {
                        Logger.info(TAG, "isViewCovered intersects " + bottomView);
                        return mCoveredTypeOverlapped;
                    }
                }
            }
            view = parentView;
        }
        return mCoveredTypeNone;
    }

    /**
     * Returns the child count when the child is not found, so the sibling loop that follows checks
     * nothing.
     */
    private int indexOfChild(View child, ViewGroup parent) {
        int index = 0;
        for (; index < parent.getChildCount(); index++) {
            if (parent.getChildAt(index) == child) {
                return index;
            }
        }
        return index;
    }

    /**
     * Counts as overlapping only above one fifth of the content area, using integer division: a
     * 1000 by 2000 container gives a 400000 px limit, so a full-width 500 px sibling (500000 px)
     * overlaps and a 300 px one (300000 px) does not.
     */
    private boolean isOverlapping(Rect contentRect, Rect siblingRect) {
        long intersectArea = intersectionArea(contentRect, siblingRect);
        // no intersection with the sibling view
        if (intersectArea <= 0) {
            return false;
        }
        // Area is computed in long so large rectangles cannot overflow int.
        long contentArea = (long) contentRect.width() * contentRect.height();
        return intersectArea > (contentArea / 5);
    }

    /**
     * Clamps the two rectangles to their shared edges; zero or negative width or height means they
     * do not intersect and gives 0.
     */
    private long intersectionArea(Rect contentRect, Rect siblingRect) {
        int overlapLeft = Math.max(contentRect.left, siblingRect.left);
        int overlapTop = Math.max(contentRect.top, siblingRect.top);
        int overlapRight = Math.min(contentRect.right, siblingRect.right);
        int overlapBottom = Math.min(contentRect.bottom, siblingRect.bottom);
        int intersectHeight = overlapBottom - overlapTop;
        int intersectWidth = overlapRight - overlapLeft;
        if (intersectHeight <= 0 || intersectWidth <= 0) {
            return 0;
        }
        return (long) intersectHeight * intersectWidth;
    }

    /**
     * Timing report for a show that failed or was abandoned, sent at most once per instance;
     * intervals that come out negative are left out, for example request start 1000, AdInfo start
     * 1010, success 1300, response 1320 and render 0 give t1 10, t2 290, t3 20, while t4 and t5
     * are omitted.
     */
    private void reportAdUseTime(AdInfo adInfo, int code) {
        if(adInfo == null) {
            Logger.info(TAG, "eventAdUseTime adInfo is null");
            return;
        }
        if(mReported) {
            return;
        }
        mReported = true;
        HashMap<String, Object> params = new HashMap<>();
        params.put("ad_posid", mPosId);
        params.put("app_pkg", mContext.getPackageName());
        putCommonParams(adInfo, params);

        long t1 = adInfo.getReqStartTime() - mRequestStartTime;
        long t2 = adInfo.getReqSuccessTime() - adInfo.getReqStartTime();
        long t3 = mAdResponseTime - adInfo.getReqSuccessTime();
        long t4 = mAdRenderTime - mAdResponseTime;
        long t5 = mAdRenderTime - mRequestStartTime;
        params.put("img_is_cache", mImageCached);
        params.put("code", code);
        String timingsLog = "";
        if(t1 >= 0) {
            params.put("t1", t1);
            timingsLog = "t1 = "+t1;
        }
        if(t2 >= 0) {
            params.put("t2", t2);
            timingsLog += ", t2 = "+t2;
        }
        if (t3 >= 0) {
            params.put("t3", t3);
            timingsLog += ", t3 = "+t3;
        }
        if (t4 >= 0) {
            params.put("t4", t4);
            timingsLog += ", t4 = "+t4;
        }
        if (t5 >= 0) {
            params.put("t5", t5);
            timingsLog += ", t5 = "+t5;
        }
        Logger.debug(TAG, timingsLog);
        EventTracker.getInstance().trackEvent(mContext, 10131, params);
    }

    private boolean isActivityDestroyed() {
        // Without API 17 or without an activity this reports false, because isDestroyed cannot be
        // asked.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity != null && mActivity.isDestroyed();
    }

    /**
     * @return true if the container is narrower than 70% or lower than 50% of the screen.
     */
    private boolean isContainerTooSmall() {
        boolean tooSmall = false;
        if (mContainer != null) {
            int screenWidth = Device.getScreenWidth(mContext);
            int screenHeight = Device.getScreenHeight(mContext);
            int width = mContainer.getWidth();
            int height = mContainer.getHeight();
            // Thresholds are cast to int after scaling: on a 1080 by 2340 screen the limits are
            // 756 px wide and 1170 px high, so a 1080 by 1100 container is too small.
            if (width < (int) (screenWidth * 0.7f) || height < (int) (screenHeight * 0.5f)) {
                tooSmall = true;
            }
        }
        return tooSmall;
    }

    /**
     * Adds the ad id, request id, trans_data extra and ad type; a null map or null ad adds
     * nothing.
     */
    private void putCommonParams(AdInfo adInfo, HashMap<String, Object> params) {
        if (params != null && adInfo != null) {
            params.put("ad_id", adInfo.getAdsenseUniId());
            params.put("ad_request_id", adInfo.getRequestId());
            params.put("trans_data", adInfo.getExtra("trans_data"));
            params.put("ad_type", adInfo.getAdType());
        }
    }

    /**
     * Updates the stored request and cache-hit counters, then tracks 10128 for a cached video and
     * 10129 for a miss.
     */
    private void reportCacheHit(AdInfo adInfo, boolean cached) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ad_posid", mPosId);
        params.put("app_pkg", mContext.getPackageName());
        putCommonParams(adInfo, params);
        SharedPreferencesUtils.updateRequestLastCount(mContext);
        SharedPreferencesUtils.updateCacheHitCount(mContext, cached);
        if (cached) {
            EventTracker.getInstance().trackEvent(mContext, 10128, params);
        } else {
            EventTracker.getInstance().trackEvent(mContext, 10129, params);
        }
    }

    /**
     * A hint text from the ad wins; otherwise a default string resource is chosen by action type,
     * with the generic hint for any other type.
     */
    private void setHintText(TextView textView, AdInfo adInfo) {
        if(textView == null) {
            Logger.info(TAG, "textView is null");
            return;
        }
        String text = adInfo.getHintText();
        if(TextUtils.isEmpty(text)) {
            if(adInfo.getActionType() == 2) {
                text = mContext.getString(R.string.bcad_download_hint_text);
            } else if(adInfo.getActionType() == 3) {
                text = mContext.getString(R.string.bcad_mini_program_hint_text);
            } else if(adInfo.getActionType() == 4) {
                text = mContext.getString(R.string.bcad_deeplink_hint_text);
            } else {
                text = mContext.getString(R.string.bcad_hint_text);
            }
        }
        textView.setText(text);
    }

    /**
     * Sends the first tick immediately with mCountdownSeconds; a positive delay reveals the skip
     * text and hint later with animation, and zero or less reveals them at once without animation.
     */
    private void startCountdown(long millis) {
        Message msg = mHandler.obtainMessage(MSG_START_TIMER);
        msg.arg1 = mCountdownSeconds;
        msg.sendToTarget();
        if(millis > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSkipText(true);
                    showHint(true);
                }
            }, millis);
        } else {
            showSkipText(false);
            showHint(false);
        }
    }

    /**
     * A null skip view means the SDK skip was never set up; when the SDK skip is off the pending
     * ticks are cleared and the view hidden.
     */
    private void showSkipText(boolean animation) {
        if (mSkipTextView != null) {
            if(mShowCountdown) {
                if(animation) {
                    if (mSkipFadeAnimation == null) {
                        mSkipFadeAnimation = new AlphaAnimation(0.0f, 1.0f);
                        mSkipFadeAnimation.setDuration(300);
                    }
                    mSkipTextView.setAnimation(mSkipFadeAnimation);
                }
                mSkipTextView.setVisibility(View.VISIBLE);
            } else {
                mHandler.removeMessages(MSG_START_TIMER);
                mSkipTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The hint slides up from one of its own heights below its place to its final position over
     * 300 ms.
     */
    private void showHint(boolean animation) {
        if (mHintView != null) {
            if(animation) {
                if (mHintAnimation == null) {
                    mHintAnimation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                    mHintAnimation.setDuration(300);
                }
                mHintView.startAnimation(mHintAnimation);
            }
            mHintView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The GIF path; the caller passes no file, so the image is loaded from its URL. Each callback
     * result reaches the listener at most once, because success sends onAdShow behind the
     * mAdShowCallbackSent guard, and failure goes through the gate first.
     */
    private void loadSplashImage(final AdInfo adInfo, final ImageView imageView, File imgFile, final String imgUrl, final View adView) {

        ImageLoader.ImageLoadCallback callback = new ImageLoader.ImageLoadCallback() {

            @Override
            public boolean onLoadSuccess(boolean isFromCache) {
                // The timeout is cancelled before the gate so it cannot fire after the image has
                // loaded, even when the gate then refuses to show.
                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                mImageCached = isFromCache;
                mAdRenderTime = System.currentTimeMillis();
                if(!checkCanShowAd(adInfo)) {
                    return false;
                }
                Logger.debug(TAG, "load image success when show image view. mImageIsCache = " + mImageCached);
                if (!mAdShowCallbackSent && mListener != null) {
                    if (mListener instanceof SplashViewListener) {
                        mAdShowCallbackSent = true;
                        ((SplashViewListener) mListener).onAdShow();
                        checkIfNeedShowAd(adInfo, 200);
                        startCountdown(adInfo.getShowSkipDelayTime());
                    } else if (mListener instanceof SpecificSplashViewListener) {
                        mAdShowCallbackSent = true;
                        ((SpecificSplashViewListener) mListener).onAdShow(new SpecificSplashViewListener.AdShowHandle() {

                            @Override
                            public void setContainer(ViewGroup container) {
                                mContainer = container;
                                if (mContainer != null && adView != null) {
                                    addWindowListeners(mContainer);
                                    mContainer.removeAllViews();
                                    if(adView.getParent() != null && adView.getParent() instanceof ViewGroup) {
                                        ((ViewGroup)  adView.getParent()).removeView(adView);
                                    }
                                    mContainer.addView(adView);
                                    checkIfNeedShowAd(adInfo, 200);
                                    startCountdown(adInfo.getShowSkipDelayTime());
                                }
                            }
                        }, adInfo != null ? adInfo.getTitle() : "");
                    }
                }
                if (mAdFlagView != null) {
                    mAdFlagView.setVisibility(View.VISIBLE);
                }
                if (mSponsorView != null) {
                    mSponsorView.setVisibility(View.VISIBLE);
                }
                // Counters and the cached (10104) or uncached (10105) load event are recorded even
                // when onAdShow was already sent earlier.
                SharedPreferencesUtils.updateRequestLastCount(mContext);
                SharedPreferencesUtils.updateCacheHitCount(mContext, mImageCached);
                HashMap<String, Object> params = new HashMap<>();
                params.put("ad_posid", mPosId);
                params.put("app_pkg", mContext.getPackageName());
                putCommonParams(adInfo, params);

                if (mImageCached) {
                    EventTracker.getInstance().trackEvent(mContext, 10104, params);
                } else {
                    EventTracker.getInstance().trackEvent(mContext, 10105, params);
                }

                return false;
            }

            @Override
            public boolean onLoadFailed(String msg) {
                Logger.debug(TAG, "load image failed when show image view. imgUrl is " + imgUrl);
                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                // The gate is checked first, so a timed-out or destroyed view reports its timings
                // instead of sending a second failure.
                if(!checkCanShowAd(adInfo)) {
                    return false;
                }
                ProgressController.getInstance().setLoadFinished(true);
                if (mListener != null) {
                    mListener.onAdFailed(1003, ErrorMessages.getMessage(1003));
                }
                HashMap<String, Object> params = new HashMap<>();
                params.put("ad_posid", mPosId);
                params.put("app_pkg", mContext.getPackageName());
                if (adInfo != null) {
                    params.put("ad_id", adInfo.getAdsenseUniId());
                    params.put("ad_request_id", adInfo.getRequestId());
                    params.put("trans_data", adInfo.getExtra("trans_data"));
                }
                EventTracker.getInstance().trackEvent(mContext, 10102, params);
                reportAdUseTime(adInfo, 1003);
                return false;
            }
        };

        // For a SplashViewListener the ad view is attached before loading so the ImageView is
        // already in the container when the image arrives.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContainer != null && (mListener instanceof SplashViewListener)) {
                    mContainer.removeAllViews();
                    mContainer.addView(adView);
                }
                if (imgFile != null && imgFile.exists()) {
                    /** load file. */
                    ImageLoader.load(mContext, imgFile, imageView, callback);
                } else {
                    /** load url. */
                    ImageLoader.load(mContext, imgUrl, imageView, callback);
                }
            }
        });
    }

    /**
     * Sends the given event id with position, package and the ad's common fields.
     */
    private void reportAdEvent(AdInfo adInfo, int event) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ad_posid", mPosId);
        params.put("app_pkg", mContext.getPackageName());
        putCommonParams(adInfo, params);
        EventTracker.getInstance().trackEvent(mContext, event, params);
    }

    /**
     * The bitmap path; both load results are handed to mHandler so view and field changes happen
     * on the main thread.
     */
    private void loadImageWithCache(final AdInfo adInfo, final ImageView imageView, final String imgUrl, final View adView) {
        BitmapCache.LoadListener callback = new BitmapCache.LoadListener() {
            @Override
            public void onError(String msg) {
                Logger.debug(TAG, "load image failed when show image view. msg is " + msg);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                        // The gate runs after the timeout is cancelled, so a timeout that already
                        // fired leads to a 1001 timing report and no second failure callback.
                        if(!checkCanShowAd(adInfo)) {
                            return;
                        }
                        ProgressController.getInstance().setLoadFinished(true);
                        if (mListener != null) {
                            mListener.onAdFailed(1003, ErrorMessages.getMessage(1003));
                        }
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("ad_posid", mPosId);
                        params.put("app_pkg", mContext.getPackageName());
                        if (adInfo != null) {
                            params.put("ad_id", adInfo.getAdsenseUniId());
                            params.put("ad_request_id", adInfo.getRequestId());
                            params.put("trans_data", adInfo.getExtra("trans_data"));
                        }
                        EventTracker.getInstance().trackEvent(mContext, 10102, params);
                        reportAdUseTime(adInfo, 1003);
                    }
                });

            }

            @Override
            public void onLoaded(final Bitmap bitmap, final boolean cache) {
                // Load time since the ad response is only logged, not reported.
                long t = System.currentTimeMillis() - mAdResponseTime;
                Logger.debug(TAG, "load image success t=" + t + ",isFromMemoryCache:" + cache);
                // Posted to the front of the queue so the bitmap is handled before other pending
                // messages, such as a timeout that is already due.
                mHandler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        if (mContainer != null && (mListener instanceof SplashViewListener)) {
                            mContainer.removeAllViews();
                            mContainer.addView(adView);
                        }
                        mImageCached = cache;
                        imageView.setImageBitmap(bitmap);
                        // The previous splash bitmap is recycled only after the ImageView has
                        // switched to the new one.
                        if (mSplashBitmap != null) {
                            mSplashBitmap.recycle();
                        }
                        mSplashBitmap = bitmap;
                        // The bitmap is attached and shown before the gate, so a refused ad can
                        // still be visible in the container without onAdShow being sent.
                        mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                        mAdRenderTime = System.currentTimeMillis();
                        if(!checkCanShowAd(adInfo)) {
                            return;
                        }
                        Logger.debug(TAG, "load image success when show image view.");
                        if (!mAdShowCallbackSent && mListener != null) {
                            if (mListener instanceof SplashViewListener) {
                                mAdShowCallbackSent = true;
                                ((SplashViewListener) mListener).onAdShow();
                                checkIfNeedShowAd(adInfo, 200);
                                startCountdown(adInfo.getShowSkipDelayTime());
                            } else if (mListener instanceof SpecificSplashViewListener) {
                                mAdShowCallbackSent = true;
                                ((SpecificSplashViewListener) mListener).onAdShow(new SpecificSplashViewListener.AdShowHandle() {

                                    @Override
                                    public void setContainer(ViewGroup container) {
                                        mContainer = container;
                                        if (mContainer != null && adView != null) {
                                            addWindowListeners(mContainer);
                                            mContainer.removeAllViews();
                                            if (adView.getParent() != null && adView.getParent() instanceof ViewGroup) {
                                                ((ViewGroup) adView.getParent()).removeView(adView);
                                            }
                                            mContainer.addView(adView);
                                            checkIfNeedShowAd(adInfo, 200);
                                            startCountdown(adInfo.getShowSkipDelayTime());
                                        }
                                    }
                                }, adInfo != null ? adInfo.getTitle() : "");
                            }
                        }
                        if (mAdFlagView != null) {
                            mAdFlagView.setVisibility(View.VISIBLE);
                        }
                        if (mSponsorView != null) {
                            mSponsorView.setVisibility(View.VISIBLE);
                        }

                        SharedPreferencesUtils.updateRequestLastCount(mContext);
                        SharedPreferencesUtils.updateCacheHitCount(mContext, mImageCached);
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("ad_posid", mPosId);
                        params.put("app_pkg", mContext.getPackageName());
                        putCommonParams(adInfo, params);

                        if (mImageCached) {
                            EventTracker.getInstance().trackEvent(mContext, 10104, params);
                        } else {
                            EventTracker.getInstance().trackEvent(mContext, 10105, params);
                        }
                    }
                });
            }
        };
        BitmapCache.getInstance().load(mContext, imgUrl, callback);
    }

    /**
     * Success timing report with code 0, sent only when a render time later than the request start
     * exists, and at most once through the same latch as reportAdUseTime; the two log lines differ
     * only by whether a bitmap is held.
     */
    private void reportAdTimings(AdInfo adInfo) {
        if(mAdRenderTime > mRequestStartTime) {
            if(mReported) {
                return;
            }
            mReported = true;
        } else {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("ad_posid", mPosId);
        params.put("app_pkg", mContext.getPackageName());
        putCommonParams(adInfo, params);

        long t1 = adInfo.getReqStartTime() - mRequestStartTime;
        long t2 = adInfo.getReqSuccessTime() - adInfo.getReqStartTime();
        long t3 = mAdResponseTime - adInfo.getReqSuccessTime();
        long t4 = mAdRenderTime - mAdResponseTime;
        long t5 = mAdRenderTime - mRequestStartTime;
        params.put("img_is_cache", mImageCached);
        params.put("code", 0);
        params.put("t1", t1);
        params.put("t2", t2);
        params.put("t3", t3);
        params.put("t4", t4);
        params.put("t5", t5);
        EventTracker.getInstance().trackEvent(mContext, 10131, params);
        Logger.debug(TAG, "t1 = " + t1 + ", t2 = " + t2 + ", t3 = " + t3 + ", t4 = " + t4 + ", t5 = " + t5);
        if (mSplashBitmap != null) {
            Logger.debug(TAG, "adRequestTime1 mImageIsCache = " + mImageCached + " " + t1 + ";" + t2 + ";" + t3 + ";" + t4 + ";" + t5);
        } else {
            Logger.debug(TAG, "adRequestTime2 mImageIsCache = " + mImageCached + " " + t1 + ";" + t2 + ";" + t3 + ";" + t4 + ";" + t5);
        }
    }

    /**
     * Sends the timings, then after millis (200 at every call site) checks in order for a missing
     * container or destroyed activity, a hidden or faint container, a too-small container, a
     * screen that is off or locked, and covering; each failure tracks its own event, and only when
     * all pass is the impression recorded.
     */
    private void checkIfNeedShowAd(final AdInfo adInfo, long millis) {
        try {
            reportAdTimings(adInfo);
            if(mHandler == null) {
                return;
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mContainer == null || isActivityDestroyed()) {
                        reportAdEvent(adInfo, 20011);
                        Logger.debug(TAG, "activity is destroyed");
                    } else if (mContainer.getVisibility() != View.VISIBLE || mContainer.getAlpha() < 0.8f || !mContainer.isShown()) {
                        reportAdEvent(adInfo, 20010);
                        Logger.debug(TAG, "container not visibility");
                    } else if (isContainerTooSmall()) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("ad_posid", mPosId);
                        params.put("app_pkg", mContext.getPackageName());
                        putCommonParams(adInfo, params);
                        params.put("container_w", mContainer.getWidth());
                        params.put("container_h", mContainer.getHeight());
                        params.put("screen_density", Device.getDensity(mContext));
                        EventTracker.getInstance().trackEvent(mContext, 20012, params);
                        Logger.debug(TAG, "container width or height invalid");
                    } else if (!ScreenUtils.isScreenOn(mContext) || ScreenUtils.isScreenLocked(mContext)) {
                        reportAdEvent(adInfo, 20014);
                        Logger.debug(TAG, "is screen off or screen lock");
                    } else if (reportIfCovered(adInfo)) {
                        Logger.debug(TAG, "isViewCovered");
                    } else {
                        mAdShowed = true;
                        adInfo.onAdShow(mContainer);
                    }
                    // The progress state is finished whichever branch ran.
                    ProgressController.getInstance().setLoadFinished(true);
                }
            }, millis);
        } catch (Exception e) {
            Logger.debug(TAG, "checkIfNeedShowAd Exception : "+e);
        }
    }

    /**
     * Used only when the SDK skip is hidden; it is debounced like the SDK skip text and reports
     * onAdClose once, but sends no dismiss callback, which is left to the host.
     */
    @Override
    public void onCustomSkipClick() {
        if (!mShowCountdown) {
            long now = System.currentTimeMillis();
            if (Math.abs(now - mLastSkipClickTime) < CLICK_DEL_TIME) {
                Logger.debug(TAG, "click bcad_skip too fast");
                return;
            }
            mLastSkipClickTime = now;

            if(!mSkipClicked) {
                mSkipClicked = true;
                if(mAdInfo != null)
                 mAdInfo.onAdClose();
            }
        }
    }

    @Override
    public void onCustomTimerOver() {
        if (!mShowCountdown && !mSkipClicked) {
            if(mAdInfo != null)
             mAdInfo.onAdShowEnd();
        }
    }

    /**
     * Call onDestroy() when the host activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if(mTimedOut) {
            return;
        }
        mDestroyed = true;
        mHandler.removeMessages(MSG_CHECK_TIMEOUT);
        reportAdUseTime(mAdInfo, 1004);
    }

    /**
     * Resets the show-time counters and registers attach and focus listeners on the view's tree;
     * it runs from create() and again when a host hands over a container, and on API levels below
     * 18 nothing is tracked.
     */
    private void addWindowListeners(View view) {
        try {
            // 仅在API 18及以上版本监听窗口变化
            if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // 初始化统计变量
                mContainerShowTime = 0;
                mAdShowTime = 0;
                mFocusStartTime = 0;
                mDetachReported = false;

                // 初始检查视图是否显示，记录初始焦点开始时间
                if (view.isShown()) {
                    mFocusStartTime = System.currentTimeMillis();
                }

                // 监听窗口attach事件
                view.getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                    @Override
                    public void onWindowAttached() {
                        Logger.debug(TAG, "onWindowAttached ");
                    }

                    @Override
                    public void onWindowDetached() {
                        // The splash bitmap is recycled on every detach, before the report check.
                        if (mSplashBitmap != null) {
                            mSplashBitmap.recycle();
                        }

                        // 确保只上报一次，且在窗口被移除时上报统计数据
                        if (!mDetachReported && mAdShowed) {
                            mDetachReported = true;
                            Logger.debug(TAG, "onWindowDetached  mContainerShowTime = " + mContainerShowTime + ", mAdShowTime = " + mAdShowTime);

                            // 上报窗口显示时间统计数据
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("ad_posid", mPosId);
                            params.put("app_pkg", mContext.getPackageName());

                            // 添加通用参数
                            putCommonParams(mAdInfo, params);

                            // 上报统计时间（毫秒）
                            params.put("container_show_time", mContainerShowTime);
                            params.put("ad_show_time", mAdShowTime);
                            params.put("is_click_ad", mAdClicked);
                            params.put("is_click_skip", mSkipClicked);
                            params.put("is_video", mVideoCached);
                            if(mContainer != null) {
                                params.put("container_w", mContainer.getWidth());
                                params.put("container_h", mContainer.getHeight());
                            }
                            // 上报事件
                            EventTracker.getInstance().trackEvent(mContext, 10135, params);
                        }
                    }
                });

                // 监听窗口焦点变化事件
                view.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                    @Override
                    public void onWindowFocusChanged(boolean hasFocus) {
                        Logger.debug(TAG, "onWindowFocusChanged hasFocus = " + hasFocus);
                        // Focus time is summed per interval: focus at 1000 and loss at 4000 add
                        // 3000 to the container total; with the ad rendered at 1500 the first ad
                        // interval counts from render, adding 2500, and a later 5000 to 7000
                        // interval adds 2000 to both totals.
                        if (hasFocus) {
                            // 获得焦点：记录当前时间作为开始时间
                            mFocusStartTime = System.currentTimeMillis();
                        } else {
                            // 失去焦点：计算本次时长并累加到总时长
                            if (mFocusStartTime > 0) {
                                long duration = System.currentTimeMillis() - mFocusStartTime;

                                // 如果广告已渲染，累加广告显示时间
                                if (mAdRenderTime > 0) {
                                    // Only the first counted ad interval is measured from the
                                    // render time, and only when rendering happened after that
                                    // focus began; later intervals use the full focus duration.
                                    if(mAdShowTime == 0 && mAdRenderTime > mFocusStartTime) {
                                        long adDuration = System.currentTimeMillis() - mAdRenderTime;
                                        if(adDuration > 0) {
                                            mAdShowTime = mAdShowTime + adDuration;
                                        }
                                    } else if(duration > 0) {
                                        mAdShowTime = mAdShowTime + duration;
                                    }
                                }
                                // 累加容器显示时间
                                if(duration > 0) {
                                    mContainerShowTime = mContainerShowTime + duration;
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.debug(TAG, "addWindowListener Exception : " + e);
        }
    }
}
