/*
 * Shows a splash-screen ad inside a host container and reports its timing, cache, visibility and
 * dismissal events to the tracker. The Builder fills the fields, then create() schedules a request
 * timeout and, once the container has been laid out, asks the ad requester for ads sized to it. On
 * success, createCloverSplashView inflates an image or video layout for the first ad. loadImage
 * and showVideoPlayer load the asset, and the first ready callback marks the ad shown, schedules a
 * delayed visibility check and starts a one-second skip countdown on mHandler. All of these steps
 * share the isTimeout flag: once the timeout message has fired, any later success only reports a
 * use-time event with code 1001 and nothing is displayed.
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
import com.zalnenor.loader.listener.SplashViewListener;
import com.bc.loader.view.AdView;
import com.zalnenor.loader.view.SplashView;
import com.zalnenor.tracker.Tracker;
import com.zalnenor.tracker.TrackerEventType;
import com.zalnenor.tracker.TrackerStatAgent;
import com.zalnenor.utils.SharedPreferencesUtils;
import com.hs.feed.lib.R;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Extends AdView, from which mContext and mPosId are inherited; every callback and handler message
 * here runs against the same mutable fields, so one instance serves one request.
 */
public class SplashAd extends AdView implements SplashView {

    public static final String TAG = "SplashView";
    // 最小关屏时间5s, 以防没有传入广告秒数
    public static final int DEFAULT_SKIP_TIME = 5;
    // 不能小于这个时间，否则取这个最小值
    public static final int MIN_REQUEST_TIME = 3 * 1000;
    // 默认超时时间5s
    public static final int DEFAULT_REQUEST_TIME = 5 * 1000;
    /**
     * Message codes handled by mHandler: request timeout, one countdown tick, and delayed prefetch
     * of extra images.
     */
    public static final int MSG_EVENT_REQUEST_TIMEOUT = 1;
    // 处理定时关闭
    public static final int MSG_WHAT_SKIP_TIME = 2;
    /**
     * Sent by cacheAssetDelayed with the AdInfo in msg.obj; the handler ignores it if obj is not
     * an AdInfo.
     */
    public static final int MSG_CAHCE_ASSET = 3;
    // 关闭广告需要时间,	默认5s,由广告返回
    public int mSkipTime = DEFAULT_SKIP_TIME;
    // 超时时间
    public long mTimeout = DEFAULT_REQUEST_TIME;
    // 是否显示跳过按钮
    public boolean mShowSkip = true;

    // 外部activity
    public Activity mActivity;
    /**
     * Host view: all its children are replaced by the ad layout, its size is sent with the
     * request, and its visibility, alpha and size decide whether a show is counted as valid.
     */
    public ViewGroup mContainer;
    /**
     * Looked up only when mShowSkip is true, so it stays null otherwise and the show paths skip
     * all button handling.
     */
    public TextView skipView;
    /**
     * Set only when the ad's show_ad_sponsor extra is true; made visible once the asset is ready.
     */
    public ImageView adFlagImageView;
    /**
     * Set only when the ad flag text is non-empty; revealed together with the asset.
     */
    public TextView adFlagView;

    /**
     * May be null; in that case the show callbacks neither set mIsShow nor schedule the visibility
     * check, and the timeout message does nothing.
     */
    public SplashViewListener mListener;
    /**
     * View-local touch coordinates, while mRawClickInfo holds screen coordinates; create()
     * replaces both, and the touch listener fills them before the click handler passes them on.
     */
    public ClickInfo mClickInfo;
    public ClickInfo mRawClickInfo;

    // 是否显示了广告
    public boolean mIsShow;
    // 是否点击了广告
    public boolean mIsClicked;
    // 是否点击了跳过按钮
    public boolean mIsSkipClicked;


    //流媒体静音
    public boolean isMute = true;
    /**
     * Present only in the video layout; its alpha stays 0 until onPrepared.
     */
    public VideoView videoPlayer;
    /**
     * Kept from onPrepared so the mute button can change the volume; null until then, when the
     * button only swaps its icon.
     */
    public MediaPlayer mMediaPlayer;
    /**
     * Cover image over the player: shown while the video prepares, hidden 300 ms after playback
     * starts and shown again on completion.
     */
    public ImageView mVideoImageView;
    public ImageView mMuteBtn;
    /**
     * Debounce window in milliseconds shared by the SDK skip button and onCustomSkipClick through
     * mLastClickSkipTime.
     */
    public final long MIN_CLICK_SKIP_TIME = 2000;
    public long mLastClickSkipTime;

    /**
     * Runs the blocking Glide lookups so they stay off the main thread; results come back through
     * mHandler.
     */
    public ExecutorService mThreadPool = GlobalThreadPool.getFixedThreadPool();

    public long mContainerShowTime = 0L;  // 容器显示时间,前后台切换有统计
    public long mAdShowTime = 0L; //广告显示时间,前后台切换有统计
    /**
     * When the window last gained focus; 0 means no focus period has started yet.
     */
    public long mFocusStartTime = 0L;
    /**
     * Set in create() and also passed to the requester; t1 and t5 of the use-time event are
     * measured from it.
     */
    public long mRequetAdStarTime = 0L;
    /**
     * Set in the request success callback even after a timeout; used as the t3/t4 boundary.
     */
    public long mRequetSucessTime = 0L;
    /**
     * Set when the ad is shown or when a late load finishes after a timeout; 0 means not yet
     * shown, which the focus accounting uses to skip ad time.
     */
    public long mShowStartTime = 0L;
    public boolean mIsValidShow = false; //是否有效的广告显示,会计算广告显示时间,空间大小，被遮挡，均限制不上报
    /**
     * First ad of the latest response; create() clears it and createCloverSplashView sets it.
     */
    public AdInfo mAdInfo = null;

    //有效曝光需要判断上报的遮挡类型
    public int NOT_COVERED = 0;
    /**
     * Values reported as covered_type in the covered event; only NOT_COVERED lets a show count as
     * valid.
     */
    public int COVERED_NOT_TOAL_VIEW_VISIBLE = 1;
    public int COVERED_PARENT_NOT_VISIBLE = 2;
    public int COVERED_OVER_20_PERCENT = 3;

    /**
     * Makes the show-time event on window detach fire at most once per window listener.
     */
    public boolean mIsDotAdShowTime = false;
    /**
     * Shared by both use-time reporters, so one instance reports at most one use-time event,
     * whichever path gets there first.
     */
    public boolean mIsDotAdUseTime = false;
    //请求广告是否超时
    public boolean isTimeout = false;
    /**
     * Guards the video paths, where both the cover image and the player can become ready, so the
     * countdown is started only once; create() clears it.
     */
    private boolean mSkipCountdownStarted = false;
    //图片是否缓存命中
    public boolean mImageIsCache = false;

    /**
     * Instances come only from Builder.build, which copies the settings in.
     */
    private SplashAd(Context context) {
        super(context);
    }

    /**
     * Builds the ad view for the first ad and starts loading its image or video; called on success
     * only when the timeout has not fired.
     */
    private void createCloverSplashView(List<AdInfo> adInfoList) {
        // Returns without telling the listener; the pending timeout message will still report
        // failure 1001 later.
        if (mActivity == null) {
            Logger.info(TAG, "createCloverSplashView. mActivity is null");
            return;
        }

        if (adInfoList == null || adInfoList.isEmpty()) {
            Logger.info(TAG, "createCloverSplashView. adInfo is empty");
            return;
        }

        // Only the first ad is used; any others in the list are ignored.
        AdInfo adinfo = adInfoList.get(0);
        // A null first ad is reported as failure 1002, and the pending timeout is removed so it
        // does not report a second failure.
        if (adinfo == null) {
            if (mListener != null) {
                mListener.onAdFailed(1002, ErrorCode.getErrorMsg(1002));
                mHandler.removeMessages(MSG_EVENT_REQUEST_TIMEOUT);
            }
            // Turns tracker events back on, since create() switched them off until the request
            // ends.
            TrackerStatAgent.getInstance().setEventOn(true);
            return;
        }

        mAdInfo = adinfo;

        String videoUrl = adinfo.getVideoUrl();
        // A non-empty video URL selects the video layout; otherwise the image layout and image URL
        // are used.
        boolean isVideo = !TextUtils.isEmpty(videoUrl);

        final View adView;
        if (isVideo) {
            // Inflated against the container for its layout params but not attached; it is added
            // below after the container is cleared.
            adView = LayoutInflater.from(mActivity).inflate(R.layout.feedad_layout_splash_view_video, mContainer, false);
        } else {
            adView = LayoutInflater.from(mActivity).inflate(R.layout.feedad_layout_splash_view_image, mContainer, false);
        }

        // Records down and up coordinates, then returns false so the event still reaches the click
        // listener.
        adView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //保存点击坐标
                    mClickInfo.setDownX((int) event.getX());
                    mClickInfo.setDownY((int) event.getY());

                    mRawClickInfo.setDownX((int) event.getRawX());
                    mRawClickInfo.setDownY((int) event.getRawY());
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    //保存点击坐标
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
                // A click counts only after the ad has been shown, and only the first one; later
                // clicks do nothing.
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
            skipView = adView.findViewById(R.id.id_skip_text);
            // Skip cancels the countdown so no TIME_OVER dismissal follows; the listener gets
            // CLICK_SKIP on each accepted click, while onAdClose runs only on the first.
            skipView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    long curTime = System.currentTimeMillis();
                    // Clicks at 10000 and 11500 ms differ by 1500, under the 2000 ms window, so
                    // the second is ignored; abs also covers a clock set backwards.
                    if (Math.abs(curTime - mLastClickSkipTime) < MIN_CLICK_SKIP_TIME) {
                        Logger.info(TAG, "click bcad_skip too fast");
                        return;
                    }
                    mLastClickSkipTime = curTime;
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
            adFlagView = adView.findViewById(R.id.id_ad_flag_text);
            adFlagView.setText(adFlag);
        }
        // The sponsor image view is looked up only when this extra is true.
        boolean showAdSponsor = adinfo.getBoolenExtra("show_ad_sponsor", false);
        if (showAdSponsor) {
            adFlagImageView = adView.findViewById(R.id.id_ad_flag_img);
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.addView(adView);

            // Countdown length in seconds: a positive ad duration wins, e.g. 8 stays 8; with ad
            // duration 0 and a 15 s video it becomes 15; with both 0 it becomes 5.
            int bcAdDuration = adinfo.getAdDuration();
            int bcVideoDuration = 0;
            if (isVideo) {
                bcVideoDuration = adinfo.getVideoDuration();
            }
            if (bcAdDuration <= 0) {
                if (bcVideoDuration > 0) {
                    bcAdDuration = bcVideoDuration;
                } else {
                    bcAdDuration = DEFAULT_SKIP_TIME;
                }
            }
            mSkipTime = bcAdDuration;

            if (isVideo) {
                // The video path shows the cover image first, keeps the player transparent and
                // starts preparing the video; whichever finishes first can mark the ad shown.
                View videoLayout = adView.findViewById(R.id.id_video_layout);
                if (videoLayout != null) {
                    videoPlayer = videoLayout.findViewById(R.id.id_video_player);
                    mVideoImageView = videoLayout.findViewById(R.id.id_image_view);
                    String videoImgUrl = adinfo.getVideoImgUrl();
                    Logger.info(TAG, "videoImgUrl = " + videoImgUrl);
                    if (mVideoImageView != null && !TextUtils.isEmpty(videoImgUrl)) {
                        mVideoImageView.setVisibility(View.VISIBLE);
                        loadImage(adinfo, mVideoImageView, videoImgUrl, isVideo);
                    }

                    if (videoPlayer != null) {
                        // Hides the player without changing its visibility; onPrepared sets alpha
                        // back to 1.
                        videoPlayer.setAlpha(0);
                    }

                    videoLayout.setVisibility(View.VISIBLE);
                    showVideoPlayer(adinfo, adView, videoUrl);
                }
            } else {
                // The image path has no cover: the countdown starts only when the main image is
                // ready.
                ImageView mImageView = adView.findViewById(R.id.id_splash_image);
                if (mImageView != null) {
                    mImageView.setVisibility(View.VISIBLE);
                    loadImage(adinfo, mImageView, adinfo.getImgUrl(), isVideo);
                }
            }
        } else {
            Logger.info(TAG, "createCloverSplashView. mContainer is null");
        }
    }

    /**
     * Starts one ad request: schedules the timeout, resets per-request state, then requests on the
     * next container frame. isTimeout, mIsDotAdUseTime and the click flags are not reset here.
     */
    @Override
    public void create() {
        // Tracker events stay off until a terminal path (failure, timeout, or the end of the
        // delayed show check) turns them back on.
        TrackerStatAgent.getInstance().setEventOn(false);
        // A timeout of 0 or less schedules nothing, so the request may wait indefinitely.
        if (mTimeout > 0) {
            mHandler.sendEmptyMessageDelayed(MSG_EVENT_REQUEST_TIMEOUT, mTimeout);
        }
        if (mContainer != null) {
            mShowStartTime = 0;
            mRequetSucessTime = 0;
            mRequetAdStarTime = System.currentTimeMillis();
            mAdInfo = null;
            mIsShow = false;
            mSkipCountdownStarted = false;
            mImageIsCache = false;
            mClickInfo = new ClickInfo();
            mRawClickInfo = new ClickInfo();
            // Posting waits until the container has been laid out so its width and height are
            // meaningful; the window listeners are attached at the same time.
            mContainer.post(new Runnable() {
                @Override
                public void run() {
                    addWindowListener(mContainer);
                    int width = mContainer.getWidth();
                    int height = mContainer.getHeight();
                    Logger.info(TAG, "width = " + width + ", height = " + height);
                    // An unmeasured container falls back to the screen size, e.g. 0x1920 is sent
                    // as the full screen width and height.
                    if (width == 0 || height == 0) {
                        width = Device.getScreenWidth(mContext);
                        height = Device.getScreenHeight(mContext);
                    }
                    AdRequester mAdRequester = CloverApi.getInstance()
                            .getAdRequester(mPosId, new AdRequester.AdRequestCallback() {
                                @Override
                                public void onSuccess(String posId, List<AdInfo> adInfoList) {
                                    // A response that arrives after the timeout builds no view; it
                                    // only reports a use-time event with code 1001.
                                    mRequetSucessTime = System.currentTimeMillis();
                                    if (!isTimeout) {
                                        createCloverSplashView(adInfoList);
                                    } else {
                                        if (adInfoList != null && !adInfoList.isEmpty()) {
                                            AdInfo adInfo = adInfoList.get(0);
                                            eventAdUseTime(adInfo, 1001);
                                        }
                                    }
                                }

                                @Override
                                public void onFailed(String posId, String errorMessage) {
                                    // After a timeout the caller has already had failure 1001, so
                                    // a late failure is dropped silently.
                                    mHandler.removeMessages(MSG_EVENT_REQUEST_TIMEOUT);
                                    if (isTimeout) {
                                        return;
                                    }
                                    TrackerStatAgent.getInstance().setEventOn(true);
                                    if (mListener != null) {
                                        mListener.onAdFailed(1000, errorMessage);
                                    }
                                }
                            }, false, width, height);
                    // Configures the requester with type 2 and the same start time used for t1 to
                    // t5 before sending.
                    mAdRequester.setAdType(2);
                    mAdRequester.setRequetAdStarTime(mRequetAdStarTime);
                    mAdRequester.requestAd();
                }
            });
        } else {
            if (mListener != null) {
                mListener.onAdFailed(1000,
                        "container is null");
            }
            TrackerStatAgent.getInstance().setEventOn(true);
        }
    }

    /**
     * For a skip button drawn by the host: acts only when the SDK's own skip is hidden, uses the
     * same debounce, and reports onAdClose at most once; the listener is not notified.
     */
    @Override
    public void onCustomSkipClick() {
        if (!mShowSkip) {
            long curTime = System.currentTimeMillis();
            if (Math.abs(curTime - mLastClickSkipTime) < MIN_CLICK_SKIP_TIME) {
                Logger.info(TAG, "click bcad_skip too fast");
                return;
            }
            mLastClickSkipTime = curTime;
            if (!mIsSkipClicked) {
                mIsSkipClicked = true;
                if (mAdInfo != null) {
                    mAdInfo.onAdClose();
                }
            }
        }
    }

    /**
     * Called when the host's own countdown ends; reports the show end unless the ad was already
     * skipped, and only when the SDK skip is hidden.
     */
    @Override
    public void onCustomTimerOver() {
        if (!mShowSkip && !mIsSkipClicked) {
            if (mAdInfo != null) {
                mAdInfo.onAdShowEnd();
            }
        }
    }

    /**
     * Checks Glide's cache on the pool thread, then shows the image on the main thread from the
     * cached file or from the URL, and records cache hit or miss counters and events.
     */
    private void loadImage(final AdInfo adInfo, final ImageView imageView, final String imgUrl, final boolean isVideo) {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                File file = null;
                try {
                    // onlyRetrieveFromCache makes the lookup fail instead of downloading, and the
                    // exception is treated as a miss; get() blocks, hence the pool thread.
                    file = Glide.with(mContext)
                            .downloadOnly()
                            .load(imgUrl)
                            .apply(new RequestOptions().onlyRetrieveFromCache(true))
                            .submit()
                            .get();
                } catch (Exception e) {
                    Logger.info(TAG, "get img from cache failed:  " + e);
                    file = null;
                }

                final boolean fileExists;
                if (file != null && file.exists()) {
                    fileExists = true;
                } else {
                    fileExists = false;
                }

                // Set before the show is posted, so the img_is_cache value in the later use-time
                // event describes this lookup.
                mImageIsCache = fileExists;
                final File finalImageFile = file;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On a miss the show methods receive null and load the URL themselves.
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

                // Counters are updated on every lookup, hit or miss, after the show has been
                // posted.
                SharedPreferencesUtils.updateRequestLastCount(mContext);
                SharedPreferencesUtils.updateCacheHitCount(mContext, fileExists);

                HashMap extraMap = new HashMap<String, Object>();
                extraMap.put("adsense_posid", mPosId);
                extraMap.put("app_pkg", mContext.getPackageName());
                addAdInfo(adInfo, extraMap);
                if (fileExists) {
                    Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_IMAGE_IS_CAHCE, extraMap);
                } else {
                    Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_IMAGE_NOT_CAHCE, extraMap);
                }
            }
        });
    }

    /**
     * Loads the main image and, when it is ready, marks the ad shown, reveals the flags, starts
     * the countdown and may schedule a prefetch; a load failure ends the request with code 1003.
     */
    private void showImageView(AdInfo adInfo, ImageView imageView, File imageFile) {
        //展示Image 广告
        final RequestListener listener = new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Logger.info(TAG, "load image failed when show image view.");
                // Both callbacks cancel the timeout first; if it already fired, only the use-time
                // event with code 1001 is sent.
                mHandler.removeMessages(MSG_EVENT_REQUEST_TIMEOUT);
                if (isTimeout) {
                    eventAdUseTime(adInfo, 1001);
                    return false;
                }
                // A failure before the timeout reports 1003 to the listener, a display-failed
                // event, and a use-time event with the same code. Returning false leaves Glide's
                // own handling of the target in place.
                TrackerStatAgent.getInstance().setEventOn(true);
                if (mListener != null) {
                    mListener.onAdFailed(1003,
                            ErrorCode.getErrorMsg(1003));
                }

                HashMap extraMap = new HashMap<String, Object>();
                extraMap.put("ad_posid", mPosId);
                extraMap.put("app_pkg", mContext.getPackageName());

                if (adInfo != null) {
                    extraMap.put("ad_id", adInfo.getAdsenseUniId());
                    extraMap.put("ad_request_id", adInfo.getRequestId());
                    extraMap.put("trans_data", adInfo.getExtra("trans_data"));
                }
                Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_DISPLAY_FAILED, extraMap);
                eventAdUseTime(adInfo, 1003);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                mHandler.removeMessages(MSG_EVENT_REQUEST_TIMEOUT);
                if (isTimeout) {
                    mShowStartTime = System.currentTimeMillis();
                    eventAdUseTime(adInfo, 1001);
                    return false;
                }
                Logger.info(TAG, "load image success when show image view.");

                // Only the first ready callback marks the ad shown; the listener is told, and a
                // visibility check runs 200 ms later.
                if (!mIsShow) {
                    if (mListener != null) {
                        mIsShow = true;
                        mListener.onAdShow();
                        checkAdShowDelayed(adInfo, 200);
                    }
                }

                if (adFlagView != null) {
                    adFlagView.setVisibility(View.VISIBLE);
                }
                if (adFlagImageView != null) {
                    adFlagImageView.setVisibility(View.VISIBLE);
                }
                // Sends the first tick at once with arg1 set to the seconds left. Unlike the video
                // paths, this does not check mSkipCountdownStarted.
                if (null != skipView) {
                    if (mShowSkip) {
                        skipView.setVisibility(View.VISIBLE);
                        Message skipTimeMsg = mHandler.obtainMessage(MSG_WHAT_SKIP_TIME);
                        skipTimeMsg.arg1 = mSkipTime;
                        skipTimeMsg.sendToTarget();
                    } else {
                        skipView.setVisibility(View.GONE);
                        mHandler.removeMessages(MSG_WHAT_SKIP_TIME);
                    }
                }

                // Extra images are prefetched 28 s later, only when the ad carries a
                // cache_image_list extra.
                if (adInfo.getExtra("cache_image_list") != null) {
                    //增加延迟加载Splash图片
                    cacheAssetDelayed(adInfo, 28000L);
                }
                return false;
            }
        };

        // Uses the cached file when one was found; otherwise loads the ad's image URL.
        if (imageFile != null && imageFile.exists()) {
            Glide.with(mContext.getApplicationContext())
                    .load(imageFile)
                    .listener(listener)
                    .into(imageView);
        } else {
            String imgUrl = adInfo.getImgUrl();
            Glide.with(mContext.getApplicationContext())
                    .load(imgUrl)
                    .listener(listener)
                    .into(imageView);
        }
    }


    /**
     * Loads the video cover image. A failure only logs, since the player can still show the ad; a
     * ready image can mark the ad shown and start the countdown before the player is prepared.
     */
    private void showVideoImageView(final AdInfo adinfo, ImageView imageView, File imageFile) {
        //展示Image 广告
        final RequestListener listener = new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Logger.info(TAG, "load image failed when show image view.");
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                Logger.info(TAG, "load image success when show image view.");
                mHandler.removeMessages(MSG_EVENT_REQUEST_TIMEOUT);

                // The timeout branch reports use time for mAdInfo, the ad set in
                // createCloverSplashView.
                if (isTimeout) {
                    mShowStartTime = System.currentTimeMillis();
                    eventAdUseTime(mAdInfo, 1001);
                    return false;
                }

                if (!mIsShow) {
                    if (mListener != null) {
                        mIsShow = true;
                        mListener.onAdShow();
                        checkAdShowDelayed(adinfo, 200);
                    }
                }

                if (adFlagView != null) {
                    adFlagView.setVisibility(View.VISIBLE);
                }
                if (adFlagImageView != null) {
                    adFlagImageView.setVisibility(View.VISIBLE);
                }
                if (null != skipView) {
                    if (mShowSkip) {
                        skipView.setVisibility(View.VISIBLE);
                        // The player's onPrepared uses the same guard, so only the first of the
                        // two ready callbacks starts the countdown.
                        if (!mSkipCountdownStarted) {
                            mSkipCountdownStarted = true;
                            Message skipTimeMsg = mHandler.obtainMessage(MSG_WHAT_SKIP_TIME);
                            skipTimeMsg.arg1 = mSkipTime;
                            skipTimeMsg.sendToTarget();
                        }
                    } else {
                        skipView.setVisibility(View.GONE);
                        mHandler.removeMessages(MSG_WHAT_SKIP_TIME);
                    }
                }
                //增加延迟加载Splash图片
                cacheAssetDelayed(adinfo, 28000L);
                return false;
            }
        };

        if (imageFile != null && imageFile.exists()) {
            Glide.with(mContext.getApplicationContext())
                    .load(imageFile)
                    .listener(listener)
                    .into(imageView);
        } else {
            String videoImgUrl = adinfo.getVideoImgUrl();
            Glide.with(mContext.getApplicationContext())
                    .load(videoImgUrl)
                    .listener(listener)
                    .into(imageView);
        }
    }

    /**
     * Binds the mute button, sets the video source and hooks prepare and completion; returns early
     * without a view, URL or player, leaving the cover image as the only content.
     */
    private void showVideoPlayer(final AdInfo adInfo, View splashView, String videoUrl) {
        if (splashView == null || TextUtils.isEmpty(videoUrl) || videoPlayer == null) {
            return;
        }

        // Playback starts muted; each tap flips isMute, swaps the icon and, once prepared, sets
        // the volume to 0 or 1.
        mMuteBtn = splashView.findViewById(R.id.id_mute_btn);
        if (mMuteBtn != null) {
            mMuteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isMute = !isMute;
                    if (isMute) {
                        if (mMediaPlayer != null) {
                            mMediaPlayer.setVolume(0, 0);
                        }
                        mMuteBtn.setImageResource(R.drawable.bcad_ic_qs_mute_mode);
                    } else {
                        if (mMediaPlayer != null) {
                            mMediaPlayer.setVolume(1, 1);
                        }
                        mMuteBtn.setImageResource(R.drawable.bcad_ic_qs_ring_mode);
                    }
                }
            });
        }

        videoPlayer.setVideoURI(Uri.parse(videoUrl));
        videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A late prepare after the timeout only reports use time with code 1001; the
                // player stays transparent and is not started.
                mHandler.removeMessages(MSG_EVENT_REQUEST_TIMEOUT);
                if (isTimeout) {
                    mShowStartTime = System.currentTimeMillis();
                    eventAdUseTime(adInfo, 1001);
                    return;
                }
                if (!mIsShow) {
                    if (mListener != null) {
                        mIsShow = true;
                        mListener.onAdShow();
                        checkAdShowDelayed(adInfo, 200);
                    }
                }
                // Reveals the player, keeps the MediaPlayer for the mute button, and starts
                // playback muted.
                videoPlayer.setAlpha(1);
                videoPlayer.setVisibility(View.VISIBLE);
                mMediaPlayer = mp;
                mp.setVolume(0, 0);
                mp.start();

                if (adFlagView != null) {
                    adFlagView.setVisibility(View.VISIBLE);
                }
                if (adFlagImageView != null) {
                    adFlagImageView.setVisibility(View.VISIBLE);
                }
                if (null != skipView) {
                    if (mShowSkip) {
                        skipView.setVisibility(View.VISIBLE);
                        if (!mSkipCountdownStarted) {
                            mSkipCountdownStarted = true;
                            Message skipTimeMsg = mHandler.obtainMessage(MSG_WHAT_SKIP_TIME);
                            skipTimeMsg.arg1 = mSkipTime;
                            skipTimeMsg.sendToTarget();
                        }
                    } else {
                        mHandler.removeMessages(MSG_WHAT_SKIP_TIME);
                        skipView.setVisibility(View.GONE);
                    }
                }
                if (mMuteBtn != null) {
                    mMuteBtn.setVisibility(View.VISIBLE);
                }
                // The cover image stays over the player for 300 ms after start, then is hidden.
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
        // When playback ends, the cover image is shown again; the countdown runs on its own and
        // does not depend on the video ending.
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
     * 处理跳过和关闭广告
     *
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {

        // All messages run on the main looper, so countdown, timeout and prefetch share the main
        // thread with the view callbacks.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Fires only if no load path removed it first. It reports failure 1001 and sets
                // isTimeout only when a listener is set; every later callback checks isTimeout.
                case MSG_EVENT_REQUEST_TIMEOUT:
                    if (mListener != null) {
                        TrackerStatAgent.getInstance().setEventOn(true);
                        mListener.onAdFailed(1001, ErrorCode.getErrorMsg(1001));
                        Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_TIMEOUT, null);
                        isTimeout = true;
                    }
                    break;
                // Each tick carries the seconds left in arg1 and reposts itself 1 s later with one
                // less. Starting at 5, ticks run at 0, 1, 2, 3 and 4 s, and the 0 tick at 5 s
                // dismisses the ad.
                case MSG_WHAT_SKIP_TIME:
                    if (!mShowSkip) {
                        return;
                    }
                    int curTime = msg.arg1;
                    if (curTime > 0) {
                        // On API 17 and later, a destroyed activity stops the countdown with no
                        // dismissal.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity != null && mActivity.isDestroyed()) {
                            removeMessages(MSG_WHAT_SKIP_TIME);
                            return;
                        }
                        Message m = obtainMessage(MSG_WHAT_SKIP_TIME);
                        m.arg1 = --curTime;
                        sendMessageDelayed(m, 1000);
                    } else {
                        // isDestroyed exists only from API 17, so older versions check only for a
                        // null activity before the TIME_OVER dismissal; exceptions from
                        // onAdShowEnd are caught so the dismissal stands.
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

                // Delayed prefetch queued by cacheAssetDelayed.
                case MSG_CAHCE_ASSET:
                    Object obj = msg.obj;
                    if (obj instanceof AdInfo) {
                        cacheAsset((AdInfo) obj);
                    }
                    break;
            }
        }
    };

    /**
     * Linear search by identity; when the view is absent it returns the child count, so the
     * caller's sibling loop checks nothing.
     */
    private int indexOfViewInParent(View view, ViewGroup parent) {
        int index;
        for (index = 0; index < parent.getChildCount(); index++) {
            if (parent.getChildAt(index) == view) {
                break;
            }
        }
        return index;
    }

    /**
     * False below API 17 or with no activity, because isDestroyed cannot be checked then.
     */
    private boolean isActivityDestroyed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity != null) {
            return mActivity.isDestroyed();
        }
        return false;
    }

    /**
     * The container counts as small when it is narrower than 70% of the screen width or shorter
     * than 50% of its height; with a 1920 px tall screen, a container 800 px high is small.
     */
    private boolean isShowSpaceSmall() {
        if (mContainer != null) {
            int screenWidth = Device.getScreenWidth(mContext);
            int screenHeight = Device.getScreenHeight(mContext);
            int width = mContainer.getWidth();
            int height = mContainer.getHeight();
            //容器宽需不小于屏幕宽的0.7, 高需不小于屏幕高的0.5
            return (width < (int) (screenWidth * 0.7f) || height < (int) (screenHeight * 0.5f));
        }
        return false;
    }

    /**
     * Covered means overlap of more than one fifth of rect1's area: for a 100x100 rect the overlap
     * must exceed 2000, so a 40x50 overlap is not enough. Long arithmetic avoids int overflow.
     */
    private boolean isIntersect(Rect rect1, Rect rec2) {
        long intersectSpace = getIntersectSpace(rect1, rec2);
        long allSpace = (long) rect1.width() * rect1.height();
        return (intersectSpace > 0 && intersectSpace > (allSpace / 5));
    }


    /**
     * Overlap height times overlap width, each clamped at 0: rects (0,0,100,100) and
     * (50,60,200,200) overlap 40 tall and 50 wide, which gives 2000.
     */
    private long getIntersectSpace(Rect rect1, Rect rect2) {
        return (long) Math.max(0, Math.min(rect1.bottom, rect2.bottom) - Math.max(rect1.top, rect2.top)) * Math.max(0, Math.min(rect1.right, rect2.right) - Math.max(rect1.left, rect2.left));
    }

    /**
     * Returns the first cover reason found. The view must be fully visible against its measured
     * size; then, walking up through its ancestors, each parent must be VISIBLE and no later
     * sibling, which ViewGroup draws on top by default, that is visible with non-zero alpha may
     * overlap more than 20% of the original view's rect.
     */
    private int getViewCoveredType(View view) {
        Rect globalRect = new Rect();
        boolean partVisible = view.getGlobalVisibleRect(globalRect);
        int height = globalRect.bottom - globalRect.top;
        int measuredHeight = view.getMeasuredHeight();
        boolean totalHeightVisible = (height >= measuredHeight);
        boolean totalWidthVisible = (globalRect.right - globalRect.left >= view.getMeasuredWidth());
        boolean totalViewVisible = partVisible && totalHeightVisible && totalWidthVisible;
        Logger.info(TAG, "isViewCovered partVisible = " + partVisible +
                ", totalWidthVisible = " + totalWidthVisible
                + ", totalWidthVisible = " + totalWidthVisible);

        if (!totalViewVisible) { //未完全可见，被覆盖
            return COVERED_NOT_TOAL_VIEW_VISIBLE;
        }

        // Stops when the parent is no longer a ViewGroup, which is at the window root.
        while (view != null && view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent == null) {
                break;
            }
            int visibility = parent.getVisibility();
            if (visibility != View.VISIBLE) {
                Logger.info(TAG, "parent of view is not visible");
                return COVERED_PARENT_NOT_VISIBLE;
            }
            int index = indexOfViewInParent(view, parent);
            for (int i = index + 1; i < parent.getChildCount(); i++) {
                View viewBehind = parent.getChildAt(i);
                if (viewBehind != null && viewBehind.getVisibility() == View.VISIBLE
                        && viewBehind.getAlpha() != 0) {
                    Rect rectBehind = new Rect();
                    viewBehind.getGlobalVisibleRect(rectBehind);
                    if (isIntersect(globalRect, rectBehind)) {
                        Logger.e(TAG, "isViewCovered intersects ");
                        return COVERED_OVER_20_PERCENT; //相交超过 20%
                    }
                }
            }
            view = parent;
        }
        return NOT_COVERED;
    }

    /**
     * Checks the container and reports a covered event with the reason. A null container counts as
     * covered, while an exception during the check counts as not covered.
     */
    private boolean isViewCovered(AdInfo adInfo) {
        if (mContainer != null) {
            try {
                int coveredType = getViewCoveredType(mContainer);
                Logger.info(TAG, "coveredType = " + coveredType);
                if (coveredType != NOT_COVERED) {
                    HashMap<String, Object> extraMap = new HashMap<>();
                    extraMap.put("ad_posid", mPosId);
                    extraMap.put("app_pkg", mContext.getPackageName());
                    addAdInfo(adInfo, extraMap);
                    extraMap.put("covered_type", coveredType);
                    Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_AD_IS_COVERED, extraMap);
                    return true;
                }
            } catch (Exception e) {
                Logger.info(TAG, "getViewCoveredType Exception = " + e);
            }
            return false;
        } else {
            return true;
        }
    }


    /**
     * Reports use time at once, then after the delay counts the show as valid only if the activity
     * is alive, the container is VISIBLE with alpha at least 0.8, large enough and not covered;
     * each failed check sends its own event. Tracker events are switched back on in every case.
     */
    private void checkAdShowDelayed(final AdInfo adinfo, long delayed) {
        try {
            eventAdShowUseTime(adinfo);
            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mContainer == null || isActivityDestroyed()) {
                            HashMap<String, Object> extraMap = new HashMap<>();
                            extraMap.put("ad_posid", mPosId);
                            extraMap.put("app_pkg", mContext.getPackageName());
                            addAdInfo(adinfo, extraMap);
                            Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_ACTIVITY_DESTROYED, extraMap);
                            Logger.info(TAG, "activity is destroyed");
                        } else if (mContainer.getVisibility() != View.VISIBLE
                                || mContainer.getAlpha() < 0.8f) {
                            HashMap<String, Object> extraMap = new HashMap<>();
                            extraMap.put("ad_posid", mPosId);
                            extraMap.put("app_pkg", mContext.getPackageName());
                            addAdInfo(adinfo, extraMap);
                            Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_CONTAINER_NOT_VISIBILITY, extraMap);
                            Logger.info(TAG, "container not visibility");
                        } else if (isShowSpaceSmall()) {
                            HashMap<String, Object> extraMap = new HashMap<>();
                            extraMap.put("ad_posid", mPosId);
                            extraMap.put("app_pkg", mContext.getPackageName());
                            addAdInfo(adinfo, extraMap);
                            extraMap.put("container_w", mContainer.getWidth());
                            extraMap.put("container_h", mContainer.getHeight());
                            extraMap.put("screen_density", Device.getScreenDensity(mContext));
                            Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_CONTAINER_W_OR_H_INVALID, extraMap);
                            Logger.info(TAG, "container width or height invalid");
                        } else if (isViewCovered(adinfo)) {
                            Logger.info(TAG, "isViewCovered");
                        } else {
                            // mIsValidShow gates the show-time event sent on window detach.
                            mIsValidShow = true;
                            adinfo.onAdShow(mContainer);
                        }
                        TrackerStatAgent.getInstance().setEventOn(true);
                    }
                }, delayed);
            }
        } catch (Exception e) {
            Logger.info(TAG, "checkIfNeedShowAd Exception : " + e);
        }
    }

    /**
     * Window attach listeners need API 18, so older versions get no show-time accounting. Counters
     * are reset here for each create() call.
     */
    private void addWindowListener(View view) {
        try {
            if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mContainerShowTime = 0L;
                mAdShowTime = 0L;
                mFocusStartTime = 0L;
                mIsDotAdShowTime = false;
                view.getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                    @Override
                    public void onWindowAttached() {
                        Logger.info(TAG, "onWindowAttached ");
                    }

                    @Override
                    public void onWindowDetached() {
                        // Sends the show-time event once, on the first detach after a valid show,
                        // with the totals gathered by the focus listener.
                        if (!mIsDotAdShowTime && mIsValidShow) {
                            mIsDotAdShowTime = true;
                            Logger.info(TAG, "onWindowDetached  mContainerShowTime = " + mContainerShowTime + ", mAdShowTime = " + mAdShowTime);
                            HashMap<String, Object> extraMap = new HashMap<>();
                            extraMap.put("ad_posid", mPosId);
                            extraMap.put("app_pkg", mContext.getPackageName());
                            addAdInfo(mAdInfo, extraMap);
                            extraMap.put("container_show_time", mContainerShowTime);
                            extraMap.put("ad_show_time", mAdShowTime);
                            extraMap.put("is_click_ad", mIsClicked);
                            extraMap.put("is_click_skip", mIsSkipClicked);
                            if (mContainer != null) {
                                extraMap.put("container_w", mContainer.getWidth());
                                extraMap.put("container_h", mContainer.getHeight());
                            }
                            Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_SHOW_TIME, extraMap);
                        }
                    }
                });
                view.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                    @Override
                    public void onWindowFocusChanged(boolean hasFocus) {
                        Logger.info(TAG, "onWindowFocusChanged hasFocus = " + hasFocus);
                        // Accumulates time per focus period. Focus gained at 1000 ms, ad shown at
                        // 1500, focus lost at 4000: the container gets 3000 and the ad 2500. A
                        // later period from 6000 to 7000 adds 1000 to both. Before the ad is
                        // shown, only container time grows.
                        if (hasFocus) {
                            mFocusStartTime = System.currentTimeMillis();
                        } else {
                            if (mFocusStartTime > 0) {
                                long duration = System.currentTimeMillis() - mFocusStartTime;
                                if (mShowStartTime > 0) {
                                    if (mAdShowTime == 0 && mShowStartTime > mFocusStartTime) {
                                        long adShowDuration = System.currentTimeMillis() - mShowStartTime;
                                        if (adShowDuration > 0) {
                                            mAdShowTime += adShowDuration;
                                        }
                                    } else {
                                        if (duration > 0) {
                                            mAdShowTime += duration;
                                        }
                                    }
                                }
                                if (duration > 0) {
                                    mContainerShowTime += duration;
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
     * Always sets the show time, and reports the request-to-show spans once: with request 0,
     * req_start_time 50, req_success_time 450, callback 470 and show 900, t1 to t5 are 50, 400,
     * 20, 430 and 900.
     */
    private void eventAdShowUseTime(AdInfo adInfo) {
        mShowStartTime = System.currentTimeMillis();
        if (mShowStartTime > mRequetAdStarTime && !mIsDotAdUseTime) {
            mIsDotAdUseTime = true;
            //广告耗时上报
            HashMap<String, Object> extraMap = new HashMap<>();
            extraMap.put("ad_posid", mPosId);
            extraMap.put("app_pkg", mContext.getPackageName());
            addAdInfo(adInfo, extraMap);

            long startLayyerFileTime = adInfo.getLongExtra("req_start_time", 0L);
            long loadLayyerFileTime = adInfo.getLongExtra("req_success_time", 0L);
            long startAdRequestTime = mRequetAdStarTime;
            long requestCallbackTime = mRequetSucessTime;
            long showTime = mShowStartTime;

            extraMap.put("img_is_cache", mImageIsCache);
            extraMap.put("code", 0);
            extraMap.put("t1", startLayyerFileTime - startAdRequestTime);
            extraMap.put("t2", loadLayyerFileTime - startLayyerFileTime);
            extraMap.put("t3", requestCallbackTime - loadLayyerFileTime);
            extraMap.put("t4", showTime - requestCallbackTime);
            extraMap.put("t5", showTime - startAdRequestTime);

            Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_REQUEST_AD_USE_TIME, extraMap);
        }
    }

    /**
     * Same spans as eventAdShowUseTime but with a result code, and any negative span is left out;
     * e.g. with mShowStartTime 0 (never shown), t4 and t5 are negative and omitted.
     */
    private void eventAdUseTime(AdInfo adInfo, int code) {
        if (adInfo == null) {
            Logger.e(TAG, "eventAdUseTime adInfo is null");
            return;
        }
        if (mIsDotAdUseTime) {
            return;
        }
        mIsDotAdUseTime = true;
        //广告耗时上报
        HashMap<String, Object> extraMap = new HashMap<>();
        extraMap.put("ad_posid", mPosId);
        extraMap.put("app_pkg", mContext.getPackageName());
        addAdInfo(adInfo, extraMap);
        long startLayyerFileTime = adInfo.getLongExtra("req_start_time", 0L);
        long loadLayyerFileTime = adInfo.getLongExtra("req_success_time", 0L);
        long startAdRequestTime = mRequetAdStarTime;
        long t1 = startLayyerFileTime - startAdRequestTime;
        long t2 = loadLayyerFileTime - startLayyerFileTime;
        long requestCallbackTime = mRequetSucessTime;
        long t3 = requestCallbackTime - loadLayyerFileTime;
        long showTime = mShowStartTime;
        long t4 = showTime - requestCallbackTime;
        long t5 = showTime - startAdRequestTime;

        extraMap.put("img_is_cache", mImageIsCache);
        extraMap.put("code", code);
        if (t1 >= 0) {
            extraMap.put("t1", t1);
        }
        if (t2 >= 0) {
            extraMap.put("t2", t2);
        }
        if (t3 >= 0) {
            extraMap.put("t3", t3);
        }
        if (t4 >= 0) {
            extraMap.put("t4", t4);
        }
        if (t5 >= 0) {
            extraMap.put("t5", t5);
        }
        Tracker.getTracker().trackEventByMap(mContext, TrackerEventType.EVENT_KEY_REQUEST_AD_USE_TIME, extraMap);
    }

    /**
     * Adds id, request id, trans_data and ad type; does nothing if the map or the ad is null.
     */
    private void addAdInfo(AdInfo adinfo, HashMap extraMap) {
        if (extraMap != null && adinfo != null) {
            extraMap.put("ad_id", adinfo.getAdsenseUniId());
            extraMap.put("ad_request_id", adinfo.getRequestId());
            extraMap.put("trans_data", adinfo.getExtra("trans_data"));
            extraMap.put("ad_type", adinfo.getAdType());
        }
    }

    /**
     * Downloads each listed URL into Glide's cache one after another on the pool thread; a failure
     * on one URL is swallowed and the loop moves on.
     */
    private void cacheAsset(final AdInfo adinfo) {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Object objectList = adinfo.getExtra("cache_image_list");
                if (objectList != null && (objectList instanceof List)) {
                    List imgUrlList = (List) objectList;
                    if (imgUrlList != null && imgUrlList.size() > 0) {
                        Iterator<String> iterator = imgUrlList.iterator();
                        while (iterator.hasNext()) {
                            String imgUrl = iterator.next();
                            try {
                                File file = Glide.with(mContext)
                                        .downloadOnly()
                                        .load(imgUrl)
                                        .submit()
                                        .get();
                                if (file != null) {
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
     * Replaces any queued prefetch, so only the latest request is kept, and does nothing unless
     * the ad's cache_image_list extra is a List.
     */
    private void cacheAssetDelayed(final AdInfo adinfo, long delayed) {
        Object objectList = adinfo.getExtra("cache_image_list");
        if (objectList != null && (objectList instanceof List)) {
            mHandler.removeMessages(MSG_CAHCE_ASSET);
            Message msg = new Message();
            msg.what = MSG_CAHCE_ASSET;
            msg.obj = adinfo;
            mHandler.sendMessageDelayed(msg, delayed);
        }

    }


    /**
     * Collects the host's settings and copies them into a new SplashAd; showSkip defaults to true
     * and timeout to 0, which means no timeout.
     */
    public static class Builder extends AdView.Builder implements SplashView.Builder {

        public Activity activity;
        public ViewGroup container;
        public SplashViewListener listener;
        public long timeout;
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
        public void setListener(SplashViewListener listener) {
            this.listener = listener;
        }

        @Override
        public void setTimeout(long timeout) {
            // Raises short timeouts to the minimum: 1000 becomes 3000, while 8000 stays 8000.
            this.timeout = timeout < MIN_REQUEST_TIME ? MIN_REQUEST_TIME : timeout;
        }

        @Override
        public void showSDKSkip(boolean show) {
            this.showSkip = show;
        }


        /**
         * Lets the AdView builder apply its settings to the new instance before the splash fields
         * are copied; create() must then be called to start the request.
         */
        @Override
        public SplashAd build() {
            SplashAd splashView = new SplashAd(context);
            super.build(splashView);
            splashView.mActivity = activity;
            splashView.mContainer = container;
            splashView.mListener = listener;
            splashView.mTimeout = timeout;
            splashView.mShowSkip = showSkip;
            return splashView;
        }
    }
}
