/*
 * Loads one splash ad for a placement, renders it as a full-size image or a muted video, hands the
 * ad view to the host's container through a listener callback, and reports timing, visibility and
 * coverage events. create starts the request and arms a main-thread timeout. The request callback
 * builds the view, and whichever of the image, the video cover image or the prepared video arrives
 * first triggers onAdShow, the skip countdown and a delayed visibility check. One main-looper
 * Handler drives the timeout, the one-second countdown and deferred asset caching, while flags
 * such as isTimeout, mIsShow and mIsDotAdUseTime keep each outcome from being reported twice.
 */
package com.zalnenor.loader.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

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
import com.zalnenor.loader.AdInfo;
import com.zalnenor.loader.AdRequester;
import com.zalnenor.loader.ClickInfo;
import com.zalnenor.loader.CloverApi;
import com.zalnenor.loader.code.DismissCode;
import com.zalnenor.loader.code.ErrorCode;
import com.zalnenor.loader.listener.SpecificSplashViewListener;
import com.bc.loader.view.AdView;
import com.zalnenor.loader.view.SpecificSplashView;
import com.zalnenor.tracker.Tracker;
import com.zalnenor.tracker.TrackerEventType;
import com.zalnenor.tracker.TrackerStatAgent;
import com.zalnenor.utils.SharedPreferencesUtils;
import com.hs.feed.lib.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The constructor is private, so instances come only from Builder.build. create must be called
 * afterwards to start loading. mActivity must be set, or createCloverSplashView discards the
 * response and the pending timeout is left to fire.
 */
public class SpecificSplashAd extends AdView implements SpecificSplashView {
    /**
     * The three message codes handled by mHandler are the request timeout, one countdown tick and
     * a deferred asset-caching run.
     */
    public static final int MSG_EVENT_REQUEST_TIMEOUT = 1;
    public static final int MSG_WHAT_SKIP_TIME = 2;
    public static final int MSG_CAHCE_ASSET = 3;
    /**
     * Counted in seconds, because each countdown tick reposts itself 1000 ms later. It is used
     * when the ad supplies neither an image duration nor a video duration.
     */
    public static final int DEFAULT_SKIP_TIME = 5;        /* 超时未跳过时s/秒 */
    /**
     * MIN_REQUEST_TIME is the floor Builder.setTimeout applies. DEFAULT_REQUEST_TIME only seeds
     * mTimeout, because build always overwrites mTimeout with the builder's value.
     */
    public static final int MIN_REQUEST_TIME = 3000;
    public static final int DEFAULT_REQUEST_TIME = 5000;    /* 超时未展示应用时间ms/毫秒 */
    public static final String TAG = "SplashView";
    /**
     * One debounce window is shared by the built-in skip button and onCustomSkipClick through
     * mLastClickSkipTime, so a tap on either within 2000 ms of the last accepted one is ignored.
     */
    public final long MIN_CLICK_SKIP_TIME = 2000L;//最小跳过时间间隔

    public Activity mActivity;
    public View adView;

    public ViewGroup mContainer;

    public ImageView mMuteBtn;

    public VideoView videoPlayer;
    public MediaPlayer mMediaPlayer;
    public ImageView mVideoImageView;

    public SpecificSplashViewListener mListener;
    public TextView adFlagView;
    public TextView skipView;
    public ImageView adFlagImageView;
    public int width;
    public int height;
    public ExecutorService mThreadPool = GlobalThreadPool.getFixedThreadPool();
    /**
     * The window focus listener accumulates these visible-time totals, and the window detach
     * listener reports them once.
     */
    public long mContainerShowTime = 0L;
    public long mAdShowTime = 0L;
    public long mFocusStartTime = 0L;
    /**
     * The request start is stamped in create, the success in onSuccess, and the show start in
     * eventAdShowUseTime or in the timed-out callbacks. The use-time events turn their differences
     * into t1 through t5.
     */
    public long mRequetAdStarTime = 0L;
    public long mRequetSucessTime = 0L;
    public long mShowStartTime = 0L;
    public boolean mIsShow;
    public AdInfo mAdInfo = null;
    public ClickInfo mClickInfo;
    public ClickInfo mRawClickInfo;

    /**
     * Becomes true only when checkAdShowDelayed finds the container visible, large enough and not
     * covered. The show-time event on window detach is sent only after such a show.
     */
    public boolean mIsValidShow = false;

    public int mSkipTime = DEFAULT_SKIP_TIME;
    public long mTimeout = DEFAULT_REQUEST_TIME;

    public boolean mIsClicked;
    public boolean mIsSkipClicked;
    /**
     * When true, the built-in skip text and countdown are used. When false, the skip view is never
     * looked up, and the host is expected to call onCustomSkipClick and onCustomTimerOver.
     */
    public boolean mShowSkip = true;
    public long mLastClickSkipTime;
    public boolean isMute = true;
    /**
     * Result codes of getViewCoveredType. isViewCovered reports any value other than NOT_COVERED
     * and withholds the show.
     */
    public int NOT_COVERED = 0;     // view完全没有被遮挡
    public int COVERED_NOT_TOAL_VIEW_VISIBLE = 1;     // view可见区域被遮挡， view完全不可见
    public int COVERED_PARENT_NOT_VISIBLE = 2;     // 父节点不可见,不可见的原因未知
    public int COVERED_OVER_20_PERCENT = 3;       // view超过20%被遮挡
    public boolean mIsDotAdShowTime = false;
    public boolean mIsDotAdUseTime = false;
    public boolean isTimeout = false;
    public boolean mImageIsCache = false;
    /**
     * Reset in create. Both the video-prepared callback and the cover-image callback check it, so
     * only the first of them starts the countdown.
     */
    private boolean mSkipCountdownStarted = false;
    /**
     * Bound to the main looper, so the timeout, the countdown ticks and the caching dispatch all
     * run on the UI thread, where the view and listener calls they make belong.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Fires mTimeout ms after create unless an image load, image failure or video
                // prepare has removed it first. isTimeout is set only when a listener exists. Once
                // set, late arrivals record a use-time event with code 1001 and do not show the
                // ad.
                case MSG_EVENT_REQUEST_TIMEOUT:
                    if (mListener != null) {
                        TrackerStatAgent.getInstance().setEventOn(true);
                        mListener.onAdFailed(1001, ErrorCode.getErrorMsg(1001));
                        Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_TIMEOUT, null);
                        isTimeout = true;
                    }
                    break;
                case MSG_WHAT_SKIP_TIME:
                    if (!mShowSkip) {
                        break;
                    }
                    // arg1 holds the seconds remaining, and each tick reposts itself with one less
                    // after 1000 ms. With mSkipTime 5, the messages carry 5, 4, 3, 2, 1 and 0, so
                    // the TIME_OVER dismissal comes about five seconds after the first tick.
                    int time = msg.arg1;
                    if (time > 0) {
                        // A destroyed activity stops the countdown entirely. isDestroyed exists
                        // only from API 17, so older devices keep ticking.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity != null && mActivity.isDestroyed()) {
                            removeMessages(MSG_WHAT_SKIP_TIME);
                            break;
                        }
                        Message message = obtainMessage(MSG_WHAT_SKIP_TIME);
                        message.arg1 = time - 1;
                        sendMessageDelayed(message, 1000);
                    } else {
                        // At zero the listener gets TIME_OVER and the ad is told its show ended.
                        // On API 17 and later this is skipped for a destroyed activity. Exceptions
                        // from onAdShowEnd are caught so they cannot escape handleMessage.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (mListener != null && mActivity != null && !mActivity.isDestroyed()) {
                                mListener.onAdDismiss(DismissCode.TIME_OVER);
                                try {
                                    if (mAdInfo != null) {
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
                                    if (mAdInfo != null) {
                                        mAdInfo.onAdShowEnd();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;
                case MSG_CAHCE_ASSET:
                    // cacheAssetDelayed stores the AdInfo in obj. Any other object is ignored.
                    Object object = msg.obj;
                    if (object instanceof AdInfo) {
                        cacheAsset((AdInfo) object);
                    }
                    break;
            }
        }
    };

    private SpecificSplashAd(Context context) {
        super(context);
    }

    @Override
    public void create(int width, int height) {
        // Tracker events stay off while loading. They are switched back on by the timeout, by a
        // request or display failure, or at the end of the delayed show check.
        TrackerStatAgent.getInstance().setEventOn(false);
        // A zero timeout, which is what build passes when setTimeout was never called, arms no
        // timeout at all.
        if (mTimeout > 0) {
            mHandler.sendEmptyMessageDelayed(MSG_EVENT_REQUEST_TIMEOUT, mTimeout);
        }
        // Per-request state is cleared so a later create starts fresh. The click and skip flags
        // and mIsDotAdUseTime are not touched here.
        mShowStartTime = 0L;
        mSkipCountdownStarted = false;
        mRequetSucessTime = 0L;
        mRequetAdStarTime = System.currentTimeMillis();
        mAdInfo = null;
        mIsShow = false;
        mImageIsCache = false;
        mClickInfo = new ClickInfo();
        mRawClickInfo = new ClickInfo();
        this.width = width;
        this.height = height;
        Logger.info(TAG, "width = " + this.width + ", height = " + this.height);
        // A zero in either dimension replaces both values with the screen size. For example,
        // create(1080, 0) yields the full screen width and height.
        if (this.width == 0 || this.height == 0) {
            /* 没有设置width， height， 默认使用开屏全屏尺寸 */
            this.width = Device.getScreenWidth(mContext);
            this.height = Device.getScreenHeight(mContext);
        }
        AdRequester adRequester = CloverApi.getInstance()
            .getAdRequester(
                mPosId, new AdRequester.AdRequestCallback() {
                    @Override
                    public void onSuccess(String posId, List<AdInfo> ads) {
                        // The success time is stamped before the timeout check, so a late
                        // response's use-time event can still carry t3. The timeout is not removed
                        // here; it stays armed until the image loads or fails, or the video
                        // prepares, so a slow image download still counts toward mTimeout.
                        mRequetSucessTime = System.currentTimeMillis();
                        if (isTimeout) {
                            if (ads != null && !ads.isEmpty()) {
                                eventAdUseTime(ads.get(0), 1001);
                            }
                            return;
                        }
                        createCloverSplashView(ads);
                    }

                    @Override
                    public void onFailed(String posId, String err) {
                        // A failure cancels the timeout. If the timeout already reported 1001, the
                        // failure is dropped, so the listener sees only one onAdFailed.
                        mHandler.removeMessages(MSG_EVENT_REQUEST_TIMEOUT);
                        if (isTimeout) {
                            return;
                        }
                        TrackerStatAgent.getInstance().setEventOn(true);
                        if (mListener != null) {
                            mListener.onAdFailed(1000, err);
                        }
                    }
                }, false, this.width, this.height);
        // mRequetAdStarTime is handed to the requester as well. The same value serves here as the
        // baseline subtracted for t1 and t5.
        adRequester.setAdType(2);
        adRequester.setRequetAdStarTime(mRequetAdStarTime);
        adRequester.requestAd();
    }

    /**
     * This method acts only when the built-in skip is hidden. Taps are debounced by 2000 ms, and
     * Math.abs keeps the debounce working if the clock moves backwards. onAdClose runs at most
     * once because mIsSkipClicked is shared with the built-in button. No listener callback is made
     * here.
     */
    public void onCustomSkipClick() {
        if (!mShowSkip) {
            long millis = System.currentTimeMillis();
            if (Math.abs(millis - mLastClickSkipTime) < MIN_CLICK_SKIP_TIME) {
                Logger.info(TAG, "click bcad_skip too fast");
                return;
            }
            mLastClickSkipTime = millis;
            if (!mIsSkipClicked) {
                mIsSkipClicked = true;
                if (mAdInfo != null) {
                    mAdInfo.onAdClose();
                }
            }
        }
    }

    /**
     * This ends the show only in custom-skip mode and only if the user has not already skipped, so
     * a skipped ad does not also get onAdShowEnd.
     */
    public void onCustomTimerOver() {
        if (!mShowSkip && !mIsSkipClicked) {
            /* 自定义skip时, 计时器倒计时结束 */
            if (mAdInfo != null) {
                mAdInfo.onAdShowEnd();
            }
        }
    }

    /**
     * Only the first ad in the list is used. An empty or null list is just logged, and the
     * still-armed timeout later reports 1001.
     */
    private void createCloverSplashView(final List<AdInfo> ads) {
        if (mActivity == null) {
            Logger.info(TAG, "createCloverSplashView. mActivity is null");
            return;
        }
        if (ads != null && !ads.isEmpty()) {
            final AdInfo adinfo = ads.get(0);
            // A null first entry reports 1002. The timeout is cancelled only when a listener is
            // present.
            if (adinfo == null) {
                if (mListener != null) {
                    mListener.onAdFailed(1002, ErrorCode.getErrorMsg(1002));
                    mHandler.removeMessages(MSG_EVENT_REQUEST_TIMEOUT);
                }
                TrackerStatAgent.getInstance().setEventOn(true);
                return;
            }
            mAdInfo = adinfo;

            String videoUrl = adinfo.getVideoUrl();
            // A non-empty video URL selects the video layout. Anything else uses the image layout.
            boolean isVideoSplash = !TextUtils.isEmpty(videoUrl);
            if (isVideoSplash) {
                adView = LayoutInflater.from(mActivity).inflate(R.layout.feedad_layout_splash_view_video, null, false);
            } else {
                adView = LayoutInflater.from(mActivity).inflate(R.layout.feedad_layout_splash_view_image, null, false);
            }
            // Records local and screen coordinates of the press and release into the two ClickInfo
            // objects used when reporting a click. It returns false so the click listener still
            // receives the tap.
            adView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mClickInfo.setDownX((int) event.getX());
                        mClickInfo.setDownY((int) event.getY());
                        mRawClickInfo.setDownX((int) event.getRawX());
                        mRawClickInfo.setDownY((int) event.getRawY());
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        mClickInfo.setUpX((int) event.getX());
                        mClickInfo.setUpY((int) event.getY());
                        mRawClickInfo.setUpX((int) event.getRawX());
                        mRawClickInfo.setUpY((int) event.getRawY());
                    }
                    return false;
                }
            });
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap counts only after onAdShow has been issued, and only once per create.
                    if (mIsShow && !mIsClicked) {
                        mIsClicked = true;
                        if (mListener != null) {
                            mListener.onAdClick();
                        }
                        adinfo.onAdClicked(mActivity, adView, mClickInfo, mRawClickInfo);
                    }
                }
            });
            if (mShowSkip) {
                skipView = (TextView) adView.findViewById(R.id.id_skip_text);
                skipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long current = System.currentTimeMillis();
                        // Accepted taps remove any pending countdown tick, so a TIME_OVER
                        // dismissal cannot follow the CLICK_SKIP dismissal. onAdClose is guarded
                        // to run once.
                        if (Math.abs(current - mLastClickSkipTime) < MIN_CLICK_SKIP_TIME) {
                            Logger.info(TAG, "click bcad_skip too fast");
                            return;
                        }
                        mLastClickSkipTime = current;
                        mHandler.removeMessages(MSG_WHAT_SKIP_TIME);
                        if (mListener != null) {
                            mListener.onAdDismiss(DismissCode.CLICK_SKIP);
                        }
                        if (!mIsSkipClicked) {
                            mIsSkipClicked = true;
                            adinfo.onAdClose();
                        }
                    }
                });
            }

            String adFlag = adinfo.getAdFlag();
            if (!TextUtils.isEmpty(adFlag)) {
                Logger.info(TAG, "adFlag: " + adFlag);
                adFlagView = (TextView) adView.findViewById(R.id.id_ad_flag_text);
                adFlagView.setText(adFlag);
            }
            // The sponsor image is looked up only when the extra is true. It remains hidden until
            // a show callback makes it visible.
            boolean showAdSponsor = adinfo.getBoolenExtra("show_ad_sponsor", false);
            if (showAdSponsor) {
                adFlagImageView = (ImageView) adView.findViewById(R.id.id_ad_flag_img);
            }
            int videoDuration = 0;
            int imgDuration = 0;
            imgDuration = adinfo.getAdDuration();
            if (isVideoSplash) {
                videoDuration = adinfo.getVideoDuration();
            }
            // The ad duration wins over the video duration, which wins over the default. For
            // example, an ad duration of 0 with a video duration of 8 gives 8 seconds; both 0
            // gives 5.
            if (imgDuration > 0) {
                mSkipTime = imgDuration;
            } else if (videoDuration > 0) {
                mSkipTime = videoDuration;
            } else {
                mSkipTime = DEFAULT_SKIP_TIME;
            }
            // The cover image is stretched to the requested size and loaded through the cache
            // probe. The player is kept fully transparent until onPrepared sets its alpha to 1.
            if (isVideoSplash) {
                View videoLayout = adView.findViewById(R.id.id_video_layout);
                if (videoLayout != null) {
                    videoPlayer = (VideoView) videoLayout.findViewById(R.id.id_video_player);
                    mVideoImageView = (ImageView) videoLayout.findViewById(R.id.id_image_view);
                    String videoImgUrl = adinfo.getVideoImgUrl();
                    Logger.info(TAG, "videoImgUrl = " + videoImgUrl);
                    if (mVideoImageView != null && !TextUtils.isEmpty(videoImgUrl)) {
                        mVideoImageView.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams layoutParams = mVideoImageView.getLayoutParams();
                        layoutParams.width = width;
                        layoutParams.height = height;
                        mVideoImageView.setLayoutParams(layoutParams);
                        loadImage(adinfo, mVideoImageView, videoImgUrl, true);
                    }
                    if (videoPlayer != null) {
                        videoPlayer.setAlpha(0.0f);
                    }
                    videoLayout.setVisibility(View.VISIBLE);
                    showVideoPlayer(adinfo, adView, videoUrl);
                }
            } else {
                // The image view is sized to the requested width and height. Its Glide callback in
                // showImageView decides between showing and failing.
                ImageView adImageView = (ImageView) adView.findViewById(R.id.id_splash_image);
                if (adImageView != null) {
                    adImageView.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = adImageView.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = height;
                    adImageView.setLayoutParams(layoutParams);
                    String imgUrl = adinfo.getImgUrl();
                    loadImage(adinfo, adImageView, imgUrl, false);
                }
            }
        } else {
            Logger.info(TAG, "createCloverSplashView. adInfo is empty");
            return;
        }
    }

    /**
     * A worker thread asks Glide for a disk-cached copy only, with no network fetch; any exception
     * leaves file null. Display is posted to mHandler because Glide's into must run on the main
     * thread. The cache-hit counters and the hit or miss event are then recorded on the worker.
     */
    private void loadImage(final AdInfo adInfo, final ImageView imageView, final String imgUrl, final boolean isVideo) {
        mThreadPool.execute(
            new Runnable() {
                @Override
                public void run() {
                    File file = null;
                    try {
                        //    加载缓存文件
                        file = Glide.with(mContext).downloadOnly()
                            .load(imgUrl).apply(new RequestOptions().onlyRetrieveFromCache(true)).submit().get();
                    } catch (Exception e) {
                        Logger.info(TAG, "get img from cache failed:  " + e);
                    }
                    final boolean fileExists = null != file && file.exists();
                    final File finalImageFile = file;
                    // Written on the worker thread and later read into img_is_cache in both
                    // use-time events.
                    mImageIsCache = fileExists;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (fileExists) {
                                Logger.info(TAG, "cacheAsset local image exists ");
                                if (isVideo) {
                                    showVideoImageView(adInfo, imageView, finalImageFile);
                                } else {
                                    showImageView(adInfo, imageView, finalImageFile);
                                }
                            } else {
                                Logger.info(TAG, "cacheAsset local image not exists");
                                if (isVideo) {
                                    showVideoImageView(adInfo, imageView, null);
                                } else {
                                    showImageView(adInfo, imageView, null);
                                }
                            }
                        }
                    });
                    // These statistics run after the post, so they may execute while the image is
                    // already being displayed.
                    SharedPreferencesUtils.updateRequestLastCount(mContext);
                    SharedPreferencesUtils.updateCacheHitCount(mContext, fileExists);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("adsense_posid", mPosId);
                    map.put("app_pkg", mContext.getPackageName());
                    addAdInfo(adInfo, map);
                    if (fileExists) {
                        Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_IMAGE_IS_CAHCE, map);
                    } else {
                        Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_IMAGE_NOT_CAHCE, map);
                    }
                }
            });
    }

    /**
     * Runs when the ad view is placed in a container and stamps the show start. Because the
     * request start always precedes it, the branch normally runs, and mIsDotAdUseTime limits it to
     * one report.
     */
    private void eventAdShowUseTime(AdInfo info) {
        mShowStartTime = System.currentTimeMillis();
        if (mShowStartTime > mRequetAdStarTime) {
            /* 已经获取到了广告请求结果 ，采集广告使用时间 */
            if (mIsDotAdUseTime) {
                /* 防止多次汇报 */
                return;
            }
            mIsDotAdUseTime = true;
            HashMap<String, Object> dataMap = new HashMap<>();

            dataMap.put("ad_posid", mPosId);
            dataMap.put("app_pkg", mContext.getPackageName());
            addAdInfo(info, dataMap);

            // t1 is the requester's own start minus ours, t2 is its network time, t3 is the
            // callback delay, t4 is the display time, and t5 is the total. For example, with
            // starts at 1000 and 1010, successes at 1300 and 1320, and a show at 1500, this gives
            // 10, 290, 20, 180 and 500.
            long reqStartTime = info.getLongExtra("req_start_time", 0);
            long reqSucessTime = info.getLongExtra("req_success_time", 0);
            long useReqStartTime = mRequetAdStarTime;
            long useReqSucessTime = mRequetSucessTime;
            long useShowTime = mShowStartTime;

            dataMap.put("img_is_cache", mImageIsCache);
            dataMap.put("code", 0);
            dataMap.put("t1", reqStartTime - useReqStartTime);
            dataMap.put("t2", reqSucessTime - reqStartTime);
            dataMap.put("t3", useReqSucessTime - reqSucessTime);
            dataMap.put("t4", useShowTime - useReqSucessTime);
            dataMap.put("t5", useShowTime - useReqStartTime);
            Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_REQUEST_AD_USE_TIME, dataMap);
        }
    }

    /**
     * Used on timeout and failure paths with codes 1001 or 1003. Unlike the show variant, negative
     * differences are dropped. For example, a timed-out response reaching onSuccess has
     * mShowStartTime 0, so t4 and t5 are omitted.
     */
    private void eventAdUseTime(AdInfo adInfo, int code) {
        if (adInfo == null) {
            Logger.e(TAG, "eventAdUseTime adInfo is null");
            return;
        }
        // The flag is shared with eventAdShowUseTime and create leaves it set, so this object
        // sends at most one use-time event.
        if (mIsDotAdUseTime) {
            /* 防止多次汇报 */
            return;
        }
        mIsDotAdUseTime = true;
        HashMap<String, Object> dataMap = new HashMap<>();

        dataMap.put("ad_posid", mPosId);
        dataMap.put("app_pkg", mContext.getPackageName());
        addAdInfo(adInfo, dataMap);

        long reqStartTime = adInfo.getLongExtra("req_start_time", 0);
        long reqSucessTime = adInfo.getLongExtra("req_success_time", 0);
        long useReqStartTime = mRequetAdStarTime;
        long useReqSucessTime = mRequetSucessTime;
        long useShowTime = mShowStartTime;

        long t1 = reqStartTime - useReqStartTime;
        long t2 = reqSucessTime - reqStartTime;
        long t3 = useReqSucessTime - reqSucessTime;
        long t4 = useShowTime - useReqSucessTime;
        long t5 = useShowTime - useReqStartTime;

        dataMap.put("img_is_cache", mImageIsCache);
        dataMap.put("code", code);
        if (t1 >= 0) {
            dataMap.put("t1", t1);
        }
        if (t2 >= 0) {
            dataMap.put("t2", t2);
        }
        if (t3 >= 0) {
            dataMap.put("t3", t3);
        }
        if (t4 >= 0) {
            dataMap.put("t4", t4);
        }
        if (t5 >= 0) {
            dataMap.put("t5", t5);
        }
        Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_REQUEST_AD_USE_TIME, dataMap);
    }

    /**
     * On a worker thread, each URL in the cache_image_list extra is downloaded at original size
     * into Glide's cache. get() blocks that worker per item. Each item's exception is swallowed,
     * so one bad URL does not stop the rest, and a non-List extra does nothing.
     */
    private void cacheAsset(final AdInfo adInfo) {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Object cache_image_list = adInfo.getExtra("cache_image_list");
                if (cache_image_list != null && cache_image_list instanceof List) {
                    List<String> list = (List<String>) cache_image_list;
                    if (list != null && list.size() > 0) {
                        for (String item : list) {
                            try {
                                File imageFile = Glide.with(mContext).load(item)
                                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                                if (null != imageFile) {
                                    Logger.info(TAG, "cacheAsset success");
                                } else {
                                    Logger.info(TAG, "cacheAsset failed");
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Both callbacks return false, so Glide still applies its normal handling to the target after
     * them.
     */
    private void showImageView(final AdInfo adInfo, final ImageView imageView, File file) {
        RequestListener imageViewRequestListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Logger.info(TAG, "load image failed when show image view.");
                // Any outcome cancels the timeout. After a timeout only a 1001 use-time event is
                // sent. Otherwise the listener gets 1003, and a display-failed event and a 1003
                // use-time event follow.
                mHandler.removeMessages(MSG_EVENT_REQUEST_TIMEOUT);
                if (isTimeout) {
                    eventAdUseTime(adInfo, 1001);
                    return false;
                }
                TrackerStatAgent.getInstance().setEventOn(true);
                if (mListener != null) {
                    mListener.onAdFailed(1003, ErrorCode.getErrorMsg(1003));
                }
                HashMap<String, Object> dataMap = new HashMap<>();
                dataMap.put("ad_posid", mPosId);
                dataMap.put("app_pkg", mContext.getPackageName());
                if (null != adInfo) {
                    dataMap.put("ad_id", adInfo.getAdsenseUniId());
                    dataMap.put("ad_request_id", adInfo.getRequestId());
                    dataMap.put("trans_data", adInfo.getExtra("trans_data"));
                }
                Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_DISPLAY_FAILED, dataMap);
                eventAdUseTime(adInfo, 1003);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // A late image still stamps the show time for the 1001 use-time event, but it is
                // not shown.
                mHandler.removeMessages(MSG_EVENT_REQUEST_TIMEOUT);
                if (isTimeout) {
                    mShowStartTime = System.currentTimeMillis();
                    eventAdUseTime(adInfo, 1001);
                    return false;
                }
                Logger.info(TAG, "load image success when show image view.");
                // mIsShow limits onAdShow to one call. The view is added, and the visibility check
                // scheduled, only when the host calls setContainer with a non-null container.
                if (!mIsShow && mListener != null) {
                    mIsShow = true;
                    mListener.onAdShow(new SpecificSplashViewListener.AdShowHandle() {
                        @Override
                        public void setContainer(ViewGroup container) {
                            mContainer = container;
                            if (mContainer != null) {
                                addWindowListener(mContainer);
                                // The container is emptied so it holds just the ad view. The 200
                                // ms delay gives layout a chance to run before sizes and coverage
                                // are measured.
                                mContainer.removeAllViews();
                                mContainer.addView(adView);
                                checkAdShowDelayed(adInfo, 200);
                            }
                        }
                    }, adInfo != null ? adInfo.getTitle() : "");
                }
                if (adFlagView != null) {
                    adFlagView.setVisibility(View.VISIBLE);
                }
                if (adFlagImageView != null) {
                    adFlagImageView.setVisibility(View.VISIBLE);
                }
                // In the image layout this callback is the only place that starts the countdown,
                // so no mSkipCountdownStarted guard is applied.
                if (skipView != null) {
                    if (mShowSkip) {
                        skipView.setVisibility(View.VISIBLE);
                        Message msg = mHandler.obtainMessage(MSG_WHAT_SKIP_TIME);
                        msg.arg1 = mSkipTime;
                        msg.sendToTarget();
                    } else {
                        skipView.setVisibility(View.GONE);
                        mHandler.removeMessages(MSG_WHAT_SKIP_TIME);
                    }

                }

                // Caching is deferred by 28 seconds. cacheAssetDelayed runs only if the extra is
                // actually a List.
                Object cache_image_list = adInfo.getExtra("cache_image_list");
                if (cache_image_list != null) {
                    cacheAssetDelayed(adInfo, 28 * 1000L);
                }
                return false;
            }
        };
        // A cached file is preferred. Otherwise the URL is loaded, which may go to the network.
        if (file != null && file.exists()) {
            Glide.with(mContext.getApplicationContext()).load(file).listener(imageViewRequestListener).into(imageView);
        } else {
            String imgUrl = adInfo.getImgUrl();
            Glide.with(mContext.getApplicationContext()).load(imgUrl).listener(imageViewRequestListener).into(imageView);
        }
    }

    /**
     * Nothing happens without a view, a URL and a player. The mute button flips isMute, sets both
     * channel volumes to 0 or 1 and swaps the icon.
     */
    private void showVideoPlayer(final AdInfo adInfo, final View adView, String videoPath) {
        if (adView == null || TextUtils.isEmpty(videoPath) || videoPlayer == null) {
            return;
        }
        mMuteBtn = (ImageView) adView.findViewById(R.id.id_mute_btn);
        if (mMuteBtn != null) {
            mMuteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before the video is prepared mMediaPlayer is null, so toggling changes only
                    // the flag and the icon.
                    isMute = !isMute;
                    if (isMute) {
                        if (mMediaPlayer != null) {
                            mMediaPlayer.setVolume(0.0f, 0.0f);
                        }
                        mMuteBtn.setImageResource(R.drawable.bcad_ic_qs_mute_mode);
                    } else {
                        if (mMediaPlayer != null) {
                            mMediaPlayer.setVolume(1.0f, 1.0f);
                        }
                        mMuteBtn.setImageResource(R.drawable.bcad_ic_qs_ring_mode);
                    }
                }
            });
        }
        videoPlayer.setVideoURI(Uri.parse(videoPath));
        videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A prepared video cancels the timeout. If the timeout already fired, only the
                // 1001 use-time event is recorded, and playback is not started.
                mHandler.removeMessages(MSG_EVENT_REQUEST_TIMEOUT);
                if (isTimeout) {
                    mShowStartTime = System.currentTimeMillis();
                    eventAdUseTime(adInfo, 1001);
                    return;
                }
                if (!mIsShow && mListener != null) {
                    mIsShow = true;
                    mListener.onAdShow(new SpecificSplashViewListener.AdShowHandle() {
                        @Override
                        public void setContainer(ViewGroup container) {
                            mContainer = container;
                            if (mContainer != null) {
                                addWindowListener(mContainer);
                                mContainer.removeAllViews();
                                mContainer.addView(adView);
                                checkAdShowDelayed(adInfo, 200);
                            }
                        }
                    }, adInfo != null ? adInfo.getTitle() : "");
                }
                // The player becomes visible and always starts muted, matching the initial isMute
                // of true. mMediaPlayer is kept for the mute button.
                videoPlayer.setAlpha(1.0f);
                videoPlayer.setVisibility(View.VISIBLE);
                mMediaPlayer = mp;
                mp.setVolume(0.0f, 0.0f);
                mp.start();
                if (adFlagView != null) {
                    adFlagView.setVisibility(View.VISIBLE);
                }
                if (adFlagImageView != null) {
                    adFlagImageView.setVisibility(View.VISIBLE);
                }
                if (skipView != null) {
                    if (mShowSkip) {
                        skipView.setVisibility(View.VISIBLE);
                        // The cover-image callback may already have started the countdown, and
                        // this guard prevents a second chain of ticks.
                        if (!mSkipCountdownStarted) {
                            mSkipCountdownStarted = true;
                            Message msg = mHandler.obtainMessage(MSG_WHAT_SKIP_TIME);
                            msg.arg1 = mSkipTime;
                            msg.sendToTarget();
                        }
                    } else {
                        mHandler.removeMessages(MSG_WHAT_SKIP_TIME);
                        skipView.setVisibility(View.GONE);
                    }
                }

                if (mMuteBtn != null) {
                    mMuteBtn.setVisibility(View.VISIBLE);
                }
                // The cover is hidden 300 ms after playback starts. The completion listener shows
                // it again when the video ends.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mVideoImageView != null) {
                            mVideoImageView.setVisibility(View.GONE);
                        }
                    }
                }, 300);
            }
        });
        videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mVideoImageView != null) {
                    mVideoImageView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * A cover-image failure is only logged, so the ad then waits for the video to prepare or for
     * the timeout. A successful load can show the ad and start the countdown before the video is
     * ready.
     */
    private void showVideoImageView(final AdInfo adinfo, final ImageView imageView, File file) {
        RequestListener imageViewRequestListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Logger.info(TAG, "load image failed when show image view.");
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                Logger.info(TAG, "load image success when show image view.");
                mHandler.removeMessages(MSG_EVENT_REQUEST_TIMEOUT);
                if (isTimeout) {
                    mShowStartTime = System.currentTimeMillis();
                    // mAdInfo is the field set in createCloverSplashView to the same ad that was
                    // passed in as adinfo.
                    eventAdUseTime(mAdInfo, 1001);
                    return false;
                }
                if (!mIsShow && mListener != null) {
                    mIsShow = true;
                    mListener.onAdShow(new SpecificSplashViewListener.AdShowHandle() {
                        @Override
                        public void setContainer(ViewGroup container) {
                            mContainer = container;
                            if (mContainer != null) {
                                addWindowListener(mContainer);
                                mContainer.removeAllViews();
                                mContainer.addView(adView);
                                checkAdShowDelayed(adinfo, 200);
                            }
                        }
                    }, adinfo != null ? adinfo.getTitle() : "");
                }
                if (adFlagView != null) {
                    adFlagView.setVisibility(View.VISIBLE);
                }
                if (adFlagImageView != null) {
                    adFlagImageView.setVisibility(View.VISIBLE);
                }
                if (skipView != null) {
                    if (mShowSkip) {
                        skipView.setVisibility(View.VISIBLE);
                        if (!mSkipCountdownStarted) {
                            mSkipCountdownStarted = true;
                            Message msg = mHandler.obtainMessage(MSG_WHAT_SKIP_TIME);
                            msg.arg1 = mSkipTime;
                            msg.sendToTarget();
                        }
                    } else {
                        skipView.setVisibility(View.GONE);
                        mHandler.removeMessages(MSG_WHAT_SKIP_TIME);
                    }
                }
                // Called on every successful cover load. cacheAssetDelayed itself skips ads
                // without a List extra.
                cacheAssetDelayed(adinfo, 28 * 1000L);
                return false;
            }
        };
        if (file != null && file.exists()) {
            Glide.with(mContext.getApplicationContext()).load(file).listener(imageViewRequestListener).into(imageView);
        } else {
            String videoImgUrl = adinfo.getVideoImgUrl();
            Glide.with(mContext.getApplicationContext()).load(videoImgUrl).listener(imageViewRequestListener).into(imageView);
        }
    }

    /**
     * The show use-time is recorded immediately. After the delay the container is checked in
     * order: missing or destroyed activity, then visibility and alpha, then size, then coverage.
     * Exceptions while scheduling are logged rather than thrown.
     */
    private void checkAdShowDelayed(final AdInfo adInfo, long time) {
        try {
            eventAdShowUseTime(adInfo);
            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A missing container or a destroyed activity produces an event and no
                        // show.
                        if (mContainer == null || isActivityDestroyed()) {
                            /*开屏广告，容器为空或activity已经销毁，埋点日志*/
                            HashMap<String, Object> dataMap = new HashMap<>();
                            dataMap.put("ad_posid", mPosId);
                            dataMap.put("app_pkg", mContext.getPackageName());
                            addAdInfo(adInfo, dataMap);
                            Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_ACTIVITY_DESTROYED, dataMap);
                            Logger.info(TAG, "activity is destroyed");
                        } else {
                            // The container must be VISIBLE with alpha at least 0.8; an alpha of
                            // 0.5, for example, leads to the not-visible event. Only when size and
                            // coverage also pass are mIsValidShow and adInfo.onAdShow applied.
                            if (mContainer.getVisibility() == View.VISIBLE && !(mContainer.getAlpha() < 0.8f)) {
                                if (isShowSpaceSmall()) {
                                    /*开屏广告，视觉空间太小*/
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("ad_posid", mPosId);
                                    map.put("app_pkg", mContext.getPackageName());
                                    addAdInfo(adInfo, map);
                                    map.put("container_w", mContainer.getWidth());
                                    map.put("container_h", mContainer.getHeight());
                                    map.put("screen_density", Device.getScreenDensity(mContext));
                                    Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_CONTAINER_W_OR_H_INVALID, map);
                                    Logger.info(TAG, "container width or height invalid");
                                } else {
                                    if (isViewCovered(adInfo)) {
                                        Logger.info(TAG, "isViewCovered");
                                    } else {
                                        mIsValidShow = true;
                                        adInfo.onAdShow(mContainer);
                                    }
                                }
                            } else {
                                /*广告容器不可见，埋点日志*/
                                HashMap<String, Object> dataMap = new HashMap<>();
                                dataMap.put("ad_posid", mPosId);
                                dataMap.put("app_pkg", mContext.getPackageName());
                                addAdInfo(adInfo, dataMap);
                                Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_CONTAINER_NOT_VISIBILITY, dataMap);
                                Logger.info(TAG, "container not visibility");
                            }
                        }
                        // Reached on every branch, so tracker events are always re-enabled after
                        // the check.
                        TrackerStatAgent.getInstance().setEventOn(true);
                    }
                }, time);
            }
        } catch (Exception e) {
            Logger.info(TAG, "checkIfNeedShowAd Exception : " + e);
        }
    }

    /**
     * Adds the common ad fields to an event map. A null ad or null map leaves the map unchanged.
     */
    private void addAdInfo(AdInfo ad, HashMap<String, Object> map) {
        if (map == null || ad == null) {
            return;
        }
        map.put("ad_id", ad.getAdsenseUniId());
        map.put("ad_request_id", ad.getRequestId());
        map.put("trans_data", ad.getExtra("trans_data"));
        map.put("ad_type", ad.getAdType());
    }

    /**
     * Window attach listeners need API 18, so older devices get no show-time tracking. The timers
     * are zeroed each time the ad is placed in a container.
     */
    private void addWindowListener(View container) {
        try {
            if (container != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    return;
                }
                mContainerShowTime = 0;
                mAdShowTime = 0;
                mFocusStartTime = 0;
                mIsDotAdShowTime = false;
                container.getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                    @Override
                    public void onWindowAttached() {
                        Logger.info(TAG, "onWindowAttached ");
                    }

                    @Override
                    public void onWindowDetached() {
                        // Reports the show-time event once, and only after a valid show.
                        if (!mIsDotAdShowTime && mIsValidShow) {
                            mIsDotAdShowTime = true;
                            Logger.info(TAG, "onWindowDetached"
                                + "  mContainerShowTime = " + mContainerShowTime
                                + ", mAdShowTime = " + mAdShowTime);
                            HashMap<String, Object> dataMap = new HashMap<>();
                            dataMap.put("ad_posid", mPosId);
                            dataMap.put("app_pkg", mContext.getPackageName());
                            addAdInfo(mAdInfo, dataMap);
                            dataMap.put("container_show_time", mContainerShowTime);
                            dataMap.put("ad_show_time", mAdShowTime);
                            dataMap.put("is_click_ad", mIsClicked);
                            dataMap.put("is_click_skip", mIsSkipClicked);
                            if (mContainer != null) {
                                dataMap.put("container_w", mContainer.getWidth());
                                dataMap.put("container_h", mContainer.getHeight());
                            }
                            Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_SHOW_TIME, dataMap);
                        }
                    }
                });
                container.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                    @Override
                    public void onWindowFocusChanged(boolean hasFocus) {
                        Logger.info(TAG, "onWindowFocusChanged hasFocus = " + hasFocus);
                        // Gaining focus stamps the start. Losing it adds the elapsed time to the
                        // container total and, once the ad has shown, to the ad total.
                        if (hasFocus) {
                            mFocusStartTime = System.currentTimeMillis();
                        } else {
                            if (mFocusStartTime > 0) {
                                long nowTime = System.currentTimeMillis();
                                long increaseTime = nowTime - mFocusStartTime;
                                if (mShowStartTime > 0) {
                                    /* 获取到广告成功，记录广告可见时长 */
                                    if (mAdShowTime == 0 && mShowStartTime > mFocusStartTime) {
                                        /* 首次获焦时，增加广告获焦时长 */
                                        long adIncreaseTime = nowTime - mShowStartTime;
                                        if (adIncreaseTime > 0) {
                                            mAdShowTime += adIncreaseTime;
                                        }
                                    } else {
                                        if (increaseTime > 0) {
                                            mAdShowTime += increaseTime;
                                        }
                                    }
                                }
                                if (increaseTime > 0) {
                                    mContainerShowTime += increaseTime;
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.info(TAG, "addWindowListener Exception : " + e);
        }
    }

    /**
     * Returns false below API 17 or when no activity is set.
     */
    private boolean isActivityDestroyed() {
        boolean activityDestroyed = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (mActivity != null && mActivity.isDestroyed()) {
                activityDestroyed = true;
            }
        }
        return activityDestroyed;
    }

    /**
     * The container counts as too small below 70% of screen width or 50% of screen height. On a
     * 1080x1920 screen that means under 756 wide or under 960 tall. A null container counts as not
     * small.
     */
    private boolean isShowSpaceSmall() {
        boolean invalid = false;
        if (mContainer != null) {
            int width = Device.getScreenWidth(mContext);
            int height = Device.getScreenHeight(mContext);
            int cWidth = mContainer.getWidth();
            int cHeight = mContainer.getHeight();
            if (cWidth < (int) (width * 0.7F) || cHeight < (int) (height * 0.5F)) {
                invalid = true;
            }
        }
        return invalid;
    }

    /**
     * A null container counts as covered. An exception while measuring is logged and counts as not
     * covered.
     */
    private boolean isViewCovered(AdInfo ad) {
        if (mContainer == null) {
            return true;
        } else {
            try {
                int coveredType = getViewCoveredType(mContainer);
                Logger.info(TAG, "coveredType = " + coveredType);
                if (coveredType != NOT_COVERED) {
                    HashMap<String, Object> dataMap = new HashMap<>();
                    dataMap.put("ad_posid", mPosId);
                    dataMap.put("app_pkg", mContext.getPackageName());
                    addAdInfo(ad, dataMap);
                    dataMap.put("covered_type", coveredType);
                    Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_AD_IS_COVERED, dataMap);
                    return true;
                }
            } catch (Exception e) {
                Logger.info(TAG, "getViewCoveredType Exception = " + e);
            }
            return false;
        }
    }

    /**
     * First the container's on-screen rectangle must match its measured size in both dimensions;
     * any clipping returns COVERED_NOT_TOAL_VIEW_VISIBLE. Then each ancestor level is checked.
     */
    private int getViewCoveredType(View view) {
        Rect parentRect = new Rect();
        boolean isPartVisible = view.getGlobalVisibleRect(parentRect);
        int parentVisibleHeight = parentRect.bottom - parentRect.top;
        int parentViewHeight = view.getMeasuredHeight();
        boolean isTotalHeightVisible = (parentVisibleHeight >= parentViewHeight);
        int parentVisibleWidth = parentRect.right - parentRect.left;
        int parentViewWidth = view.getMeasuredWidth();
        boolean isTotalWidthVisible = (parentVisibleWidth >= parentViewWidth);
        boolean canView = isPartVisible && isTotalHeightVisible && isTotalWidthVisible;
        Logger.info(TAG, "isViewCovered partVisible = " + isPartVisible + ", totalWidthVisible = " + isTotalWidthVisible
            + ", totalWidthVisible = " + isTotalWidthVisible);
        if (!canView) {
            return COVERED_NOT_TOAL_VIEW_VISIBLE;
        }

        ViewGroup parent;
        View child = view;
        // At each level, an invisible parent returns COVERED_PARENT_NOT_VISIBLE. Later siblings
        // that are visible and not fully transparent are then tested for overlap with the
        // container's rectangle. The walk ends at the first parent that is not a ViewGroup.
        while (child != null && child.getParent() instanceof ViewGroup) {
            parent = (ViewGroup) child.getParent();
            if (parent == null) {
                break;
            }
            if (parent.getVisibility() != View.VISIBLE) {
                Logger.info(TAG, "parent of view is not visible");
                return COVERED_PARENT_NOT_VISIBLE;
            }
            // If the child is not found, the index equals the child count and no siblings are
            // examined at that level.
            int indexOfView = indexOfViewInParent(child, parent);
            // only siblings drawn above the current view can cover it
            for (int i = indexOfView + 1; i < parent.getChildCount(); i++) {
                View afterChild = parent.getChildAt(i);
                if (afterChild == null
                    || afterChild.getVisibility() != View.VISIBLE
                    || afterChild.getAlpha() == 0) {
                    continue;
                }
                Rect rect3 = new Rect();
                afterChild.getGlobalVisibleRect(rect3);
                if (isIntersect(parentRect, rect3)) {
                    Logger.e(TAG, "isViewCovered intersects ");
                    return COVERED_OVER_20_PERCENT;
                }
            }
            child = parent;
        }
        return NOT_COVERED;
    }

    /**
     * Overlap width and height are clamped at zero, so disjoint rectangles give 0. The product is
     * taken in long.
     */
    private long getIntersectSpace(Rect left, Rect right) {
        long width = Math.max(0, Math.min(left.right, right.right) - Math.max(left.left, right.left));
        long height = Math.max(0, Math.min(left.bottom, right.bottom) - Math.max(left.top, right.top));
        return width * height;
    }

    /**
     * Covered means the overlap exceeds one fifth of the container's area, using integer division.
     * For example, 1080x1920 gives 2073600, a limit of 414720, and a 1080x400 overlap of 432000
     * counts as covered.
     */
    private boolean isIntersect(Rect left, Rect right) {
        long intersectSpace = getIntersectSpace(left, right);
        long leftSpace = (long) left.width() * left.height();
        boolean isCovered = intersectSpace > 0 && (intersectSpace > leftSpace / 5);
        return isCovered;
    }

    private int indexOfViewInParent(View view, ViewGroup parent) {
        int indexOfView;
        for (indexOfView = 0; indexOfView < parent.getChildCount(); indexOfView++) {
            if (parent.getChildAt(indexOfView) == view) {
                break;
            }
        }
        return indexOfView;
    }

    /**
     * Pending caching messages are removed first, so only the latest schedule survives. Two calls
     * within 28 seconds therefore produce one caching run.
     */
    private void cacheAssetDelayed(AdInfo adInfo, long delayTime) {
        Object cache_image_list = adInfo.getExtra("cache_image_list");
        if (cache_image_list != null && cache_image_list instanceof List) {
            mHandler.removeMessages(MSG_CAHCE_ASSET);
            Message msg = new Message();
            msg.what = MSG_CAHCE_ASSET;
            msg.obj = adInfo;
            mHandler.sendMessageDelayed(msg, delayTime);
        }
    }

    /**
     * Collects activity, container, timeout, listener and skip mode, then copies them onto a new
     * loader in build. showSkip defaults to true.
     */
    public static class Builder extends AdView.Builder implements SpecificSplashView.Builder {
        public Activity activity;
        public ViewGroup container;
        public long timeout;
        public SpecificSplashViewListener listener;
        public boolean showSkip = true;

        public Builder(Context context) {
            super(context);
        }

        @Override
        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void setContainer(ViewGroup container) {
            this.container = container;
        }

        @Override
        public void setTimeout(long milliseconds) {
            // Values below 3000 ms are raised to the floor. For example, 1500 becomes 3000.
            if (milliseconds < MIN_REQUEST_TIME) {
                milliseconds = MIN_REQUEST_TIME;
            }
            this.timeout = milliseconds;
        }

        @Override
        public void setListener(SpecificSplashViewListener listener) {
            this.listener = listener;
        }

        /**
         * Copies the builder fields onto a new loader after the base build. The container set here
         * may later be replaced by the one the host passes to setContainer. With no setTimeout
         * call, the timeout is 0, and create then arms no timeout.
         */
        @Override
        public SpecificSplashAd build() {
            SpecificSplashAd loader = new SpecificSplashAd(context);
            super.build(loader);
            loader.mActivity = activity;
            loader.mContainer = container;
            loader.mListener = listener;
            loader.mTimeout = timeout;
            loader.mShowSkip = showSkip;
            return loader;
        }

        /**
         * Passing false hides the built-in skip text and countdown, leaving skipping and timing to
         * onCustomSkipClick and onCustomTimerOver.
         */
        public void showSDKSkip(boolean showSkip) {
            this.showSkip = showSkip;
        }
    }
}
