/*
 * Shows one banner ad inside a caller-supplied container and reports how long it took and how long
 * it stayed visible. create() starts a main-thread timeout and asks the ad requester for ads. On
 * success it builds a layout from the first AdInfo and looks the image up in Glide's disk cache on
 * a pool thread, then posts back to the main-thread handler to display it. The first successful
 * image load tells the listener the ad showed and schedules a check 200 ms later that decides
 * whether the exposure counts. Request, load and window-focus callbacks share the timing fields
 * and the isTimeout flag; after a timeout, late results only produce latency events.
 */
package com.zalnenor.loader.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.TextView;

import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zalnenor.common.Device;
import com.zalnenor.common.GlobalThreadPool;
import app.common.log.Logger;
import com.zalnenor.common.utils.DisplayUtils;
import com.zalnenor.loader.AdInfo;
import com.zalnenor.loader.AdRequester;
import com.zalnenor.loader.ClickInfo;
import com.zalnenor.loader.CloverApi;
import com.zalnenor.loader.code.ErrorCode;
import com.zalnenor.loader.listener.BannerAdListener;
import com.zalnenor.loader.opensdk.BCBannerAd;
import com.bc.loader.view.AdView;
import com.zalnenor.tracker.Tracker;
import com.zalnenor.tracker.TrackerEventType;
import com.zalnenor.tracker.TrackerStatAgent;
import com.zalnenor.utils.SharedPreferencesUtils;
import com.hs.feed.lib.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class BannerAd extends AdView implements BCBannerAd {
    public static final String TAG = "BannerAd";
    public Activity mActivity;
    public ViewGroup mContainer;
    public BannerAdListener mListener;
    /**
     * Delay for the timeout message; create() starts no timer when this is 0 or less, but the
     * Builder never passes a value below 3000.
     */
    public long mTimeout = DEFAULT_REQUEST_TIME;

    /**
     * Set by the first accepted click and sent as is_click_ad in the show-time event on window
     * detach.
     */
    public boolean mIsClicked;
    /**
     * Set when the first image load succeeds; until then clicks are ignored, and it stops onAdShow
     * from firing twice.
     */
    public boolean mIsShow;
    /**
     * Time of the last accepted click, used for the 2000 ms click debounce.
     */
    public long mLastClickTime;
    /**
     * Requested ad size passed to getAdRequester; 0 when the Builder's setAdSize was not called.
     */
    public int mWidth;
    public int mHeight;

    /**
     * Bound to the main looper, so the timeout callback and the asset-cache dispatch run on the UI
     * thread.
     */
    public Handler mHandler;
    /**
     * Runs blocking Glide downloads (cache lookup in loadImage, prefetch in cacheAsset) off the UI
     * thread.
     */
    public ExecutorService mThreadPool = GlobalThreadPool.getFixedThreadPool();

    public static final int DEFAULT_REQUEST_TIME = 5000;
    public static final int MIN_REQUEST_TIME = 3000;
    /**
     * Message codes for mHandler: 1 fires the request timeout, 2 starts prefetching extra images
     * for the AdInfo in msg.obj.
     */
    public static final int MSG_EVENT_REQUEST_TIMEOUT = 1;
    public static final int MSG_CAHCE_ASSET = 2;
    /**
     * Pixel thresholds filled in lazily by isShowSpaceSmall; 0 means not yet computed for this
     * instance.
     */
    public int DP_50 = 0;
    public int DP_300 = 0;

    /**
     * Time the container and the ad were in a focused window, accumulated by the focus listener
     * and reset by addWindowListener.
     */
    public long mContainerShowTime = 0;
    public long mAdShowTime = 0;
    /**
     * When the window last gained focus; 0 until the first focus event.
     */
    public long mFocusStartTime = 0;
    /**
     * Wall-clock start of create(), the base for the t1 and t5 latency values.
     */
    public long mRequetAdStarTime = 0;
    public long mRequetSucessTime = 0;  // 请求成功时间点
    public long mShowStartTime = 0;  // 广告开始显示时间点
    /**
     * Set only when the delayed exposure check passes; the detach listener sends nothing until
     * then.
     */
    public boolean mIsValidShow = false;
    /**
     * Set by the timeout message only when a listener exists; with no listener it stays false and
     * a late success still renders normally.
     */
    public boolean isTimeout = false;

    /**
     * The ad currently shown, used by the detach event; cleared at the start of each create().
     */
    public AdInfo mAdInfo = null;

    /**
     * Touch coordinates from the latest down and up events, relative to the ad view and raw on
     * screen, passed as ClickInfo on click.
     */
    public int mDownX;
    public int mDownY;
    public int mUpX;
    public int mUpY;
    public int mRawDownX;
    public int mRawDownY;
    public int mRawUpX;
    public int mRawUpY;
    /**
     * Found only when the ad has flag text; kept hidden until the image loads.
     */
    public TextView adFlagView;
    /**
     * Looked up only when the ad asks for a sponsor image; otherwise stays null and is never made
     * visible.
     */
    public ImageView adFlagImageView;

    private BannerAd(Context context) {
        super(context);
        // The anonymous handler lets the timeout and the delayed asset caching be queued,
        // cancelled and replaced by message code.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Re-enables tracking, reports 1001 and records a timeout event; request,
                    // image-load and failure callbacks that run after this check isTimeout.
                    case MSG_EVENT_REQUEST_TIMEOUT:
                        if (mListener != null) {
                            TrackerStatAgent.getInstance().setEventOn(true);
                            mListener.onAdFailed(1001, ErrorCode.getErrorMsg(1001));
                            Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_TIMEOUT, null);
                            isTimeout = true;
                        }
                        break;
                    // Posted by cacheAssetDelayed; the instanceof check guards against a message
                    // with another payload.
                    case MSG_CAHCE_ASSET:
                        Object obj = msg.obj;
                        if (obj instanceof AdInfo) {
                            cacheAsset((AdInfo) msg.obj);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void create() {

        // Tracking events stay off while the request runs; the container-null, request-failure,
        // timeout and delayed-check paths turn them back on.
        TrackerStatAgent.getInstance().setEventOn(false);

        // 开始广告请求的计时器
        if (mTimeout > 0) {
            mHandler.sendEmptyMessageDelayed(MSG_EVENT_REQUEST_TIMEOUT, mTimeout);
        }
        // The timer is already running, so this failure path removes it before reporting, or a
        // second 1001 failure would follow.
        if (mContainer == null) {
            mHandler.removeMessages(MSG_EVENT_REQUEST_TIMEOUT);
            if (mListener != null) {
                mListener.onAdFailed(1000, "container is null");
            }
            TrackerStatAgent.getInstance().setEventOn(true);
            return;
        }

        // Clears per-request timing and show state so a reused instance starts each create()
        // fresh.
        mShowStartTime = 0;
        mRequetSucessTime = 0;
        isTimeout = false;
        mRequetAdStarTime = System.currentTimeMillis();

        mAdInfo = null;
        mIsShow = false;

        mIsDotAdShowTime = false;

        // Also resets the visible-time counters; listeners are attached only the first time a
        // given container is passed.
        addWindowListener(mContainer);
        // The callback below competes with the timeout message; whichever runs first decides
        // whether the ad is shown.
        AdRequester adRequester =
                CloverApi.getInstance().getAdRequester(mPosId, new AdRequester.AdRequestCallback() {
                    @Override
                    public void onSuccess(String requestId, List<AdInfo> adInfos) {

                        mRequetSucessTime = System.currentTimeMillis(); // 广告请求成功，记录时间
                        // 已经超时则不展示
                        if (isTimeout) {
                            // A timed-out success reports latency with code 1001 and builds no
                            // view; the timer stays pending until an image load finishes or it
                            // fires.
                            if (adInfos != null && !adInfos.isEmpty()) {
                                // 仅在已经返回广告的情况下才上报
                                eventAdUseTime(adInfos.get(0), 1001);
                            }
                            return;
                        }

                        createBannerView(adInfos);
                    }

                    @Override
                    public void onFailed(String requestId, String errMsg) {
                        // Removed first so a failure that arrives before the timeout cannot also
                        // produce a 1001.
                        mHandler.removeMessages(MSG_EVENT_REQUEST_TIMEOUT);

                        // After a timeout the listener already got 1001, so a second failure
                        // callback is suppressed.
                        if (isTimeout) {
                            return;
                        }
                        TrackerStatAgent.getInstance().setEventOn(true);
                        if (mListener != null) {
                            mListener.onAdFailed(1000, errMsg);
                        }
                    }
                }, false, mWidth, mHeight);
        adRequester.setAdType(1);
        adRequester.setRequetAdStarTime(mRequetAdStarTime);
        adRequester.requestAd();
    }
    /** Builder 模式创建BannerAd */
    public static class Builder extends AdView.Builder implements BCBannerAd.Builder {
        /**
         * Values copied into the BannerAd by build(); nothing is checked here, and a null
         * container surfaces only in create().
         */
        public Activity activity;
        public ViewGroup container;
        public BannerAdListener listener;
        /**
         * Stays 5000 unless setTimeout is called; setTimeout raises anything below 3000 to 3000.
         */
        public long timeout = DEFAULT_REQUEST_TIME;
        /**
         * Left at 0 when setAdSize is never called, and passed to the requester as is.
         */
        public int width;
        public int height;

        /** 传入Context */
        public Builder(Context context) {
            super(context);
        }

        @Override
        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        /** 设置容器 */
        @Override
        public void setContainer(ViewGroup container) {
            this.container = container;
        }

        /**
         * 设置横幅广告监听器
         *
         * @param listener
         *            回调函数
         */
        @Override
        public void setListener(BannerAdListener listener) {
            this.listener = listener;
        }

        /**
         * 设置广告超时时间 注意：设置时间最小值为3000毫秒，小于3000毫秒会被自动设置为3000毫秒；
         *
         * @param timeout
         *            超时时间，单位毫秒
         */
        @Override
        public void setTimeout(long timeout) {
            // Values below 3000 are raised to 3000, so 1000 becomes 3000. If setTimeout is never
            // called, timeout stays at the 5000 default.
            this.timeout = timeout < MIN_REQUEST_TIME ? MIN_REQUEST_TIME : timeout;
        }

        /**
         * 指定广告大小
         * @param width 容器宽度
         * @param height 容器高度
         */
        @Override
        public void setAdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /** 创建横幅广告实例 */
        @Override
        public BannerAd build() {
            // The base builder gets the new instance before this builder copies its own fields
            // onto it.
            BannerAd bannerAd = new BannerAd(context);
            super.build(bannerAd);
            bannerAd.mActivity = this.activity;
            bannerAd.mContainer = this.container;
            bannerAd.mListener = this.listener;
            // The builder's timeout replaces the 5000 default.
            bannerAd.mTimeout = this.timeout;
            bannerAd.mWidth = width;
            bannerAd.mHeight = height;

            return bannerAd;
        }
    }

    private void createBannerView(List<AdInfo> adInfos) {
        // Both early returns leave the timeout message pending and tell the listener nothing, so
        // it later receives 1001 from the timeout instead.
        if (mActivity == null) {
            Logger.info(TAG, "createCloverSplashView. mActivity is null");
            return;
        }
        if (adInfos == null || adInfos.isEmpty()) {
            Logger.info(TAG, "createCloverSplashView. adInfo is empty");
            return;
        }
        // Only the first ad is used; a null first entry cancels the timer and fails with 1002.
        final AdInfo adinfo = adInfos.get(0);
        if (adinfo == null) {
            mHandler.removeMessages(MSG_EVENT_REQUEST_TIMEOUT);
            if (mListener != null) {
                mListener.onAdFailed(1002, ErrorCode.getErrorMsg(1002));
            }
            TrackerStatAgent.getInstance().setEventOn(true);
            return;
        }
        mAdInfo = adinfo;
        // An empty app-icon URL selects the picture-only layout; otherwise the icon, title and
        // description layout is shown.
        boolean isSmallBanner = TextUtils.isEmpty(adinfo.getAppIconUrl());
        // Inflated with the container as parent for layout params but not attached, because the
        // container is cleared before the view is added.
        View adView = LayoutInflater.from(mActivity)
                .inflate(R.layout.feedad_banner_layout, mContainer, false);
        if (isSmallBanner) {
            View mainPicture = adView.findViewById(R.id.main_picture);
            if (mainPicture != null) {
                mainPicture.setVisibility(View.VISIBLE);
            }
            View smallLO = adView.findViewById(R.id.small_banner_layout);
            if (smallLO != null) {
                smallLO.setVisibility(View.GONE);
            }
        } else {
            View smallLO = adView.findViewById(R.id.small_banner_layout);
            if (smallLO != null) {
                smallLO.setVisibility(View.VISIBLE);
            }
            View mainPicture = adView.findViewById(R.id.main_picture);
            if (mainPicture != null) {
                mainPicture.setVisibility(View.GONE);
            }
        }
        // Only records coordinates; returning false lets the click listener still receive the tap.
        adView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDownX = (int) event.getX();
                    mDownY = (int) event.getY();
                    mRawDownX = (int) event.getRawX();
                    mRawDownY = (int) event.getRawY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mUpX = (int) event.getX();
                    mUpY = (int) event.getY();
                    mRawUpX = (int) event.getRawX();
                    mRawUpY = (int) event.getRawY();
                }
                return false;
            }
        });
        // Clicks count only after the image is shown, and a click within 2000 ms of the last
        // accepted one is dropped.
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsShow) {
                    long now = System.currentTimeMillis();
                    // A dropped click does not update mLastClickTime: clicks at 0, 1000 and 2500
                    // ms accept the first and the third. abs also rejects clock jumps back of
                    // under 2 s.
                    if (Math.abs(now - mLastClickTime) < 2000) {
                        Logger.info(TAG, "click too fast");
                        return;
                    }
                    mLastClickTime = now;
                    mIsClicked = true;
                    if (mListener != null) {
                        mListener.onAdClick();
                    }
                    // The view's current size is stored on the AdInfo before onAdClicked runs.
                    adinfo.setAdWith(adView.getWidth());
                    adinfo.setAdHeight(adView.getHeight());
                    adinfo.onAdClicked(mActivity, adView,
                            new ClickInfo(mDownX, mDownY, mUpX, mUpY),
                            new ClickInfo(mRawDownX, mRawDownY, mRawUpX, mRawUpY));
                }
            }
        });

        // Only the text is set here; showImageView makes the flag visible once an image has
        // loaded.
        String adFlag = adinfo.getAdFlag();
        if (!TextUtils.isEmpty(adFlag)) {
            Logger.info(TAG, "adFlag: " + adFlag);
            // Assumes the layout contains this id as a TextView whenever a flag is present.
            adFlagView = (TextView) adView.findViewById(R.id.id_ad_flag_text);
            adFlagView.setText(adFlag);
        }

        // The boolean extra defaults to false, so the sponsor image is shown only when the ad asks
        // for it.
        boolean showAdFlagImg = adinfo.getBoolenExtra("show_ad_sponsor", false);
        if (showAdFlagImg) {
            adFlagImageView = (ImageView) adView.findViewById(
                    R.id.id_ad_flag_img);
        }

        // Existing children are removed so the container holds exactly one banner.
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.addView(adView);
            // Picture-only ads load getImgUrl into the main picture; the other layout loads the
            // icon and fills title and description.
            if (isSmallBanner) {
                ImageView mainPicture = (ImageView) adView.findViewById(R.id.main_picture);
                if (mainPicture != null) {
                    mainPicture.setVisibility(View.VISIBLE);
                    loadImage(adinfo, mainPicture, adinfo.getImgUrl());
                }
            } else {
                // A non-empty icon URL is loaded; an empty one falls back to the ad's main image
                // URL.
                ImageView icon = (ImageView) adView.findViewById(R.id.icon);
                if (icon != null) {
                    icon.setVisibility(View.VISIBLE);
                    String iconUrl = adinfo.getAppIconUrl();
                    Logger.e(TAG, "iconUrl = " + iconUrl);
                    if (!TextUtils.isEmpty(iconUrl)) {
                        loadImage(adinfo, icon, iconUrl);
                    } else {
                        loadImage(adinfo, icon, adinfo.getImgUrl());
                    }
                }

                // Title and description stay hidden unless the ad provides non-empty text.
                String title = adinfo.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    TextView titleTV = (TextView) adView.findViewById(R.id.title);
                    if (titleTV != null) {
                        titleTV.setText(title);
                        titleTV.setVisibility(View.VISIBLE);
                    }
                }
                String text = adinfo.getDesc();
                if (!TextUtils.isEmpty(text)) {
                    TextView textTV = (TextView) adView.findViewById(R.id.text);
                    if (textTV != null) {
                        textTV.setText(text);
                        textTV.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            Logger.info(TAG, "createCloverSplashView. mContainer is null");
        }
    }

    /**
     * Runs the blocking cache lookup on the pool, then posts the display step to the main thread
     * with either the cached file or null.
     */
    private void loadImage(final AdInfo adInfo, final ImageView imageView, final String imgUrl) {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                File iconDest = null;
                try {
                    // onlyRetrieveFromCache makes Glide fail instead of downloading, so an image
                    // not in the cache ends up in the catch with iconDest null.
                    iconDest = Glide.with(mContext.getApplicationContext()).downloadOnly()
                            .load(imgUrl)
                            .apply(new RequestOptions().onlyRetrieveFromCache(true))
                            .submit().get();
                } catch (Exception e) {
                    Logger.info(TAG, "get img from cache failed:  " + e);
                }
                // A returned File that no longer exists on disk counts as a miss, e.g. a cache
                // entry removed meanwhile.
                final boolean exists = (iconDest != null && iconDest.exists());
                // Written from the pool thread and later read by the latency events; the most
                // recent lookup wins.
                mImageIsCache = exists;

                final File finalImageFile = iconDest;
                // Glide's into() must run on the main thread, hence the post through mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (exists) {
                            Logger.info(TAG, "cacheAsset local image exists ");
                            showImageView(adInfo, imageView, finalImageFile, imgUrl);
                        } else {
                            Logger.info(TAG, "cacheAsset local image not exists");
                            showImageView(adInfo, imageView, null, imgUrl);
                        }
                    }
                });
                // Cache-hit counters and the hit/miss event run on the pool thread after the post,
                // so they may finish before or after the image is shown.
                SharedPreferencesUtils.updateRequestLastCount(mContext);
                SharedPreferencesUtils.updateCacheHitCount(mContext, exists);
                HashMap map = new HashMap<>();
                map.put("adsense_posid", mPosId);
                map.put("app_pkg", mContext.getPackageName());
                addAdInfo(adInfo, map);
                if (exists) {
                    Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_IMAGE_IS_CAHCE, map);
                } else {
                    Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_IMAGE_NOT_CAHCE, map);
                }

            }
        });
    }

    /**
     * The view that already has window listeners, so a repeated create() on the same container
     * does not stack duplicates.
     */
    private View mWindowListenerView;

    /**
     * Any exception from the view tree observer is logged and swallowed; the ad still shows, only
     * without visible-time tracking.
     */
    private void addWindowListener(final View view) {
        try {
            // Window attach listeners need API 18, so older devices return before the counters are
            // reset and track no visible time.
            if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return;
            }
            mContainerShowTime = 0;
            mAdShowTime = 0;
            mFocusStartTime = 0;
            // Listeners are added once per view; later calls only reset the counters.
            if (view == mWindowListenerView) {
                return;
            }
            // Remembered before the listeners are added, so a later call with the same view only
            // resets counters.
            mWindowListenerView = view;
            view.getViewTreeObserver().addOnWindowAttachListener(
                    new ViewTreeObserver.OnWindowAttachListener() {
                        @Override
                        public void onWindowAttached() {
                            Logger.info(TAG, "onWindowAttached ");
                        }

                        @Override
                        public void onWindowDetached() {
                            // Sent at most once per create(), and only after the delayed check
                            // accepted the exposure.
                            if (mIsDotAdShowTime) {
                                return;
                            }
                            if (!mIsValidShow) {
                                return;
                            }
                            mIsDotAdShowTime = true;
                            Logger.info(TAG, "onWindowDetached "
                                    + " mContainerShowTime = " + mContainerShowTime
                                    + ", mAdShowTime = " + mAdShowTime);
                            HashMap map = new HashMap();
                            map.put("ad_posid", mPosId);
                            map.put("app_pkg", mContext.getPackageName());
                            addAdInfo(mAdInfo, map);
                            map.put("container_show_time", mContainerShowTime);
                            map.put("ad_show_time", mAdShowTime);
                            map.put("is_click_ad", mIsClicked);
                            if (mContainer != null) {
                                map.put("container_w", mContainer.getWidth());
                                map.put("container_h", mContainer.getHeight());
                            }
                            Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_SHOW_TIME, map);
                        }
                    });
            // Visible time is counted only between focus gain and focus loss of the window holding
            // the container.
            view.getViewTreeObserver().addOnWindowFocusChangeListener(
                    new ViewTreeObserver.OnWindowFocusChangeListener() {
                        @Override
                        public void onWindowFocusChanged(boolean hasFocus) {
                            Logger.info(TAG, "onWindowFocusChanged hasFocus = " + hasFocus);
                            // On gaining focus only the start is stamped; all accumulation happens
                            // on losing focus.
                            if (hasFocus) {
                                mFocusStartTime = System.currentTimeMillis();
                            } else {
                                // No focus was ever gained, so there is nothing to add.
                                if (mFocusStartTime > 0) {
                                    long delta = System.currentTimeMillis() - mFocusStartTime;
                                    if (mShowStartTime > 0) {
                                        // Ad time starts at the show moment when the ad appeared
                                        // during this focus span: focus at 1000, show at 1500,
                                        // blur at 4000 adds 2500 to ad time and 3000 to container
                                        // time; later spans add their whole length.
                                        if (mAdShowTime == 0 && mShowStartTime > mFocusStartTime) {
                                            // 广告曝光开始计时，同时广告也是可见的
                                            long deltaAd = System.currentTimeMillis() - mShowStartTime;
                                            if (deltaAd > 0) {
                                                mAdShowTime += deltaAd;
                                            }
                                        } else {
                                            if (delta > 0) {
                                                mAdShowTime += delta;
                                            }
                                        }
                                    }
                                    // Container time counts every focus span, including those
                                    // before the ad was shown; no ad time is added while
                                    // mShowStartTime is 0.
                                    if (delta > 0) {
                                        mContainerShowTime += delta;
                                    }
                                }
                            }
                        }
                    }
            );
        } catch (Exception e) {
            Logger.info(TAG, "addWindowListener Exception : " + e);
        }
    }

    /**
     * Results of getViewCoveredType, sent as covered_type; any non-zero value makes isViewCovered
     * return true.
     */
    public int NOT_COVERED = 0;
    public int COVERED_NOT_TOAL_VIEW_VISIBLE = 1;
    public int COVERED_PARENT_NOT_VISIBLE = 2;
    public int COVERED_OVER_20_PERCENT = 3;
    /**
     * First requires at least 80% of each measured dimension to be visible on screen, then walks
     * up the ancestors looking for a hidden parent or an overlapping later sibling.
     */
    private int getViewCoveredType(View view) {
        View v;
        ViewGroup parent;
        Rect visibleRect = new Rect();
        // getGlobalVisibleRect fills the on-screen part and returns false when nothing of the view
        // is visible.
        boolean partVisible = view.getGlobalVisibleRect(visibleRect);
        // The limit is 80% of the measured size, rounded down. A 250 px height gives 200.
        int viewHeight = view.getMeasuredHeight() * 80 / 100;
        int viewWidth = view.getMeasuredWidth() * 80 / 100;
        boolean totalHeightVisible = visibleRect.height() >= viewHeight ? true : false;
        boolean totalWidthVisible = visibleRect.width() >= viewWidth ? true : false;
        boolean totalViewVisible = partVisible && totalHeightVisible && totalWidthVisible;
        Logger.info(TAG, "isViewCovered "
                + "partVisible = " + partVisible
                + ", totalWidthVisible = " + totalWidthVisible
                + ", totalHeightVisible = " + totalHeightVisible
        );
        // A 300x250 view showing 300x150 fails the height limit of 200 and counts as not fully
        // visible.
        if (!totalViewVisible) {
            return COVERED_NOT_TOAL_VIEW_VISIBLE;
        }

        v = view;
        // The walk stops at the top of the hierarchy, where the parent is no longer a ViewGroup.
        while (v != null && (v.getParent() instanceof ViewGroup)) {
            parent = (ViewGroup) v.getParent();
            if (parent == null) { // 按逻辑来说不会出现
                break;
            }
            if (parent.getVisibility() != View.VISIBLE) {
                Logger.info(TAG, "parent of view is not visible");
                return COVERED_PARENT_NOT_VISIBLE;
            }
            // Only siblings after the view in child order are checked, since by default they are
            // drawn above it.
            int index = indexOfViewInParent(v, parent);
            // Each sibling is compared with the original view's visible rect, not the current
            // ancestor's.
            for (int i = index + 1; i < parent.getChildCount(); i++) {
                View vTemp = parent.getChildAt(i);
                if (vTemp == null) {
                    continue;
                } else if (vTemp.getVisibility() != View.VISIBLE) {
                    continue;
                }
                Rect tempVisibleRect = new Rect();
                vTemp.getGlobalVisibleRect(tempVisibleRect);
                // The first visible sibling covering more than 20% ends the search.
                if (isIntersect(visibleRect, tempVisibleRect)) {
                    Logger.e(TAG, "isViewCovered intersects ");
                    return COVERED_OVER_20_PERCENT;
                }
            }

            v = parent;
        }

        return NOT_COVERED;
    }

    /**
     * Returns true for a missing container without an event, and true with a tracked covered event
     * for any non-zero cover type.
     */
    private boolean isViewCovered(AdInfo adInfo) {
        if (mContainer == null) {
            return true;
        }
        try {
            int coverType = getViewCoveredType(mContainer);
            Logger.info(TAG, "coveredType = " + coverType);
            if (coverType == NOT_COVERED) {
                return false;
            }
            HashMap map = new HashMap();
            map.put("ad_posid", mPosId);
            map.put("app_pkg", mContext.getPackageName());
            addAdInfo(adInfo, map);
            map.put("covered_type", coverType);
            Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_AD_IS_COVERED, map);
            return true;
        } catch (Exception e) {
            Logger.info(TAG, "getViewCoveredType Exception = " + e);
        }
        return false;
    }

    /**
     * True when the overlap exceeds 20% of rect1's area.
     */
    private boolean isIntersect(Rect rect1, Rect rect2) {
        long intersect = getIntersectSpace(rect1, rect2);
        long rect1Space = (long)rect1.width() * rect1.height();
        if (intersect <= 0) {
            return false;
        } else if ((intersect) > (rect1Space / 100 * 20)) {
            return true;// 相交部分超过20%
        } else {
            return false;
        }
    }

    /**
     * Area of the overlap of two rects, or 0 when they do not overlap.
     */
    private long getIntersectSpace(Rect rect1, Rect rect2) {
        int width = Math.min(rect1.right, rect2.right) - Math.max(rect1.left, rect2.left);
        int height = Math.min(rect1.bottom, rect2.bottom) - Math.max(rect1.top, rect2.top);
        // (0,0,100,100) and (50,80,200,200) give width 50 and height 20, area 1000; disjoint rects
        // give a side of 0 or less and return 0.
        if (width <= 0 || height <= 0) {
            return 0;
        }
        // Multiplied as long so large rects cannot overflow int.
        return (long)width * height;
    }


    /**
     * Downloads every URL in the cache_image_list extra into Glide's cache on the pool, one after
     * another; a failed URL is skipped.
     */
    private void cacheAsset(final AdInfo adInfo) {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Object obj = adInfo.getExtra("cache_image_list");
                if (null != obj && obj instanceof List) {
                    List<String> imgList = (List<String>) obj;
                    if (null != imgList && imgList.size() > 0) {
                        for (String imgUrl : imgList) {
                            try {
                                // Unlike loadImage this lookup may use the network, and get()
                                // blocks the pool thread until each download ends.
                                File iconDest = Glide.with(mContext).downloadOnly().load(imgUrl).submit().get();
                                if (null != iconDest) {
                                    Logger.info(TAG, "cacheAsset success");
                                } else {
                                    Logger.info(TAG, "cacheAsset failed");
                                }
                            } catch (Exception e) {
                                // 单张图片缓存失败时继续缓存下一张
                            }
                        }
                    }
                }
            }
        });
    }
    /**
     * Returns getChildCount() when v is not found, so the sibling loop in getViewCoveredType
     * checks nothing at that level.
     */
    private int indexOfViewInParent(View v, ViewGroup parent) {
        int index;
        for (index = 0; index < parent.getChildCount(); index++) {
            if (parent.getChildAt(index) == v) {
                break;
            }
        }
        return index;
    }
    /**
     * Schedules cacheAsset only when the extra is a List; an earlier pending request is removed so
     * only the latest one runs.
     */
    private void cacheAssetDelayed(AdInfo adInfo, long ms) {
        Object obj = adInfo.getExtra("cache_image_list");
        if (null != obj && obj instanceof List) {
            mHandler.removeMessages(MSG_CAHCE_ASSET);
            Message msg = new Message();
            msg.what = MSG_CAHCE_ASSET;
            msg.obj = adInfo;
            mHandler.sendMessageDelayed(msg, ms);
        }
    }

    public boolean mIsDotAdShowTime = false; // 展示时长 事件上报标志位

    /**
     * Latency report for a timeout or a failed image load; shares mIsDotAdUseTime with the success
     * report, so at most one latency event is sent per instance.
     */
    private void eventAdUseTime(AdInfo adInfo, int mErrorCode) {
        if (adInfo == null) {
            Logger.e(TAG, "eventAdUseTime adInfo is null");
            return;
        }

        if (mIsDotAdUseTime) {
            return;
        }

        mIsDotAdUseTime = true;
        HashMap map = new HashMap<>();
        map.put("ad_posid", mPosId);
        map.put("app_pkg", mContext.getPackageName());
        addAdInfo(adInfo, map);

        // Times the requester stored on the AdInfo; missing extras read as 0.
        long reqStartTime = adInfo.getLongExtra("req_start_time", 0);
        long reqSuccessTime = adInfo.getLongExtra("req_success_time", 0);
        // t1 is create to requester start, t2 the requester's own start to success, t3 success to
        // callback, t4 callback to show, t5 create to show.
        long t1 = reqStartTime - mRequetAdStarTime;
        long t2 = reqSuccessTime - reqStartTime;
        long t3 = mRequetSucessTime - reqSuccessTime;
        long t4 = mShowStartTime - mRequetSucessTime;
        long t5 = mShowStartTime - mRequetAdStarTime;

        map.put("img_is_cache", mImageIsCache);
        map.put("code", mErrorCode);

        // Negative values are left out: on a failed load mShowStartTime is 0, so t4 and t5 are
        // dropped.
        if (t1 >= 0) {
            map.put("t1", t1);
        }
        if (t2 >= 0) {
            map.put("t2", t2);
        }
        if (t3 >= 0) {
            map.put("t3", t3);
        }
        if (t4 >= 0) {
            map.put("t4", t4);
        }
        if (t5 >= 0) {
            map.put("t5", t5);
        }
        Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_REQUEST_AD_USE_TIME, map);

    }

    /**
     * Used as the minimum container alpha in the delayed check: 0.5 fails, 0.8 passes.
     */
    public final float MIN_SHOW_AREA = 0.8f;

    public final long MIN_CLICK_TIME = 2000;

    /**
     * Shared with eventAdShowUseTime; set true by whichever latency event is sent first and never
     * cleared in this class.
     */
    public boolean mIsDotAdUseTime = false;  // 广告耗时 事件上报标志位

    /**
     * Success latency report with code 0; it stamps the show time even when the event is
     * suppressed, because the focus listener needs it.
     */
    private void eventAdShowUseTime(AdInfo adInfo) {

        mShowStartTime = System.currentTimeMillis();

        // Only a show time after the request start is reported, guarding against a clock that
        // moved backwards.
        if (mShowStartTime > mRequetAdStarTime) {
            if (mIsDotAdUseTime) {
                return;
            }

            mIsDotAdUseTime = true;
            HashMap map = new HashMap<>();
            map.put("ad_posid", mPosId);
            map.put("app_pkg", mContext.getPackageName());
            addAdInfo(adInfo, map);

            long reqStartTime = adInfo.getLongExtra("req_start_time", 0);
            long reqSuccessTime = adInfo.getLongExtra("req_success_time", 0);
            long t1 = reqStartTime - mRequetAdStarTime;
            long t2 = reqSuccessTime - reqStartTime;
            long t3 = mRequetSucessTime - reqSuccessTime;
            long t4 = mShowStartTime - mRequetSucessTime;
            long t5 = mShowStartTime - mRequetAdStarTime;

            map.put("img_is_cache", mImageIsCache);
            map.put("code", 0);

            // Unlike the failure report, all five values are sent even when negative.
            map.put("t1", t1);
            map.put("t2", t2);
            map.put("t3", t3);
            map.put("t4", t4);
            map.put("t5", t5);

            Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_REQUEST_AD_USE_TIME, map);
        }
    }


    /**
     * isDestroyed needs API 17; older devices always report not destroyed.
     */
    private boolean isActivityDestroyed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (mActivity != null && mActivity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the container is under 300 dp wide or 50 dp tall; a null container returns false.
     */
    private boolean isShowSpaceSmall() {
        if (mContainer != null) {

            // dp2px depends on density: at 2.0 the limits are 600 and 100 px, so a 640x90
            // container is too small.
            if (DP_50 <= 0) {
                DP_50 = DisplayUtils.dp2px(mContext, 50.0f);
            }

            if (DP_300 <= 0) {
                DP_300 = DisplayUtils.dp2px(mContext, 300.0f);
            }

            int width = mContainer.getWidth();
            int height = mContainer.getHeight();

            if (width < DP_300 || height < DP_50) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Whether the last loadImage found its image in the cache, sent as img_is_cache in the latency
     * events.
     */
    public boolean mImageIsCache = false;

    /**
     * Stamps the show time now, then after the delay decides on the main thread whether the
     * exposure is valid.
     */
    private void checkAdShowDelayed(final AdInfo adInfo, long delay) {
        try {
            eventAdShowUseTime(adInfo);
            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The checks run in order and only the first failing one is tracked.
                        if (mContainer == null
                                || isActivityDestroyed()) {
                            HashMap map = new HashMap();
                            map.put("ad_posid", mPosId);
                            map.put("app_pkg", mContext.getPackageName());
                            addAdInfo(adInfo, map);
                            Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_ACTIVITY_DESTROYED, map);
                            Logger.info(TAG, "activity is destroyed");
                        } else if (mContainer.getVisibility() != View.VISIBLE || mContainer.getAlpha() < MIN_SHOW_AREA) {
                            HashMap map = new HashMap();
                            map.put("ad_posid", mPosId);
                            map.put("app_pkg", mContext.getPackageName());
                            addAdInfo(adInfo, map);
                            Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_CONTAINER_NOT_VISIBILITY, map);
                            Logger.info(TAG, "container not visibility");
                        } else if (isShowSpaceSmall()) {
                            HashMap map = new HashMap();
                            map.put("ad_posid", mPosId);
                            map.put("app_pkg", mContext.getPackageName());
                            addAdInfo(adInfo, map);
                            map.put("container_w", mContainer.getWidth());
                            map.put("container_h", mContainer.getHeight());
                            map.put("screen_density", Device.getScreenDensity(mContext));
                            Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_CONTAINER_W_OR_H_INVALID, map);
                            Logger.info(TAG, "container width or height invalid");
                        } else if (isViewCovered(adInfo)) {
                            Logger.info(TAG, "isViewCovered");
                        } else {
                            // Only an exposure that passes every check marks a valid show and
                            // reports it through the AdInfo.
                            mIsValidShow = true;
                            adInfo.onAdShow(mContainer);
                        }

                        // Tracking is turned back on whatever the outcome of the checks.
                        TrackerStatAgent.getInstance().setEventOn(true);
                    }
                }, delay);
            }
            return;
        } catch (Exception e) {
            Logger.info(TAG, "checkIfNeedShowAd Exception : " + e);
        }
    }

    /**
     * Adds the ad's identifiers to a tracking map; does nothing when either argument is null.
     */
    private void addAdInfo(AdInfo adInfo, HashMap map) {
        if (map == null || adInfo == null) {
            return;
        }
        String adId = adInfo.getAdsenseUniId();
        String requestId = adInfo.getRequestId();
        Object transData = adInfo.getExtra("trans_data");
        int adType = adInfo.getAdType();
        map.put("ad_id", adId);
        map.put("ad_request_id", requestId);
        map.put("trans_data", transData);
        map.put("ad_type", adType);
    }

    /**
     * Loads from the cached file when one exists, otherwise from the URL, with a listener that
     * settles the timeout and show reporting.
     */
    private void showImageView(final AdInfo adinfo, final ImageView imageView, File local, String imgUrl) {
        final boolean isCacheImg = local != null && local.exists();
        // Both callbacks return false, so Glide still handles the result itself and sets the
        // drawable into the view.
        RequestListener loadListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Logger.info(TAG, "load image failed when show image view.");
                // 失败就不显示了
                mHandler.removeMessages(MSG_EVENT_REQUEST_TIMEOUT);

                // After a timeout only latency is reported with 1001; the listener already
                // received its failure.
                if (isTimeout) {
                    eventAdUseTime(adinfo, 1001);
                    return false;
                }

                if (mListener != null) {
                    mListener.onAdFailed(1003, ErrorCode.getErrorMsg(1003));
                }
                eventAdUseTime(adinfo, 1003);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Cancels the pending timeout; if it already fired, the image is still displayed
                // but only a latency event with 1001 is sent.
                mHandler.removeMessages(MSG_EVENT_REQUEST_TIMEOUT);

                if (isTimeout) {
                    mShowStartTime = System.currentTimeMillis(); // 展示的时间点
                    eventAdUseTime(adinfo, 1001);
                    return false;
                }

                Logger.info(TAG, "load image success when show image view.");
                // With no listener mIsShow stays false, so clicks are ignored and no exposure
                // check is scheduled.
                if (!mIsShow && mListener != null) {
                    mIsShow = true;
                    mListener.onAdShow();
                    checkAdShowDelayed(adinfo, 200);// 200ms之后校验 校验曝光是否有效
                }

                // Flag views appear only with a loaded image, so a failed load shows no ad label.
                if (adFlagView != null) {
                    adFlagView.setVisibility(View.VISIBLE);
                }
                if (adFlagImageView != null) {
                    adFlagImageView.setVisibility(View.VISIBLE);
                }
                // 如果有缓存图片，延时28秒缓存
                if (adinfo.getExtra("cache_image_list") != null) {
                    // cacheAssetDelayed starts prefetching only if the extra is a List, 28000 ms
                    // after the image appears.
                    cacheAssetDelayed(adinfo, 28 * 1000);
                }
                return false;
            }
        };
        // Application context keeps the load independent of the activity's lifecycle.
        if (isCacheImg) {
            Glide.with(mContext.getApplicationContext())
                    .load(local)
                    .listener(loadListener)
                    .into(imageView);
        } else {
            Glide.with(mContext.getApplicationContext())
                    .load(imgUrl)
                    .listener(loadListener)
                    .into(imageView);
        }
    }
}
