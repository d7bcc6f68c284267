/*
 * Coordinates an ad SDK. init wires up the tracker, the file downloader, the APK installer, a
 * one-shot location listener and the "bc_ad" SDK wrapper. The class then requests ads through that
 * wrapper and returns results to callers as maps. It routes clicks to deeplinks, in-app web views,
 * app detail pages, mini programs or APK downloads, and follows each APK through download, MD5
 * check, install and a later installed-check. Each step is reported to mCloverTracker directly
 * through the trackActionEvent2HS and tracker2HS* family, and also through trackEvent2HY, which
 * queues work on mWorkThread. Shared state lives in the singleton, SharedPreferences and
 * CloverReportDB, so init must run before anything else.
 */
package com.zalnenor.cache;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalnenor.activities.CloverDialogActivity;
import com.bc.activities.CloverWebViewActivity;
import com.zalnenor.activities.details.AppDetailsWebViewActivity;
import com.zalnenor.activities.details.cache.AdInfoCache;
import com.zalnenor.ad.AdEvent;
import com.zalnenor.ad.AdInfo;
import com.zalnenor.aidl.AppDetails;
import com.zalnenor.aidl.IAdActionListener;
import com.zalnenor.aidl.IAlertDialogInterface;
import com.zalnenor.aidl.IWebViewListener;
import com.zalnenor.cache.downloader.AdCacheFileDownloadManager;
import com.zalnenor.cache.downloader.ApkInstaller;
import com.zalnenor.common.BumpVersion;
import com.zalnenor.common.Device;
import com.zalnenor.common.GlobalThreadPool;
import com.zalnenor.common.PriorityTaskDaemon;
import app.common.log.Logger;
import com.zalnenor.common.utils.DisplayUtils;
import com.zalnenor.common.utils.NetworkUtil;
import com.zalnenor.common.utils.OpenUtils;
import com.zalnenor.config.CloverConfig;
import com.zalnenor.loader.AdRequestBean;
import com.zalnenor.loader.CloverApi;
import com.zalnenor.loader.ExtendsInfo;
import com.zalnenor.report.ReportInstalledBean;
import com.zalnenor.report.db.CloverReportDB;
import com.zalnenor.tracker.AdParam;
import com.zalnenor.tracker.EventActionParam;
import com.zalnenor.tracker.EventAppDetailParam;
import com.zalnenor.tracker.EventClickParam;
import com.zalnenor.tracker.EventDisplayParam;
import com.zalnenor.tracker.EventDownLoadParam;
import com.zalnenor.tracker.EventReportInstalledParam;
import com.zalnenor.tracker.EventReportParam;
import com.zalnenor.tracker.EventRequestParam;
import com.zalnenor.tracker.Tracker;
import com.zalnenor.tracker.TrackerEventType;
import com.zalnenor.utils.BundleUtils;
import com.zalnenor.utils.MD5Utils;
import com.zalnenor.utils.PackageUtils;
import com.zalnenor.utils.ProcessUtils;
import com.zalnenor.utils.ReportUtils;
import com.zalnenor.utils.SharedPreferencesUtils;
import com.zalnenor.utils.WXMiniProgramHelper;
import com.zalnenor.wrapper.AdRequest;
import com.zalnenor.wrapper.AdResponse;
import com.zalnenor.wrapper.AdResponseListener;
import com.zalnenor.wrapper.BCHYSDKWrapper;
import com.zalnenor.wrapper.DownloadCallback;
import com.zalnenor.wrapper.EventResponse;
import com.zalnenor.wrapper.ISDKWrapper;
import com.zalnenor.wrapper.RequestUrlCallback;
import com.hs.feed.lib.R;
import com.hs.feed.model.entity.AD;
import com.hs.feed.model.event.FeedListEvent;
import com.hs.feed.utils.MemUtils;
import com.hs.feed.utils.NotificationHelper;
import com.hs.feed.utils.UIUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements DownloadCallback so the file downloader and the APK installer, which both receive
 * this instance in initCache and init, can report download and install progress here. Implements
 * LocationListener so one location fix can be stored and attached to later ad requests.
 */
public class AdCacheManager implements DownloadCallback,
        LocationListener {

    public static String APP_CATEGORY = "102001";
    public static final String TAG = "AdCacheManager";
    /**
     * Static and set by init; postAdRequestWrapperTask rejects every ad request while this or
     * mAppKey is empty, and requestWrapperAdInner copies it into each AdRequest.
     */
    public static String mAppId;
    public String mAppKey;
    public Context mContext;
    public static final List<String> unSupportCacheSDKList = new ArrayList<>(); // 不支持缓存的SDK列表
    public static HashMap<String, ConcurrentHashMap<String, Object>> mAdCache;

    /**
     * Created eagerly when the class loads, so getInstance only builds a new instance if this
     * public field has been set to null.
     */
    public static AdCacheManager mAdCacheManager = new AdCacheManager();

    /**
     * Shared pool that runs the slow jobs: download-URL requests, installed-app checks, APK
     * verification after install, and the request-count report sent with each ad request.
     */
    public ExecutorService mThreadPool = GlobalThreadPool.getFixedThreadPool();

    /**
     * Created and started in init; trackEvent2HY posts every queued report to it, so init must
     * have run before any event is tracked that way.
     */
    public PriorityTaskDaemon mWorkThread; // 工作线程，用于事件上报
    /**
     * Filled when a download is started, in RequestAppUrlTask or requestDownload, using the id
     * returned by mAdFileManager. onDownloadComplete and onDownloadFailed read the entry back and
     * remove it. An id missing from this map means its completion or failure cannot be tied to an
     * ad.
     */
    public Map<String, AdInfo> mDownloadApps; // 下载app的map池 key为下载的id
    public ApkInstaller mApkInstaller;

    /**
     * Holds reflected Method objects by name for invokeMethod; stays null until the first
     * successful lookup.
     */
    public Map<String, Method> mMethodCall;

    /**
     * Set through setAdApkListener; onDownloadProgress forwards percentages to it, but
     * updateApkProgress only does so when the object is a CloverApi.AdApkResponse.
     */
    public Object mAdApkListener;
    /**
     * Time of the last checkInstalled run that passed the throttle, in epoch milliseconds; it
     * starts at 0, so the first call always runs.
     */
    public long mLastCheckInstalledTime;
    /**
     * 15 * 60 * 1000 = 900,000 ms is the minimum gap between two checkInstalled runs.
     */
    public final long MIN_CHECK_INSTALL_TIME = 15 * 60 * 1000L; // 15 min
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms is how long a saved install record stays pending before
     * checkInstallAndReport deletes it unreported.
     */
    public final long MAX_INSTALL_TIME = 24 * 60 * 60 * 1000L; // 24 hours

    public Tracker mCloverTracker;
    /**
     * Runs the active-time chain: one immediate task from startActiveCheck, then self-rescheduling
     * tasks from startNextActiveCheck.
     */
    public ScheduledExecutorService mActiveScheduler = GlobalThreadPool.getActiveScheduler();
    /**
     * Makes startActiveCheck run once per instance, so the repeating chain is never started twice.
     */
    public boolean mIsStartActiveCheck = false;
    /**
     * 5,000 ms delay used twice: before the first checkInstalled and active check after init, and
     * before the checkInstalled that follows each requestAdCache. The same value divided by 1000
     * (5 seconds) seeds the active_time counter.
     */
    public long CHECK_DELAYED_TIME = 5 * 1000L;
    /**
     * Reported as ad_event_code by onInstallNormalStart: 1 when the app may request package
     * installs, 2 when it may not; -1 is used when the check is skipped or throws.
     */
    public final int INSTALL_ALLOWED = 1;
    public final int INSTALL_UNALLOWED = 2;

    /**
     * Downloads APK files by URL and returns a download id; its callbacks come back to this class
     * because initCache registers this as its DownloadCallback.
     */
    public AdCacheFileDownloadManager mAdFileManager;

    // 定位信息，随广告请求一起发送
    public String mGpsLat;
    public String mGpsLon;
    public String mGpsSpeed;
    public String mGpsAccuracy;
    /**
     * Fix time from Location.getTime in milliseconds, or the current time when onLocationChanged
     * received null; 0 until the first fix arrives.
     */
    public long mGpsTime;

    public boolean mNeedHoldAd;

    /**
     * Wrappers by ad name as returned by AdInfo.getAdName; updateWrapper only ever registers one,
     * under "bc_ad", so an ad whose name differs finds no wrapper.
     */
    public Map<String, ISDKWrapper> mSdkWrapperSupport; // 支持的sdk

    /**
     * 发送到uiThread使用
     */
    public Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Counts type-2 ad requests made by this process; incremented under a lock on this instance
     * because the increment runs on pool threads.
     */
    public int cur_pro_req_count;

    static {
        unSupportCacheSDKList.add("bc_ad");
        mAdCache = new HashMap<>();
    }

    public AdCacheManager() {
        cur_pro_req_count = 0;
    }

    /**
     * 初始化SDK
     */
    public void init(Context context, String appId, String appKey) {
        // Must be called once before any other method. The order matters: the work thread and
        // tracker come first because later steps report events, and initCache must set up
        // mDownloadApps before the installer can call back. The installed check and the
        // active-time chain are deferred by CHECK_DELAYED_TIME on the main thread so they do not
        // slow down start-up.
        mContext = context;
        mAppId = appId;
        mAppKey = appKey;
        // Started here because trackEvent2HY queues every report on this thread.
        mWorkThread = new PriorityTaskDaemon();
        mWorkThread.start();

        mCloverTracker = Tracker.getTracker();
        mCloverTracker.init(mContext);

        // Sets mAdFileManager and mDownloadApps; with a null context it returns early and both
        // stay null.
        initCache(mContext);

        mApkInstaller = ApkInstaller.getInstance();
        mApkInstaller.init(mContext, this);

        AdInfoCache.getInstance().register(this);

        // Runs once, 5 s after init. The active-time chain and the init report only start when
        // CloverConfig.REQUEST_FROM_BVG is false.
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkInstalled();
                if (!CloverConfig.REQUEST_FROM_BVG) {
                    startActiveCheck();
                    trackInit();
                }
            }
        }, CHECK_DELAYED_TIME);

        // Registers the "bc_ad" wrapper; ad requests and click handling look it up by that name.
        updateWrapper();

        // 注册gps监听
        if (!Device.registerLocListener(mContext, this)) {
            // When registration reports failure, the listener is unregistered at once, so no
            // partial registration remains and the GPS fields stay null.
            Device.unregisterLocListener(mContext, this);
        }

        // 提前在后台加载JSON解析
        if (mThreadPool != null) {
            // Parses an empty string on a pool thread purely to load and initialise the JSON
            // library classes before first real use. The result is discarded and any exception is
            // ignored.
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSON.parseObject("");
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Closes the previous process's active-time record and starts a new one. Prior values are read
     * from SharedPreferences keys "active_pid" and "active_time". A stored pid different from the
     * current one means an earlier process ended, so its accumulated seconds are reported before
     * the counter is reset.
     */
    private void startActiveCheck() {
        if (mIsStartActiveCheck) {
            return;
        }
        mIsStartActiveCheck = true;

        Logger.info(TAG, "startACheck now ");

        mActiveScheduler.schedule(new Runnable() {
            @Override
            public void run() {
                long pid = SharedPreferencesUtils.getLongSP(mContext, "active_pid", 0L);
                long current = android.os.Process.myPid();
                // A pid of 0 means no earlier record, and a matching pid means this process
                // already owns the record, so neither is reported. Example: stored pid 4120,
                // current pid 5033, stored time 125 sends active_time 125 for pid 4120.
                if (pid > 0 && pid != current) {
                    long aTime = SharedPreferencesUtils.getLongSP(mContext, "active_time", 0L);
                    Logger.info(TAG, "aTime " + aTime);
                    trackActiveTime(pid, aTime);
                }

                // 更新新的时间
                SharedPreferencesUtils.putLongSP(mContext, "active_time", CHECK_DELAYED_TIME / 1000);
                // The counter restarts at 5 seconds, not 0, because this task first runs
                // CHECK_DELAYED_TIME (5 s) after init. Saving the current pid lets the next
                // process detect that this one has ended.
                SharedPreferencesUtils.putLongSP(mContext, "active_pid", current);

                // 当这次发完之后开始下次的活跃度检查
                startNextActiveCheck();

            }
        }, 0, TimeUnit.SECONDS);

    }

    /**
     * Adds the interval to the stored active_time each time the task fires, then schedules itself
     * again, so the stored value grows in steps until the process dies. Example: with the 30 s
     * interval, a process that lives about 2 minutes reaches 5 + 30 * 4 = 125 seconds.
     */
    private void startNextActiveCheck() {
        final long time = getCheckActiveTime();
        mActiveScheduler.schedule(new Runnable() {
            @Override
            public void run() {
                long aTime = SharedPreferencesUtils.getLongSP(mContext, "active_time", 0L);
                aTime += time;
                SharedPreferencesUtils.putLongSP(mContext, "active_time", aTime);
                startNextActiveCheck();
            }
        }, time, TimeUnit.SECONDS);
    }

    /**
     * Interval in seconds between active-time increments: 10 when CloverConfig.SERVER_TEST_MODE is
     * on, otherwise 30; this also sets how coarse the reported lifetime is.
     */
    private long getCheckActiveTime() {
        return CloverConfig.SERVER_TEST_MODE ? 10 : 30;
    }

    /**
     * Reports how long an earlier process was active. Both values are sent as strings, together
     * with the host app's package name.
     */
    private void trackActiveTime(long pid, long time) {
        if (mCloverTracker == null || mContext == null) {
            return;
        }

        HashMap map = new HashMap<>();
        map.put("pid", "" + pid);
        map.put("active_time", "" + time);
        map.put("app_pkg", mContext.getPackageName());
        mCloverTracker.trackEventByMap(mContext, TrackerEventType.EVENT_KEY_ACTIVE_TIME, map);
    }

    private void trackInit() {
        if (mCloverTracker == null || mContext == null) {
            return;
        }

        HashMap map = new HashMap<>();
        map.put("app_pkg", mContext.getPackageName());
        mCloverTracker.trackEventByMap(mContext, TrackerEventType.EVENT_KEY_AD_INIT, map);
    }

    /**
     * Reports that a pending install record belongs to a different, now-gone process, so the
     * install result may never have reached a callback. checkInstallAndReport calls this at most
     * once per record.
     */
    private void trackInstallingDead(ReportInstalledBean bean) {

        if (mCloverTracker == null || mContext == null || bean == null) {
            return;
        }

        HashMap map = new HashMap<>();
        map.put("pid", "" + bean.getPid());
        map.put("ad_posid", bean.getAdPosid());
        map.put("packageName", bean.getPkg());
        map.put("app_pkg", mContext.getPackageName());

        mCloverTracker.trackEventByMap(mContext, TrackerEventType.EVENT_KEY_INSTALLING_APK_DEAD, map);
    }

    /**
     * Synchronized so concurrent first callers cannot each create an instance when the field is
     * null.
     */
    public static synchronized AdCacheManager getInstance() {
        if (mAdCacheManager == null) {
            mAdCacheManager = new AdCacheManager();
        }
        return mAdCacheManager;
    }

    /**
     * Registers this instance as the download callback and creates an empty mDownloadApps. A null
     * context leaves both unset, and later download paths depend on them.
     */
    private void initCache(Context context) {
        if (context == null) {
            Logger.e(TAG, " init cache method context is null should return early");
            return;

        }

        mAdFileManager = AdCacheFileDownloadManager.getInstance(context);
        mAdFileManager.setDownloadCallback(this);

        // A plain HashMap; entries are added from pool-thread callbacks and dialog handlers and
        // removed in the download callbacks.
        mDownloadApps = new HashMap<>();
    }

    /**
     * 通过反射按方法名调用带Map参数的方法
     *
     * @param label
     * @param clazz
     * @param args
     */
    private void invokeMethod(String label, Object clazz,
                              Map<String, Object> args) {
        // Calls a method named label that takes one Map on the target object, and does nothing
        // when the target is null. A Method found earlier in mMethodCall is reused. Otherwise it
        // is looked up with getDeclaredMethod, so only methods declared on the object's own class,
        // not inherited ones, are found. Lookup and call failures are printed and swallowed.
        if (clazz == null) {
            return;
        }
        // 优先在已存的方法收集中取数据
        Method methodCall = null;
        if (mMethodCall != null) {
            methodCall = mMethodCall.get(label);
        }
        if (methodCall == null) {
            // 没有拿到。反射取下
            try {
                // getDeclaredMethod throws NoSuchMethodException when no such method exists;
                // methodCall then stays null and nothing is invoked.
                methodCall = clazz.getClass().getDeclaredMethod(label,
                        new Class[]{Map.class});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            if (methodCall != null) {
                mMethodCall = new HashMap<String, Method>();
                mMethodCall.put(label, methodCall);
            }
        }
        if (methodCall != null) {
            try {
                methodCall.invoke(clazz, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The listener is stored as Object; only a CloverApi.AdApkResponse receives progress in
     * updateApkProgress.
     */
    public void setAdApkListener(Object listener) {
        mAdApkListener = listener;
    }

    public void setNeedHoldAd(boolean needHoldAd) {
        mNeedHoldAd = needHoldAd;
    }

    /**
     * Opens the ad's mini program and reports only through trackEvent2HY. Both the app id and the
     * origin id must be present, otherwise nothing is opened or reported. The path may be empty
     * and is passed through unchanged.
     */
    public void launchWXMiniProgram(AdInfo adInfo) {
        String appId = adInfo.getMiniprogramAppid();
        String originId = adInfo.getMiniprogramOriginid();
        Logger.info(TAG, "launchWXMiniProgram app_id = " + appId + ", origin_id = " + originId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(originId)) {
            return;
        }
        WXMiniProgramHelper.launch(mContext, appId, originId, adInfo.getMiniprogramPath());
        trackEvent2HY(AdEvent.EVENT_LAUNCH_MINIPROGRAM, adInfo);
    }

    /**
     * Creates the map on first use and puts a freshly initialised BCHYSDKWrapper under "bc_ad".
     * Calling it again replaces the earlier wrapper; handleClickAction relies on this when the
     * wrapper is missing.
     */
    private void updateWrapper() {
        if (mSdkWrapperSupport == null) {
            mSdkWrapperSupport = new HashMap<>();
        }
        BCHYSDKWrapper wrapper = new BCHYSDKWrapper();
        wrapper.init(mContext, null);
        mSdkWrapperSupport.put("bc_ad", wrapper);
    }

    /**
     * 从SDK获取广告的网页或下载链接，并通过回调返回
     */
    public void getAdUrlFromBvg(final AdInfo adInfo, final com.zalnenor.loader.AdInfo.BvgCallBack bvgCallBack) {
        // Asks the ad's SDK wrapper for a URL and passes it to bvgCallBack. Action type 1 asks for
        // a web URL on the calling thread, and type 2 asks for a download URL on mThreadPool. For
        // any other type, or when no wrapper matches the ad name, only a log line is written and
        // the callback is never called.
        final int actionType = adInfo.getActionType();
        String sdkMark = adInfo.getAdName();
        final ISDKWrapper iSdkWrapper = mSdkWrapperSupport.get(sdkMark);

        // The error log lists how many wrappers exist and their names, so a mismatched ad name can
        // be diagnosed.
        if (iSdkWrapper == null) {

            Logger.e(TAG,
                    "Can not find " + sdkMark
                            + "'s sdk implements, current version "
                            + BumpVersion.value()
                            + " support size is "
                            + (mSdkWrapperSupport != null ? (mSdkWrapperSupport
                            .size() + mSdkWrapperSupport.keySet()
                            .toString()) : "null"));
            return;
        }

        switch (actionType) {
            // Web URL request; an exception from the wrapper is logged and the callback is never
            // called.
            case 1:

                try {
                    iSdkWrapper.requestWebUrl(adInfo, new RequestUrlCallback() {

                        @Override
                        public void onResult(String url) {
                            bvgCallBack.getUrl(url);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(TAG, "exception when request web url : " + e);
                }

                break;
            // Download URL request runs on the pool; Throwable rather than Exception is caught so
            // that errors thrown on that thread are logged too.
            case 2:
                mThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            iSdkWrapper.requestDownloadUrl(adInfo, new RequestUrlCallback() {
                                @Override
                                public void onResult(String url) {
                                    bvgCallBack.getUrl(url);
                                }
                            });
                        } catch (Throwable tr) {
                            tr.printStackTrace();
                            Logger.e(TAG,
                                    "exception when request app down url : " + tr);
                        }

                    }
                });
                break;
            default:
                Logger.info(TAG, " click action type is undefine");
                break;
        }
    }

    /**
     * 处理点击事件，包括SDK的点击上报
     */
    public void handleClickAction(final AdInfo adInfo) {
        // Performs the navigation for a click by action type: 1 opens a web page, 2 shows an app
        // detail page or downloads the app, and 3 launches a mini program. Unlike getAdUrlFromBvg,
        // a missing wrapper triggers updateWrapper and the click is dropped; a later click finds
        // the new "bc_ad" wrapper.
        final int actionType = adInfo.getActionType();
        String sdkMark = adInfo.getAdName();

        final ISDKWrapper iSdkWrapper = mSdkWrapperSupport.get(sdkMark);

        if (iSdkWrapper == null) {
            updateWrapper();
            return;
        }

        switch (actionType) {
            case 1:
                try {
                    final String url = adInfo.getBtnUrl();
                    // Only http and https links open in the in-app web view; any other scheme goes
                    // to OpenUtils.open. A null button URL throws here and is logged by the outer
                    // catch.
                    if (url.startsWith("https:") || url.startsWith("http:")) {

                        try {
                            tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_WEBVIEW_OPEN);

                            Intent intent = new Intent(mContext, CloverWebViewActivity.class);
                            Bundle extra = new Bundle();

                            // One-element arrays act as mutable flags the anonymous binder can
                            // change. They make the HY report for a new page and for a deeplink
                            // page happen once per opened web view, while the HS tracker still
                            // records every occurrence.
                            final boolean[] mIsDotStartedNewPage = {false};
                            final boolean[] mIsDotStartedNewPageDeeplink = {false};
                            // Binders travel to the web view activity in the Bundle. Its callbacks
                            // call back into this object and report page starts, finishes, stays
                            // and download requests against this adInfo.
                            BundleUtils.putBinder(extra, "binder_listener", new IWebViewListener.Stub() {
                                @Override
                                public void action(int action, Map data) throws RemoteException {
                                    switch (action) {
                                        case AdEvent.EVENT_START_NEW_PAGE:
                                            // When the page supplies a URL, the richer event with
                                            // the URL and the isTouch flag is sent; isTouch
                                            // defaults to false unless a real Boolean is present.
                                            if (data != null && data.containsKey("url")) {
                                                String url = (String) data.get("url");
                                                boolean isTouch = false;
                                                if (data.containsKey("isTouch") && (data.get("isTouch") instanceof Boolean)) {
                                                    isTouch = (Boolean) data.get("isTouch");
                                                }
                                                trackerNewPage2HSByEventID(adInfo, TrackerEventType.EVENT_ID_WEBVIEW_START_NEW_PAGE, url, isTouch);
                                            } else {
                                                tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_WEBVIEW_START_NEW_PAGE);
                                            }
                                            break;
                                        case AdEvent.EVENT_WEBVIEW_STAY_ENOUGH:
                                            tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_WEBVIEW_STAY_ENOUGH);
                                            trackEvent2HY(action, adInfo);
                                            break;
                                        case AdEvent.EVENT_START_NEW_PAGE_DEEPLINK:
                                            if (data != null && data.containsKey("url")) {
                                                String url = (String) data.get("url");
                                                boolean isTouch = false;
                                                if (data.containsKey("isTouch") && (data.get("isTouch") instanceof Boolean)) {
                                                    isTouch = (Boolean) data.get("isTouch");
                                                }
                                                trackerNewPage2HSByEventID(adInfo, TrackerEventType.EVENT_ID_WEBVIEW_START_NEW_PAGE_DEEPLINK, url, isTouch);
                                            } else {
                                                tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_WEBVIEW_START_NEW_PAGE_DEEPLINK);
                                            }
                                            // 只上报一次
                                            if (!mIsDotStartedNewPageDeeplink[0]) {
                                                // Set before reporting, so later deeplink pages in
                                                // the same web view are still tracked by HS but
                                                // never reach trackEvent2HY again.
                                                mIsDotStartedNewPageDeeplink[0] = true;
                                                trackEvent2HY(action, adInfo);
                                            }
                                            break;
                                        case AdEvent.EVENT_ON_PAGE_STARTED:
                                            tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_WEBVIEW_ON_PAGE_STARTED);
                                            break;
                                        case AdEvent.EVENT_ON_PAGE_FINISHED:
                                            if (data != null && data.containsKey("costTime")) {
                                                // costTime must arrive as a Long; the tracker
                                                // records it as page load time.
                                                long costTime = (Long) data.get("costTime");
                                                trackerOnPageFinish2HSByEventID(adInfo, TrackerEventType.EVENT_ID_WEBVIEW_ON_PAGE_FINISHED, costTime);
                                            } else {
                                                tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_WEBVIEW_ON_PAGE_FINISHED);
                                            }
                                            break;
                                        case AdEvent.EVENT_START_NEW_PAGE_SUCCESS:
                                            if (data != null && data.containsKey("url")) {
                                                String url = (String) data.get("url");
                                                boolean isTouch = false;
                                                if (data.containsKey("isTouch") && (data.get("isTouch") instanceof Boolean)) {
                                                    isTouch = (Boolean) data.get("isTouch");
                                                }
                                                trackerNewPage2HSByEventID(adInfo, TrackerEventType.EVENT_ID_WEBVIEW_START_NEW_PAGE_SUCCESS, url, isTouch);
                                            } else {
                                                tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_WEBVIEW_START_NEW_PAGE_SUCCESS);
                                            }
                                            // 只上报一次
                                            if (!mIsDotStartedNewPage[0]) {
                                                mIsDotStartedNewPage[0] = true;
                                                trackEvent2HY(action, adInfo);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                @Override
                                public String getUrl() throws RemoteException {
                                    return url;
                                }

                                @Override
                                public void requestDownload(final String downloadUrl) throws RemoteException {
                                    // A non-empty URL goes through requestDownload, which may ask
                                    // for confirmation on mobile data. An empty one only records
                                    // the download click, and the isClickDownload flag keeps that
                                    // record to the first occurrence.
                                    if (!TextUtils.isEmpty(downloadUrl)) {
                                        AdCacheManager.this.requestDownload(downloadUrl, adInfo);
                                    } else {
                                        if (!adInfo.isClickDownload()) {
                                            adInfo.setClickDownload(true);
                                            tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_WEBVIEW_DOWNLOAD);
                                            trackEvent2HY(AdEvent.EVENT_WEBVIEW_DOWNLOAD, adInfo);
                                        }
                                    }
                                }
                            });

                            // Second binder, used to report detail shown, show failure, button
                            // clicks with their codes, show and stay times on close, and input
                            // shown.
                            BundleUtils.putBinder(extra, "binder_ad_action_listener", new IAdActionListener.Stub() {
                                @Override
                                public void showDetail() throws RemoteException {
                                    tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_WEBVIEW_SHOW_SUCCESS);
                                }

                                @Override
                                public void showDetailFailed(String reason) throws RemoteException {
                                    tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_WEBVIEW_BTN_SHOW_FAIL);
                                }

                                @Override
                                public void requestDetailResult(boolean result, String reason) throws RemoteException {

                                }

                                @Override
                                public void btnClick(int ad_event_code) throws RemoteException {
                                    tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_WEBVIEW_BTN, ad_event_code, null);
                                }

                                @Override
                                public void showTime(long show_time, long stay_time) throws RemoteException {
                                    trackerShowTime2HSByEventID(adInfo, TrackerEventType.EVENT_ID_WEBVIEW_CLOSE, show_time, stay_time);
                                }

                                @Override
                                public void showWitch(String witch) throws RemoteException {

                                }

                                @Override
                                public void showInput() throws RemoteException {
                                    tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_SHOW_INPUT);
                                }

                                @Override
                                public void autoDownload() throws RemoteException {

                                }

                                @Override
                                public void pendingDownload() throws RemoteException {

                                }
                            });

                            intent.putExtras(extra);
                            intent.putExtra("intent_ad_id", adInfo.getAdsenseUniId());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            // When the feed holds the only activity, the intent goes to it over
                            // EventBus as METHOD_START_AD_AC; otherwise it starts from mContext,
                            // which needs FLAG_ACTIVITY_NEW_TASK when mContext is not an activity.
                            if (MemUtils.isOnlyActivty()) {
                                FeedListEvent event = new FeedListEvent();
                                event.setIntent(intent);
                                event.setMethod(FeedListEvent.METHOD_START_AD_AC);
                                EventBus.getDefault().post(event);
                            } else {
                                mContext.startActivity(intent);
                            }

                            trackEvent2HY(AdEvent.EVENT_OPEN_DETAIL, adInfo);
                        } catch (Exception e) {
                            // If building or starting the web view fails, a show failure with code
                            // 1 is recorded and the URL is opened externally instead.
                            tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_WEBVIEW_BTN_SHOW_FAIL, 1, "catch Exception");
                            OpenUtils.open(mContext, url);
                            e.printStackTrace();
                        }
                    } else {
                        OpenUtils.open(mContext, url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(TAG, "exception when request web url : " + e);
                }
                break;
            case 2:
                // When showAppDetail returns true the detail page takes over, including any
                // download. Otherwise the download URL is fetched and the download starts right
                // away.
                if (showAppDetail(adInfo)) {
                    // 展示了详情页,不需要发起下载链接
                    trackEvent2HY(AdEvent.EVENT_OPEN_DETAIL, adInfo);
                    Logger.info(TAG, "show app detail, ignore request download url." + adInfo);
                } else {
                    tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_NO_DETAIL_DOWNLOAD);
                    startDownload(adInfo);
                }
                break;
            case 3:
                // 只支持微信小程序
                String appId = adInfo.getMiniprogramAppid();
                // Both ids are required; without them the click does nothing, with no report. A
                // successful launch is reported through trackEvent2All, so an expired ad is not
                // reported.
                String originId = adInfo.getMiniprogramOriginid();
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(originId)) {
                    break;
                }
                WXMiniProgramHelper.launch(mContext, appId, originId, adInfo.getMiniprogramPath());
                trackEvent2All(AdEvent.EVENT_LAUNCH_MINIPROGRAM, adInfo);
                break;
            default:
                Logger.info(TAG, " click action type is undefine");
                break;
        }
    }

    /**
     * Opens an app detail page and returns true when the ad has a download package name and asks
     * for a detail page. It returns true even if starting the activity then throws, which is
     * reported with type 524. It returns false, and the caller downloads directly, when either
     * condition is missing or a Throwable escapes. The H5 page is chosen over the native one only
     * when a detail URL exists, web views are enabled and isHookWebView succeeds.
     */
    private boolean showAppDetail(final AdInfo adInfo) {

        boolean result = false;
        try {
            String packageName = adInfo.getDownPkgName();
            if (!TextUtils.isEmpty(packageName)) {
                if (adInfo.isOpenAppDetailPage()) {
                    AppDetails details = new AppDetails();
                    details.setUuid(adInfo.getUUID());
                    details.setPackageName(packageName);
                    details.setIconUrl(adInfo.getAppIconUrl());
                    // The name falls back to the ad title when the download app name is empty; if
                    // both are empty, no name is set.
                    String appName = adInfo.getDownAppName();
                    if (!TextUtils.isEmpty(appName)) {
                        details.setAppName(appName);
                    } else {
                        if (!TextUtils.isEmpty(adInfo.getTitle())) {
                            details.setAppName(adInfo.getTitle());
                        }
                    }

                    details.setIntroduction(adInfo.getDesc());
                    details.setAutoDownload(adInfo.isAppDetailPageAutoDownload());
                    details.setVersionCode(adInfo.getDownAppVersionCode());
                    details.setPkgSize(adInfo.getDownAppSize());
                    details.setAdPosId(adInfo.getAdPosId());
                    details.setDownloadUrl(adInfo.getDownAppUrl());
                    // 包含截图
                    String cover = adInfo.getImgUrl();
                    // The ad's image is the only screenshot; with no image the list is not set.
                    if (!TextUtils.isEmpty(cover)) {
                        ArrayList<String> screenshots = new ArrayList<>();
                        screenshots.add(cover);
                        details.setScreenshotList(screenshots);
                    }
                    String icon = adInfo.getAppIconUrl();
                    if (!TextUtils.isEmpty(icon)) {
                        details.setIconUrl(icon);
                    }

                    // 有详情页链接时打开H5版本
                    String url = adInfo.getDownAppDetailUrl();
                    // isHookWebView is called only once the URL and the config allow an H5 page;
                    // false sends the user to the native page.
                    if (!TextUtils.isEmpty(url) && !CloverConfig.DISABLE_WEBVIEW && isHookWebView()) {
                        tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_H5_DETAIL_OPEN);

                        Intent intent = new Intent(mContext, AppDetailsWebViewActivity.class);
                        Bundle bundle = new Bundle();
                        // The H5 page only reports page start and finish; its requestDownload does
                        // nothing and getUrl returns an empty string, so this listener never
                        // starts downloads.
                        BundleUtils.putBinder(bundle, "binder_listener", new IWebViewListener.Stub() {
                            @Override
                            public void action(int action, Map data) throws RemoteException {
                                switch (action) {
                                    case AdEvent.EVENT_ON_PAGE_STARTED:
                                        tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_H5_ON_PAGE_STARTED);
                                        break;
                                    case AdEvent.EVENT_ON_PAGE_FINISHED:
                                        if (data != null && data.containsKey("costTime")) {
                                            long costTime = (Long) data.get("costTime");
                                            trackerOnPageFinish2HSByEventID(adInfo, TrackerEventType.EVENT_ID_H5_ON_PAGE_FINISHED, costTime);
                                        } else {
                                            tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_H5_ON_PAGE_FINISHED);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void requestDownload(String url) throws RemoteException {

                            }

                            @Override
                            public String getUrl() throws RemoteException {
                                return "";
                            }
                        });

                        BundleUtils.putBinder(bundle, "binder_ad_action_listener", new IAdActionListener.Stub() {
                            @Override
                            public void showDetail() throws RemoteException {
                                tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_H5_DETAIL_SHOW_SUCCESS);
                            }

                            @Override
                            public void showDetailFailed(String reason) throws RemoteException {
                                tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_H5_DETAIL_SHOW_FAIL);
                            }

                            @Override
                            public void requestDetailResult(boolean result, String reason) throws RemoteException {

                            }

                            // Code 2 is ignored, 1 is reported as a detail-page download, and any
                            // other code is reported as a button click with that code.
                            @Override
                            public void btnClick(int ad_event_code) throws RemoteException {
                                // 2 不上报
                                if (ad_event_code == 2) {

                                } else if (ad_event_code == 1) {
                                    tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_H5_DETAIL_DOWNLOAD);
                                } else {
                                    tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_H5_DETAIL_BTN_CLICK, ad_event_code, null);
                                }
                            }

                            @Override
                            public void showTime(long show_time, long stay_time) throws RemoteException {
                                trackerShowTime2HSByEventID(adInfo, TrackerEventType.EVENT_ID_H5_DETAIL_CLOSE, show_time, stay_time);
                            }

                            @Override
                            public void showWitch(String witch) throws RemoteException {
                                int w = -1;
                                try {
                                    // A non-numeric string leaves w at -1, and -1 is what gets
                                    // reported.
                                    w = Integer.valueOf(witch);
                                } catch (Exception e) {
                                }
                                tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_H5_DETAIL_ACTION, w, null);
                            }

                            @Override
                            public void showInput() throws RemoteException {

                            }

                            @Override
                            public void autoDownload() throws RemoteException {
                                tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_H5_DETAIL_AUTO_DOWNLOAD);

                            }

                            @Override
                            public void pendingDownload() throws RemoteException {
                                tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_H5_DETAIL_PENDING_DOWNLOAD);
                            }
                        });

                        intent.putExtras(bundle);
                        intent.putExtra("intent_app_details", details);
                        intent.putExtra("intent_app_details_url", url);
                        intent.putExtra("intent_ad_id", adInfo.getAdsenseUniId());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // The ad is saved in AdInfoCache before launch; the intent carries its
                        // adsense id under "intent_ad_id".
                        AdInfoCache.getInstance().saveAdInfo(adInfo);

                        try {
                            mContext.startActivity(intent);
                        } catch (Exception e) {

                            // A launch failure is reported with success false, type 524 and from
                            // 1; result is still set to true below.
                            trackAppDetailsEvent(mContext, false, 524, "Exception:" + e, 1, adInfo);
                        }
                    } else {
                        tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_NATIVE_DETAIL_OPEN);

                        // DisplayUtils supplies the intent for the native page, and the ad details
                        // travel in it under "intent_app_details".
                        Intent intent = DisplayUtils.getAppDetailIntent(mContext);
                        Bundle bundle = new Bundle();
                        BundleUtils.putBinder(bundle, "binder_ad_action_listener", new IAdActionListener.Stub() {
                            @Override
                            public void showDetail() throws RemoteException {
                                tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_NATIVE_DETAIL_SHOW_SUCCESS);
                            }

                            @Override
                            public void showDetailFailed(String reason) throws RemoteException {

                            }

                            @Override
                            public void requestDetailResult(boolean result, String reason) throws RemoteException {
                                // The tracker receives 0 when the detail material loaded and -1
                                // when it did not, along with the reason.
                                int r = -1;
                                if (result) {
                                    r = 0;
                                }
                                tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_NATIVE_DETAIL_GET_MATERIAL, r, reason);
                            }

                            @Override
                            public void btnClick(int ad_event_code) throws RemoteException {
                                if (ad_event_code == 1) {
                                    tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_NATIVE_DETAIL_DOWNLOAD);
                                } else {
                                    tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_NATIVE_DETAIL_BTN_CLICK, ad_event_code, null);
                                }
                            }


                            @Override
                            public void showTime(long show_time, long stay_time) throws RemoteException {
                                trackerShowTime2HSByEventID(adInfo, TrackerEventType.EVENT_ID_NATIVE_DETAIL_CLOSE, show_time, stay_time);

                            }

                            @Override
                            public void showWitch(String witch) throws RemoteException {

                            }

                            @Override
                            public void showInput() throws RemoteException {

                            }

                            @Override
                            public void autoDownload() throws RemoteException {
                                tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_NATIVE_DETAIL_AUTO_DOWNLOAD);
                            }

                            @Override
                            public void pendingDownload() throws RemoteException {
                                tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_NATIVE_DETAIL_PENDING_DOWNLOAD);
                            }
                        });

                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("intent_ad_id", adInfo.getAdsenseUniId());
                        intent.putExtra("intent_app_details", details);
                        AdInfoCache.getInstance().saveAdInfo(adInfo);

                        try {

                            if (MemUtils.isOnlyActivty()) {
                                FeedListEvent event = new FeedListEvent();
                                event.setIntent(intent);
                                event.setMethod(FeedListEvent.METHOD_START_AD_APP_AC);
                                EventBus.getDefault().post(event);
                            } else {
                                mContext.startActivity(intent);
                            }

                        } catch (Exception e) {
                            trackAppDetailsEvent(mContext, false, 524, "Exception:" + e, 1, adInfo);
                        }
                    }
                    // Reached whenever a page was chosen, whether or not the launch succeeded.
                    result = true;
                }
            }

        } catch (Throwable tr) {
            Logger.e(TAG, "showAppDetail Throwable:" + tr);
        }


        return result;
    }

    /**
     * 在系统uid下通过反射提前创建WebView的provider实例
     *
     * @return
     */
    private boolean isHookWebView() {
        // Outside the system uid, WebView needs no help and this returns true. Inside it, WebView
        // normally refuses to create its provider, so this builds one by reflection and stores it
        // in WebViewFactory.sProviderInstance ahead of time. It returns false when the provider
        // cannot be built or any reflective step throws, which makes showAppDetail fall back to
        // the native page.
        if (android.os.Process.myUid() != android.os.Process.SYSTEM_UID) {
            return true;
        }
        int sdkVersion = Build.VERSION.SDK_INT;
        try {
            // An existing sProviderInstance means WebView is already set up, so nothing more is
            // done.
            Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");
            Field sProviderInstanceField = factoryClass.getDeclaredField("sProviderInstance");
            sProviderInstanceField.setAccessible(true);
            Object sProviderInstance = sProviderInstanceField.get(null);
            if (sProviderInstance != null) {
                Logger.info(TAG, "sProviderInstance isn't null");
                return true;
            }
            Method getProviderClassMethod = null;
            // The method that returns the provider class is named getProviderClass above API 22
            // and getFactoryClass on API 22. Below API 22 no hook is attempted and true is
            // returned.
            if (sdkVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getProviderClass");

            } else if (sdkVersion == Build.VERSION_CODES.LOLLIPOP_MR1) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getFactoryClass");
            } else {
                Logger.e(TAG, "Don't need to Hook WebView");
                return true;
            }
            getProviderClassMethod.setAccessible(true);
            Class<?> providerClass = (Class<?>) getProviderClassMethod.invoke(factoryClass);
            Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
            Constructor<?> delegateConstructor = delegateClass.getDeclaredConstructor();
            delegateConstructor.setAccessible(true);
            // Before API 26 the provider is built through a public constructor that takes a
            // WebViewDelegate. From API 26 on, a static factory method is used whose name is read
            // from CHROMIUM_WEBVIEW_FACTORY_METHOD, with "create" used when that field is null.
            if (sdkVersion < Build.VERSION_CODES.O) {
                Constructor<?> providerConstructor = providerClass.getConstructor(delegateClass);
                if (providerConstructor != null) {
                    providerConstructor.setAccessible(true);
                    sProviderInstance = providerConstructor.newInstance(delegateConstructor.newInstance());
                }
            } else {
                Field chromiumMethodName = factoryClass.getDeclaredField("CHROMIUM_WEBVIEW_FACTORY_METHOD");
                chromiumMethodName.setAccessible(true);
                String chromiumMethodNameStr = (String) chromiumMethodName.get(null);
                if (chromiumMethodNameStr == null) {
                    chromiumMethodNameStr = "create";//默认是create
                }
                Method staticFactory = providerClass.getMethod(chromiumMethodNameStr, delegateClass);
                if (staticFactory != null) {
                    sProviderInstance = staticFactory.invoke(null, delegateConstructor.newInstance());
                }
            }
            if (sProviderInstance != null) {
                // sProviderInstance is static, so Field.set ignores its first argument; the string
                // passed there has no effect.
                sProviderInstanceField.set("sProviderInstance", sProviderInstance);
                Logger.info(TAG, "Hook success!");
                return true;
            } else {
                Logger.info(TAG, "Hook failed!");
            }
        } catch (Exception e) {
            Logger.info(TAG, "hookWebView error " + e);
        }
        return false;
    }

    /**
     * 下载app应用的请求url等信息
     *
     * @param adInfo
     */
    public void startDownload(final AdInfo adInfo) {
        // Does nothing when no wrapper matches the ad name. Otherwise the URL request and the
        // start of the download run on mThreadPool.
        String sdkMark = adInfo.getAdName();

        final ISDKWrapper iSdkWrapper = mSdkWrapperSupport.get(sdkMark);

        if (iSdkWrapper == null) {
            return;
        }

        mThreadPool.execute(new RequestAppUrlTask(iSdkWrapper, adInfo));
    }

    /**
     * Asks the wrapper for a download URL off the main thread. An empty URL is reported as a
     * download error with code EVENT_CODE_DOWN_URL_ERROR. A valid URL starts a download whose id
     * is recorded in mDownloadApps so the download callbacks can find this ad.
     */
    class RequestAppUrlTask implements Runnable {

        public ISDKWrapper sdkWrapper;
        public AdInfo adInfo;

        public RequestAppUrlTask(ISDKWrapper sdkWrapper, AdInfo adInfo) {
            this.sdkWrapper = sdkWrapper;
            this.adInfo = adInfo;
        }

        @Override
        public void run() {
            try {
                sdkWrapper.requestDownloadUrl(adInfo,
                        new RequestUrlCallback() {
                            @Override
                            public void onResult(String downUrl) {
                                // Reports the ad's UUID so the failed URL request can be matched
                                // to the ad.
                                if (TextUtils.isEmpty(downUrl)) {
                                    String reason = adInfo.getUUID()
                                            + " download fail url is null";
                                    Logger.info(TAG, reason);
                                    tracker2HSByEventID(adInfo,
                                            TrackerEventType.EVENT_KEY_DOWN_ERROR, TrackerEventType.EVENT_CODE_DOWN_URL_ERROR, reason);
                                } else {
                                    String downloadId = mAdFileManager.requestDownload(
                                            downUrl, adInfo);
                                    Logger.info(TAG, "start download app "
                                            + downloadId);
                                    // Must happen before the download callbacks look up the id, or
                                    // onDownloadComplete and onDownloadFailed will treat the
                                    // download as unknown.
                                    mDownloadApps.put(downloadId, adInfo);
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "exception when request download url : " + e);
            }
        }
    }

    /**
     * Sends the ad request; results come back later through adResponseCallback. Each request also
     * schedules an installed check 5 s later on the main thread, which the 15-minute throttle in
     * checkInstalled usually skips.
     */
    public void requestAdCache(String adRequestId,
                               CloverApi.AdResponseCallback adResponseCallback, AdRequestBean adRequestBean, ExtendsInfo extendsInfo) {
        postAdRequestWrapperTask(adRequestId, adResponseCallback,
                adRequestBean, extendsInfo);
        mMainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                checkInstalled();
            }
        }, CHECK_DELAYED_TIME);
    }

    /**
     * Starts a download for a URL that came from a web page. On Wi-Fi it starts at once. On other
     * networks the user is asked first, through an AlertDialog on the current activity or through
     * CloverDialogActivity when there is none. The download starts only on confirm, and cancel is
     * reported.
     */
    public void requestDownload(final String url, final AdInfo adInfo) {
        // Any network type other than Wi-Fi, including no network, leads to the confirmation
        // dialog.
        if (NetworkUtil.TYPE_WIFI != NetworkUtil.getNetWorkType(mContext)) {
            try {
                // UIUtils.getActivity returns null when no activity is available; the dialog
                // activity is then started with FLAG_ACTIVITY_NEW_TASK from mContext.
                Activity activity = UIUtils.getActivity();
                if (activity != null) {
                    Logger.info(TAG, "showPromptDialog. activity is not null");
                    AlertDialog.Builder b = new AlertDialog.Builder(activity);
                    LayoutInflater.from(activity).inflate(R.layout.feed_layout_dislike_more, null);
                    b.setMessage(
                            mContext.getString(R.string.bcad_mobile_network_download_alert))
                            .setPositiveButton(
                                    mContext.getString(R.string.bcad_button_continue),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The isClickDownload flag keeps the download-click
                                            // report to the first confirmed download of this ad;
                                            // the download itself starts on every confirmation.
                                            if (!adInfo.isClickDownload()) {
                                                adInfo.setClickDownload(true);
                                                tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_WEBVIEW_DOWNLOAD);
                                                trackEvent2HY(AdEvent.EVENT_WEBVIEW_DOWNLOAD, adInfo);
                                            }
                                            String downloadId = mAdFileManager.requestDownload(url, adInfo);
                                            Logger.info(TAG, "requestDownload. id:" + downloadId);
                                            mDownloadApps.put(downloadId, adInfo);
                                        }
                                    })
                            .setNegativeButton(mContext.getString(R.string.bcad_button_cancel),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_WEBVIEW_DOWNLOAD_DIALOG_CANCEL);
                                        }
                                    });
                    b.create().show();
                } else {
                    Logger.info(TAG, "showPromptDialog. activity is null");
                    Intent intent = new Intent(mContext, CloverDialogActivity.class);
                    Bundle extra = new Bundle();
                    // The dialog activity reads its texts through this binder and calls onClickOk
                    // or onClickCancel, which run the same steps as the AlertDialog buttons.
                    BundleUtils.putBinder(extra, "binder_listener", new IAlertDialogInterface.Stub() {
                        @Override
                        public String getCancelBtnText() throws RemoteException {
                            return mContext.getString(R.string.bcad_button_cancel);
                        }

                        @Override
                        public String getMessage() throws RemoteException {
                            return mContext.getString(R.string.bcad_mobile_network_download_alert);
                        }

                        @Override
                        public String getOkBtnText() throws RemoteException {
                            return mContext.getString(R.string.bcad_button_continue);
                        }

                        @Override
                        public void onClickCancel() throws RemoteException {
                            tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_WEBVIEW_DOWNLOAD_DIALOG_CANCEL);
                        }

                        @Override
                        public void onClickOk() throws RemoteException {
                            if (!adInfo.isClickDownload()) {
                                adInfo.setClickDownload(true);
                                tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_WEBVIEW_DOWNLOAD);
                                trackEvent2HY(AdEvent.EVENT_WEBVIEW_DOWNLOAD, adInfo);
                            }
                            String downloadId = mAdFileManager.requestDownload(url, adInfo);
                            Logger.info(TAG, "requestDownload. id:" + downloadId);
                            mDownloadApps.put(downloadId, adInfo);
                        }
                    });
                    intent.putExtras(extra);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            } catch (Exception e) {
                Logger.e(TAG, "requestDownload exception: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        } else {
            Logger.info(TAG, "requestDownload. network type is wifi, not show dialog");
            // Same once-only click report as the dialog paths, followed by an immediate download.
            if (!adInfo.isClickDownload()) {
                adInfo.setClickDownload(true);
                tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_WEBVIEW_DOWNLOAD);
                trackEvent2HY(AdEvent.EVENT_WEBVIEW_DOWNLOAD, adInfo);
            }
            String downloadId = mAdFileManager.requestDownload(url, adInfo);
            Logger.info(TAG, "requestDownload. id:" + downloadId);
            mDownloadApps.put(downloadId, adInfo);
        }
    }

    /**
     * The cache is told about the pause only when the download manager reports that the download
     * was actually paused.
     */
    public void pauseDownload(String id) {
        if (mAdFileManager.pauseDownload(id)) {
            AdInfoCache.getInstance().notifyPaused(id);
        }
    }

    /**
     * 检查安装成功的应用，如果安装后本地没有清理将会根据包名生成安装成功的message
     */
    private void checkInstalled() {
        // Runs at most once per 15 minutes per process. The abs() also lets it run when the clock
        // has moved back by more than that. Each saved install record is checked on mThreadPool
        // against the same timestamp now, so all records in one pass use the same age reference.
        final long now = System.currentTimeMillis();
        // Example: a run at 10:00 blocks calls until 10:15; a call at 10:14 returns here without
        // work.
        if (mThreadPool == null
                || Math.abs(now - mLastCheckInstalledTime) <= MIN_CHECK_INSTALL_TIME) {
            return;
        }
        mLastCheckInstalledTime = now;

        mThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    List<ReportInstalledBean> beans = CloverReportDB.getInstance(
                            mContext).queryAllInstalledBean();
                    if (beans == null || beans.size() <= 0) {
                        return;
                    }
                    // The records are copied into a new list before the loop, because
                    // checkInstallAndReport deletes records from the database while the loop runs.
                    List<ReportInstalledBean> beansCalc = new ArrayList<ReportInstalledBean>();
                    beansCalc.addAll(beans);
                    for (ReportInstalledBean bean : beansCalc) {
                        checkInstallAndReport(bean, now);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "checkInstalled Exception: " + e);
                }
            }
        });

    }

    /**
     * Handles one pending install record. A record whose pid belongs to a different process is
     * reported once as possibly killed while installing. A record 24 hours old or older is deleted
     * unreported. An installed package gets its report URLs requested, an install event sent, its
     * APK checked by MD5 or size, and its record deleted. A package not yet installed keeps its
     * record for the next pass.
     */
    private void checkInstallAndReport(ReportInstalledBean bean, long now) {
        if (bean == null || TextUtils.isEmpty(bean.getPkg())) {
            return;
        }
        final String packageName = bean.getPkg();
        long itime = bean.getTime();
        long pid = bean.getPid();
        long current = android.os.Process.myPid();
        // getStopCheck() == 0 means this record has not been reported as dead yet; setStopCheck(1)
        // below prevents a second report on later passes.
        if (pid > 0l && pid != current && bean.getStopCheck() == 0) {
            // 安装中进程可能被杀掉，影响消息回调
            CloverReportDB.getInstance(mContext).setStopCheck(packageName, 1);
            trackInstallingDead(bean);
            Logger.info(TAG, "apk dead when installing");
        }

        // 超过24小时，就认为无效，要删除
        if (TextUtils.isEmpty(packageName) || Math.abs(now - itime) >= MAX_INSTALL_TIME) {
            // Example: a record saved 25 hours ago has an age of 90,000,000 ms, at least
            // MAX_INSTALL_TIME, so it is deleted before any installed check.
            Logger.info(TAG, "checkInstalled timeout pkg = " + packageName);
            CloverReportDB.getInstance(mContext).removeInstalledBean(
                    packageName);
            return;
        }
        // A package still not installed keeps its record, so the next pass 15 or more minutes
        // later checks it again.
        boolean flag = OpenUtils.isAppInstalled(mContext, packageName);
        if (flag) {
            Logger.info(TAG, "isAppInstalled pkg = " + packageName);
            String reportUrls = bean.getReportUrls();
            if (!TextUtils.isEmpty(reportUrls)) {
                String[] rUrls = null;
                // Several URLs are stored in one string separated by the literal "*#;#*", which
                // Pattern.quote protects from regex parsing. Example: "u1*#;#*u2" gives ["u1",
                // "u2"], and a string without the separator is used as one URL.
                if (reportUrls.contains("*#;#*")) {
                    rUrls = reportUrls.split(Pattern.quote("*#;#*"));
                } else {
                    rUrls = new String[1];
                    rUrls[0] = reportUrls;
                }
                List<String> clickUrls = new ArrayList<String>();
                for (String url : rUrls) {
                    if (!TextUtils.isEmpty(url)) {
                        // The placeholder __INSTALL_PKGNAME__ in each URL is replaced with the
                        // installed package name before the request.
                        url = url.replace("__INSTALL_PKGNAME__", packageName);
                        clickUrls.add(url);
                    }
                }
                ReportUtils.requestTrackUrls(mContext, clickUrls);
                trackerInstalled2ByEventKey(bean, TrackerEventType.EVENT_KEY_INSTALLED_2, -1, null);
            }

            // 50 << 20 = 52,428,800 bytes (50 MiB). Below that, with a known MD5, the installed
            // APK is hashed. Larger APKs, or ones without an MD5, are checked by size only, and a
            // size of 0 or less skips both checks.
            if (!TextUtils.isEmpty(bean.getAppMd5()) && bean.getAppSize() > 0 && bean.getAppSize() < (50 << 20)) {
                checkInstallApkMd5(bean);
            } else if (bean.getAppSize() > 0) {
                checkInstallApkSize(bean);
            }

            // 已经安装，删除本地信息
            CloverReportDB.getInstance(mContext).removeInstalledBean(
                    packageName);
        } else {
            Logger.info(TAG, "isAppInstalled is false pkg = " + packageName);
        }

    }

    /**
     * Wraps the event in a SDKWrapperTrackerRunnable and posts it to the front of mWorkThread's
     * queue with priority 0, so it runs before tasks already waiting. A null ad is ignored. The
     * notify callback only logs when the task result is not this same ad.
     */
    public void trackEvent2HY(int event, AdInfo adInfo) {
        if (adInfo == null) {
            return;
        }
        final AdInfo ad = adInfo;
        SDKWrapperTrackerRunnable runnable = new SDKWrapperTrackerRunnable(
                event, adInfo);
        TrackerTask task = new TrackerTask(0, runnable,
                new PriorityTaskDaemon.TaskNotify() {
                    @Override
                    public void onResult(PriorityTaskDaemon.NotifyPriorityTask task, Object result,
                                         PriorityTaskDaemon.TaskTiming timing) {
                        // doSomething returns its adInfo, so any other result means the runnable
                        // did not finish normally.
                        if (result == null || !result.equals(ad)) {
                            Logger.info(TAG, "this ISDKWrapper does not exec onEvent method");
                        }
                    }
                });

        mWorkThread.postTaskInFront(task);
    }

    /**
     * Sends the event both to the HS tracker and to trackEvent2HY, but only while
     * getAdInfoAvailable is true; an expired ad produces no report at all.
     */
    public void trackEvent2All(final int event, final AdInfo adInfo) {
        if (!adInfo.getAdInfoAvailable()) {
            // 广告过期不需要上报
            return;
        }

        trackActionEvent2HS(event, adInfo);

        trackEvent2HY(event, adInfo);
    }

    private void trackActionEvent2HS(int event, AdInfo ad_info) {
        trackActionEvent2HS(event, ad_info, null, -1);
    }

    /**
     * Reports an action with the given reason and code, then forwards the event to trackEvent2HY
     * if the ad is still available.
     */
    private void trackerEventAndErrorType(int event, AdInfo adInfo, String errReson, int error_cede) {
        trackActionEvent2HS(event, adInfo, errReson, error_cede);
        onEventErrorType(event, adInfo);
    }

    /**
     * Shorthand that reports a detail-page event with button type 0.
     */
    public void trackAppDetailsEvent(final Context context, final boolean isSuccess, final int type, final String reason, final int from, final AdInfo adInfo) {
        trackAppDetailsEvent(context, isSuccess, type, reason, from, adInfo, 0);
    }

    /**
     * Builds an app-detail event: result "ok" or "failed", plus reason, type, source and button
     * type. A null context or tracker stops it silently, and any exception inside the tracker is
     * logged rather than thrown.
     */
    public void trackAppDetailsEvent(final Context context, final boolean isSuccess, final int type, final String reason, final int from, final AdInfo adInfo, final int btnType) {
        if (context == null || mCloverTracker == null) {
            return;
        }

        try {
            EventAppDetailParam param = new EventAppDetailParam();
            param.result = isSuccess ? "ok" : "failed";
            param.reason = reason;
            param.type = type;
            param.from = from;
            if (adInfo != null) {
                param.ad_info = adInfo;
            }
            param.btnType = btnType;
            mCloverTracker.trackAppDetailsEvent(context, param);
        } catch (Exception e) {
            Logger.info(TAG, "trackAppDetailsEvent Exception:" + e);
        }
    }

    /**
     * Shorthand for tracker2HSByEventID with code -1 and no reason.
     */
    private void tracker2HSByEventID(AdInfo adInfo, int EventID2) {
        tracker2HSByEventID(adInfo, EventID2, -1, null);
    }

    /**
     * Sends an event id straight to the tracker, bypassing the AdEvent mapping in
     * trackActionEvent2HS. Every call carries the download URL from loadAppDownloadUrl, so ad_info
     * must not be null.
     */
    private void tracker2HSByEventID(AdInfo ad_info, int EventID2, int ad_event_code, String reason) {
        EventActionParam param = new EventActionParam();
        param.ad_info = ad_info;
        param.ad_num = 1;
        param.reason = reason;
        param.down_app_url = loadAppDownloadUrl(ad_info);
        param.ad_event_code = ad_event_code;
        mCloverTracker.trackEvent(mContext, EventID2, param);
    }

    /**
     * Maps an AdEvent code to a tracker key and parameter type and sends it. Events without a case
     * here are dropped silently. reason and ad_event_code only affect the branches that read them.
     */
    private void trackActionEvent2HS(int event, AdInfo ad_info, String reason, int ad_event_code) {
        switch (event) {

            case AdEvent.EVENT_VIEW_FAIL:
                EventDisplayParam param_show_fail = new EventDisplayParam();
                param_show_fail.ad_info = ad_info;
                param_show_fail.ad_num = 1;
                param_show_fail.result = "failed";
                // Without a caller reason the failure is recorded as a null view with
                // EVENT_CODE_SHOW_AD_VIEW_NULL_ERROR; with a reason, the caller's reason and code
                // are used.
                param_show_fail.reason = TextUtils.isEmpty(reason) ? "onAdShow fail view is null" : reason;
                param_show_fail.ad_event_code = TextUtils.isEmpty(reason) ? TrackerEventType.EVENT_CODE_SHOW_AD_VIEW_NULL_ERROR : ad_event_code;
                mCloverTracker.trackEvent(mContext, TrackerEventType.EVENT_KEY_DISPLAY_FAILED, param_show_fail);
                break;

            case AdEvent.EVENT_VIEW_SUCCESS:
                EventDisplayParam param_show = new EventDisplayParam();
                param_show.ad_info = ad_info;
                param_show.ad_num = 1;
                param_show.result = "ok";
                param_show.reason = "";
                mCloverTracker.trackEvent(mContext, TrackerEventType.EVENT_KEY_DISPLAY_SUCCEES, param_show);
                break;

            case AdEvent.EVENT_CLICK:
                EventClickParam param_click = new EventClickParam();
                param_click.ad_info = ad_info;
                param_click.ad_num = 1;
                param_click.click_pos = loadCoordinate(ad_info);

                // isCreativeClicked is true only when the extra is a Boolean true; a missing or
                // non-Boolean extra leaves it false.
                Object object = ad_info.getExtra("isCreativeClicked");
                if (object != null && object instanceof Boolean && (Boolean) object) {
                    param_click.isCreativeClicked = true;
                }

                // Only clicks whose touch coordinates pass checkCoordinateValid reach the tracker;
                // others are dropped here.
                if (checkCoordinateValid(ad_info)) {
                    mCloverTracker.trackEvent(mContext, TrackerEventType.EVENT_KEY_CLICK, param_click);
                }
                break;

            case AdEvent.EVENT_CLOSE:
                AdParam ad_show_2_a = new AdParam();
                ad_show_2_a.ad_info = ad_info;
                mCloverTracker.trackEvent(mContext, TrackerEventType.EVENT_KEY_CLICK_CLOSED, ad_show_2_a);
                break;

            case AdEvent.EVENT_REQUEST_AD_SUCCESS:
                EventRequestParam param_request = new EventRequestParam();
                param_request.ad_info = ad_info == null ? null : ad_info;
                param_request.ad_num = 1;
                param_request.result = "ok";
                param_request.reason = "";
                mCloverTracker.trackEvent(mContext, TrackerEventType.EVENT_KEY_REQUEST_AD_SUCCEES, param_request);
                break;

            case AdEvent.EVENT_REQUEST_AD_FAIL:
                EventRequestParam param_request_f = new EventRequestParam();
                param_request_f.ad_info = ad_info == null ? null : ad_info;
                param_request_f.ad_num = 1;
                param_request_f.result = "failed";
                // As with display failures, an empty reason switches to "unknown reason" with
                // EVENT_CODE_UNKNOW_ERROR.
                param_request_f.reason = TextUtils.isEmpty(reason) ? "unknown reason" : reason;
                param_request_f.ad_event_code = TextUtils.isEmpty(reason) ? TrackerEventType.EVENT_CODE_UNKNOW_ERROR : ad_event_code;
                mCloverTracker.trackEvent(mContext, TrackerEventType.EVENT_KEY_REQUEST_AD_FAILED, param_request_f);
                break;

            case AdEvent.EVENT_SHOWEND_CLOSED:
                AdParam ad_request_2_a = new AdParam();
                ad_request_2_a.ad_info = ad_info == null ? null : ad_info;
                mCloverTracker.trackEvent(mContext, TrackerEventType.EVENT_KEY_SHOWEND_CLOSED, ad_request_2_a);
                break;

            case AdEvent.EVENT_APP_START_DOWNLOAD:
            case AdEvent.EVENT_APP_DOWNLOAD_COMPLETE:
            case AdEvent.EVENT_APP_DOWNLOAD_FAILED:
            case AdEvent.EVENT_APP_DOWNLOAD_CANCELED:
            case AdEvent.EVENT_APP_START_INSTALL:
            case AdEvent.EVENT_APP_INSTALL:
            case AdEvent.EVENT_APP_ACTIVE:
            case AdEvent.EVENT_APP_OPEN:
            case AdEvent.EVENT_APP_DEEPLINK_OPEN_SUCCESS:
            case AdEvent.EVENT_APP_INSTALL_NORMAL:
            case AdEvent.EVENT_APP_DEEPLINK_OPEN_FAILED:
                EventActionParam param0 = new EventActionParam();
                param0.ad_info = ad_info;
                param0.ad_num = 1;
                // The download and install events share one parameter shape; the act type string,
                // reason and tracker key are derived from the event by the three load* helpers.
                param0.act_type = loadAppActionType(event);
                param0.reason = loadAppActReason(event, reason);
                param0.down_app_url = loadAppDownloadUrl(ad_info);
                int key = loadAppActionKey(event);
                param0.ad_event_code = ad_event_code;
                mCloverTracker.trackEvent(mContext, key, param0);
                break;

            case AdEvent.EVENT_APP_INSTALL_FAILED:
                EventActionParam param0_notify = new EventActionParam();
                param0_notify.ad_info = ad_info;
                param0_notify.ad_num = 1;
                param0_notify.act_type = "10112";
                param0_notify.reason = reason;
                param0_notify.down_app_url = loadAppDownloadUrl(ad_info);
                param0_notify.ad_event_code = ad_event_code;
                mCloverTracker.trackEvent(mContext, TrackerEventType.EVENT_KEY_INSTALL_ERROR, param0_notify);
                break;

            // Only ad_info is filled on the detail parameter here; the event id is the same one
            // tracker2HSByEventID uses for web view downloads.
            case AdEvent.EVENT_WEBVIEW_DOWNLOAD:
                AdParam param_detail = new EventAppDetailParam();
                if (ad_info != null) {
                    param_detail.ad_info = ad_info;
                }
                mCloverTracker.trackEvent(mContext, TrackerEventType.EVENT_ID_WEBVIEW_DOWNLOAD, param_detail);
                break;

            case AdEvent.EVENT_LAUNCH_MINIPROGRAM:
                AdParam ad_call_mp = new AdParam();
                ad_call_mp.ad_info = ad_info;
                mCloverTracker.trackEvent(mContext, TrackerEventType.EVENT_ID_LAUNCH_MINIPROGRAM, ad_call_mp);
                break;

            default:
                break;

        }

    }

    /**
     * Builds an install-check event from a saved record rather than a live AdInfo. With a null
     * record only the count and the code are sent.
     */
    private void trackerInstalled2ByEventKey(ReportInstalledBean item, int event, int ad_event_code, String errreason) {
        EventReportInstalledParam param = new EventReportInstalledParam();
        param.ad_num = 1;
        if (item != null) {
            param.ad_posid = item.getAdPosid();
            param.adsense_posid = item.getAdsensePosid();

            param.package_name = item.getPkg();
            param.ad_silent_i = item.getAdSilentI();

            // Time from saving the record to this report. Example: saved at t = 1,000,000 and
            // reported at t = 4,600,000 gives 3,600,000 ms.
            param.interval_time = Math.abs(System.currentTimeMillis() - item.getTime());
        }

        param.ad_event_code = ad_event_code;

        mCloverTracker.trackEvent(mContext, event, param);

    }

    /**
     * Hashes the installed APK from the package's source directory and compares it,
     * case-insensitively, with the MD5 stored in the record. No source path means no check.
     */
    private void checkInstallApkMd5(ReportInstalledBean model) {

        String pkg = model.getPkg();
        String md5 = model.getAppMd5();
        String path = PackageUtils.getApkSourceDir(mContext, pkg);
        Logger.info(TAG, "checkInstallApkMd5 pkg = " + pkg + " apkPath = " + path);
        if (!TextUtils.isEmpty(path)) {
            String md5_local = null;
            try {
                md5_local = MD5Utils.getString(new File(path));
            } catch (Exception e) {
                Logger.e(TAG, "get md5 Exception = " + e);
            }
            Logger.info(TAG, "checkInstallApkMd5 md5 = " + md5 + ", apkMd5 = " + md5_local);
            // If hashing threw, md5_local is null, equalsIgnoreCase returns false and a mismatch
            // is reported.
            if (!md5.equalsIgnoreCase(md5_local)) {
                // 文件MD5不一致
                trackerInstalled2ByEventKey(model, TrackerEventType.EVENT_KEY_INSTALLED_APP_CHECK_FAILED_2, TrackerEventType.EVENT_CODE_APP_MAD5_ERROR, null);
            }
        }

    }

    /**
     * Compares the installed APK's file length with the size stored in the record. A missing
     * package name, a non-positive size, no source path or a missing file means nothing is
     * reported.
     */
    private void checkInstallApkSize(ReportInstalledBean model) {

        String pkg = model.getPkg();
        long asize = model.getAppSize();

        if (TextUtils.isEmpty(pkg) || asize <= 0) {
            return;
        }

        String path = PackageUtils.getApkSourceDir(mContext, pkg);
        Logger.info(TAG, "checkInstallApkSize pkg = " + pkg + " apkPath = " + path);
        if (!TextUtils.isEmpty(path)) {
            File apk = new File(path);
            if (apk.exists()) {
                long lsize = apk.length();
                Logger.info(TAG, "checkInstallApkSize apkSize = " + lsize + ", adApksize = " + asize);
                // A mismatch is reported under the _2 check-failed key with
                // EVENT_CODE_APP_SIZE_ERROR; matching sizes produce no event.
                if (lsize != asize) {
                    // 文件大小不一致
                    trackerInstalled2ByEventKey(model, TrackerEventType.EVENT_KEY_INSTALLED_APP_CHECK_FAILED_2, TrackerEventType.EVENT_CODE_APP_SIZE_ERROR, null);
                }
            }
        }
    }


    private void trackDownloadResourceEvent(final AdInfo adInfo,
                                            DownloadResourceResponse response) {
        EventDownLoadParam param = new EventDownLoadParam();
        param.ad_info = adInfo == null ? null : adInfo;

        param.ad_num = 1;
        param.result = response.isSuccess() ? "ok" : "failed";
        param.reason = response.convertToString();
    }

    private void trackReportResult(final int event, final AdInfo adInfo,
                                   final EventResponse response) {
        EventReportParam param = new EventReportParam();
        param.ad_info = adInfo;

        final int key;

        param.ad_num = 1;
        // The report key depends only on whether the connection succeeded:
        // EVENT_KEY_REPORT_SUCCESS or EVENT_KEY_REPORT_FAILED.
        param.result = response.isConnect() ? "ok" : "failed";
        key = response.isConnect() ? TrackerEventType.EVENT_KEY_REPORT_SUCCESS : TrackerEventType.EVENT_KEY_REPORT_FAILED;

        param.reason = response.getReason();

        switch (event) {
            case AdEvent.EVENT_VIEW_SUCCESS:
                param.act_type = "" + TrackerEventType.EVENT_KEY_DISPLAY_SUCCEES;
                mCloverTracker.trackEvent(mContext, key, param);
                break;
            case AdEvent.EVENT_CLICK:
                param.act_type = "" + TrackerEventType.EVENT_KEY_CLICK;
                mCloverTracker.trackEvent(mContext, key, param);
                break;
            case AdEvent.EVENT_APP_START_DOWNLOAD:
            case AdEvent.EVENT_APP_DOWNLOAD_COMPLETE:
            case AdEvent.EVENT_APP_DOWNLOAD_FAILED:
            case AdEvent.EVENT_APP_DOWNLOAD_CANCELED:
            case AdEvent.EVENT_APP_START_INSTALL:
            case AdEvent.EVENT_APP_INSTALL:
            case AdEvent.EVENT_APP_ACTIVE:
            case AdEvent.EVENT_APP_OPEN:
            case AdEvent.EVENT_APP_DEEPLINK_OPEN_SUCCESS:
                param.act_type = "" + loadAppActionKey(event);
                break;
            default:
                break;
        }

    }

    /**
     * Maps an app lifecycle AdEvent to its tracker key. Any event not listed, including
     * EVENT_APP_DOWNLOAD_CANCELED, gives -1.
     */
    private int loadAppActionKey(int event) {
        int rt = -1;
        switch (event) {
            case AdEvent.EVENT_APP_START_DOWNLOAD:
                rt = TrackerEventType.EVENT_KEY_DOWN_START;
                break;
            case AdEvent.EVENT_APP_DOWNLOAD_COMPLETE:
                rt = TrackerEventType.EVENT_KEY_DOWN_COMPLETE;
                break;
            case AdEvent.EVENT_APP_DOWNLOAD_FAILED:
                rt = TrackerEventType.EVENT_KEY_DOWN_ERROR;
                break;
            case AdEvent.EVENT_APP_START_INSTALL:
                rt = TrackerEventType.EVENT_KEY_INSTALL_START;
                break;
            case AdEvent.EVENT_APP_INSTALL:
                rt = TrackerEventType.EVENT_KEY_INSTALL_COMPLETE;
                break;
            case AdEvent.EVENT_APP_ACTIVE:
                rt = TrackerEventType.EVENT_KEY_ACTIVE;
                break;
            case AdEvent.EVENT_APP_OPEN:
                rt = TrackerEventType.EVENT_KEY_CLICK_OPEN_APP;
                break;
            case AdEvent.EVENT_APP_DEEPLINK_OPEN_SUCCESS:
                rt = TrackerEventType.EVENT_ID_DEEPLINK_OPEN_SUCCESS;
                break;
            case AdEvent.EVENT_APP_INSTALL_NORMAL:
                rt = TrackerEventType.EVENT_KEY_INSTALL_LOCAL_COMPLETE;
                break;
            case AdEvent.EVENT_APP_DEEPLINK_OPEN_FAILED:
                rt = TrackerEventType.EVENT_ID_DEEPLINK_OPEN_FAILED;
                break;
            default:
                break;

        }
        return rt;
    }

    /**
     * Returns the ad's download URL unless its wrapper downloads APKs itself, in which case a
     * fixed explanatory string is returned. A missing wrapper keeps the URL.
     */
    private String loadAppDownloadUrl(AdInfo adInfo) {
        String url = adInfo.getDownAppUrl();
        String sdkKey = adInfo.getAdName();
        ISDKWrapper wrapper = mSdkWrapperSupport.get(sdkKey);
        if (wrapper != null && wrapper.isDownloadOwn()) {
            url = "no action url because this sdk download apk own";
        }
        return url;
    }

    /**
     * Maps an event to the act_type label; failed and cancelled downloads share "down_failed", and
     * both install events share "install".
     */
    private String loadAppActionType(int event) {
        String acttype = null;
        switch (event) {
            case AdEvent.EVENT_APP_START_DOWNLOAD:
                acttype = "down_begin";
                break;
            case AdEvent.EVENT_APP_DOWNLOAD_COMPLETE:
                acttype = "down_end";
                break;
            case AdEvent.EVENT_APP_DOWNLOAD_FAILED:
            case AdEvent.EVENT_APP_DOWNLOAD_CANCELED:
                acttype = "down_failed";
                break;
            case AdEvent.EVENT_APP_START_INSTALL:
                acttype = "start_install";
                break;
            case AdEvent.EVENT_APP_INSTALL:
            case AdEvent.EVENT_APP_INSTALL_NORMAL:
                acttype = "install";
                break;
            case AdEvent.EVENT_APP_ACTIVE:
                acttype = "app_active";
                break;
            case AdEvent.EVENT_APP_OPEN:
                acttype = "app_open";
                break;
            case AdEvent.EVENT_APP_DEEPLINK_OPEN_SUCCESS:
                acttype = "app_deeplink_open";
                break;
            case AdEvent.EVENT_APP_DEEPLINK_OPEN_FAILED:
                acttype = "app_deeplink_open_error";
                break;
            default:
                break;
        }
        // Any event without a label is reported as its decimal value as text.
        if (TextUtils.isEmpty(acttype)) {
            acttype = "" + event;
        }
        return acttype;
    }

    /**
     * Only failed downloads pass the caller's reason through, and cancelled downloads get a fixed
     * text. Every other event gets an empty reason.
     */
    private String loadAppActReason(int event, String reason) {

        String fail_reason = "";

        switch (event) {
            case AdEvent.EVENT_APP_DOWNLOAD_FAILED:
                fail_reason = reason;
                break;

            case AdEvent.EVENT_APP_DOWNLOAD_CANCELED:
                fail_reason = "down load app canceled by user";
                break;

            default:
                break;
        }

        return fail_reason;
    }

    /**
     * Logs the ad's age against its expiry, then forwards the event to trackEvent2HY only if
     * getAdInfoAvailable is true; the computed hasExpired value is only logged.
     */
    private void onEventErrorType(int event, AdInfo adInfo) {
        boolean isAvailable = adInfo.getAdInfoAvailable();

        long construct = adInfo.getConstructTime();
        long duration = System.currentTimeMillis() - construct;
        long expire = Long.valueOf(adInfo.getExpireTime());
        // expire is in seconds. Example: expire 1800 and an age of 1,900,000 ms gives 1,900,000 >
        // 1,800,000, so hasExpired is true.
        boolean hasExpired = duration > (expire * 1000);


        Logger.info(TAG, " ad info " + adInfo.getUUID() + " adConstruct == " + adInfo.getConstructTime() +
                " adExpireTime == " + adInfo.getExpireTime() + " adEvent == " + AdEvent.getAdEventDesc(event) +
                " is adInfoAvailable " + isAvailable + " hasExpired " + hasExpired);


        if (!isAvailable) {
            return;
        }

        trackEvent2HY(event, adInfo);

    }

    // ///////////////////-----关于广告质量监测-----///////////////////
    private void checkApk(final AdInfo adInfo) {
        // Runs the post-install quality check for a live AdInfo on mThreadPool. It is triggered by
        // onInstalled, and any mismatch is reported under the check-failed key without the _2
        // suffix.
        if (mThreadPool == null) {
            return;
        }
        mThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                if (adInfo == null) {
                    return;
                }
                String pkg = adInfo.getDownPkgName();
                String md5 = adInfo.getAppMd5();
                long size = adInfo.getDownAppSize();

                // Nothing is checked without a package name, or when both the MD5 and a positive
                // size are missing.
                if (TextUtils.isEmpty(pkg) || (TextUtils.isEmpty(md5) && size <= 0)) { //缺失数据不监测
                    return;
                }

                // Same 50 MiB (52,428,800 byte) limit as for saved records: smaller APKs with an
                // MD5 are hashed, and others with a positive size are compared by length.
                if (!TextUtils.isEmpty(adInfo.getAppMd5()) && size > 0 && size < (50 << 20)) {
                    checkInstallApkMd5(adInfo);
                } else if (size > 0) {
                    checkInstallApkSize(adInfo);
                }
            }
        });
    }

    /**
     * Same comparison as the record-based version, but with the ad's own package and MD5, and
     * reported through tracker2HSByEventID so the full ad travels with the event.
     */
    private void checkInstallApkMd5(AdInfo model) {

        String pkg = model.getDownPkgName();
        String md5 = model.getAppMd5();
        String path = PackageUtils.getApkSourceDir(mContext, pkg);
        Logger.info(TAG, "checkInstallApkMd5 pkg = " + pkg + " apkPath = " + path);
        if (!TextUtils.isEmpty(path)) {
            String md5_local = null;
            try {
                md5_local = MD5Utils.getString(new File(path));
            } catch (Exception e) {
                Logger.e(TAG, "get md5 Exception = " + e);
            }
            Logger.info(TAG, "checkInstallApkMd5 md5 = " + md5 + ", apkMd5 = " + md5_local);
            if (!md5.equalsIgnoreCase(md5_local)) {
                // 文件MD5不一致
                tracker2HSByEventID(model, TrackerEventType.EVENT_KEY_INSTALLED_APP_CHECK_FAILED, TrackerEventType.EVENT_CODE_APP_MAD5_ERROR, null);
            }
        }

    }

    /**
     * Same length comparison as the record-based version, using the ad's expected size; a null
     * model is ignored.
     */
    private void checkInstallApkSize(AdInfo model) {
        if (model == null) {
            return;
        }

        String pkg = model.getDownPkgName();
        long asize = model.getDownAppSize();

        if (TextUtils.isEmpty(pkg) || asize <= 0) {
            return;
        }

        String path = PackageUtils.getApkSourceDir(mContext, pkg);
        Logger.info(TAG, "checkInstallApkSize pkg = " + pkg + " apkPath = " + path);
        if (!TextUtils.isEmpty(path)) {
            File apk = new File(path);
            if (apk.exists()) {
                long lsize = apk.length();
                Logger.info(TAG, "checkInstallApkSize apkSize = " + lsize + ", adApksize = " + asize);
                if (lsize != asize) {
                    // 文件大小不一致
                    tracker2HSByEventID(model, TrackerEventType.EVENT_KEY_INSTALLED_APP_CHECK_FAILED, TrackerEventType.EVENT_CODE_APP_SIZE_ERROR, null);
                }
            }
        }
    }

    /**
     * Outcome of one resource download, with chainable setters for the result and the reason.
     */
    public static class DownloadResult {

        public String mUrl;

        public boolean mResult;

        public String mReason;

        public DownloadResult(String url) {
            this.mUrl = url;
        }

        public DownloadResult setResult(boolean result) {
            this.mResult = result;
            return this;
        }

        public DownloadResult setReason(String reason) {
            this.mReason = reason;
            return this;
        }

        /**
         * Serialises to {"result", "reason", "url"}; a null or empty reason becomes "".
         */
        public JSONObject convert() {
            JSONObject json = new JSONObject();
            json.put("result", mResult);
            json.put("reason", TextUtils.isEmpty(mReason) ? "" : mReason);
            json.put("url", mUrl);
            return json;
        }

    }

    /**
     * Collects several DownloadResult values so they can be reported as one outcome.
     */
    public class DownloadResourceResponse {

        public List<DownloadResult> mResultList =
                new ArrayList<AdCacheManager.DownloadResult>();

        public void add(DownloadResult result) {
            mResultList.add(result);
        }

        /**
         * True only if every entry succeeded; an empty list counts as success.
         */
        public boolean isSuccess() {
            boolean result = true;
            for (DownloadResult download : mResultList) {
                if (!download.mResult) {
                    result = false;
                    break;
                }
            }
            return result;
        }

        /**
         * Serialises every entry in order as a JSON array string.
         */
        public String convertToString() {
            JSONArray array = new JSONArray();
            for (DownloadResult result : mResultList) {
                array.add(result.convert());
            }
            return array.toString();
        }

    }

    /**
     * Binds a runnable and a completion callback into one prioritised task for PriorityTaskDaemon.
     */
    private class TrackerTask extends PriorityTaskDaemon.NotifyPriorityTask {
        public TrackerTask(int priority, PriorityTaskDaemon.TaskRunnable runner,
                           PriorityTaskDaemon.TaskNotify notify) {
            super(priority, runner, notify);
        }
    }

    /**
     * Work item run on mWorkThread. It forwards the event and ad to AD.reportEvent, then releases
     * the ad's references.
     */
    private class SDKWrapperTrackerRunnable extends PriorityTaskDaemon.TaskRunnable {
        public int actionEvent;
        public AdInfo adInfo;

        public SDKWrapperTrackerRunnable() {

        }

        public SDKWrapperTrackerRunnable(int event, AdInfo adInfo) {
            this.actionEvent = event;
            this.adInfo = adInfo;
        }

        public void setAdInfo(AdInfo adInfo) {
            this.adInfo = adInfo;
        }

        @Override
        public Object doSomething() {
            AD.reportEvent(actionEvent, adInfo);
            // 展示和点击后释放广告持有的view/activity
            if (actionEvent == 0) {
                adInfo.clearView();
            }
            if (actionEvent == 1) {
                adInfo.clearActivity();
                adInfo.clearView();
            }
            // Returning the same adInfo lets the notify callback in trackEvent2HY confirm the task
            // ran to the end.
            return adInfo;
        }

    }

    /**
     * Returns true unconditionally, so checkNetworkBeforeClickAction decides only from the
     * detail-page flag and the network type.
     */
    private boolean needCheckNetwork(AdInfo mAdInfo) {
        return true;
    }

    /**
     * 广告请求的入口
     *
     * @param adRequestId           返回结果使用，在回调后告知请求id
     * @param adResponseCallback    请求结果的回调，网络请求结果将是异步回调的
     * @param adRequestMapInfo      广告请求参数
     */
    private void postAdRequestWrapperTask(final String adRequestId, final CloverApi.AdResponseCallback adResponseCallback, final AdRequestBean adRequestMapInfo, final ExtendsInfo info) {
        // Null request data or an empty app id, app key or position id fails right away through
        // the callback, and no request is sent.
        if (adRequestMapInfo == null) {
            onRequestAdError(adResponseCallback, adRequestId, "adRequestBean is null");
            return;
        }

        final String AdPosId = adRequestMapInfo.getAdPositionId();
        if (TextUtils.isEmpty(AdCacheManager.mAppId)
                || TextUtils.isEmpty(mAppKey) || TextUtils.isEmpty(AdPosId)) {
            Logger.info(TAG, "app id,app key or ad id is empty");
            onRequestAdError(adResponseCallback, adRequestId, "app id,app key or ad id is empty");
            return;
        }
        final int adType = adRequestMapInfo.getAdType();
        final int adCount = adRequestMapInfo.getAdCount();
        final int width = adRequestMapInfo.getWidth();
        final int height = adRequestMapInfo.getHeight();

        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                HashMap map = new HashMap<>();
                map.put("ad_posid", AdPosId);
                map.put("app_pkg", mContext.getPackageName());
                // Only type-2 requests are counted and reported. The count and the process elapsed
                // time are computed on the pool so they do not block the caller.
                if (adType == 2) {
                    int reqCount;
                    // The lock makes concurrent pool tasks each get a distinct count. Example: two
                    // requests give 1 and 2.
                    synchronized (AdCacheManager.this) {
                        reqCount = ++cur_pro_req_count;
                    }
                    map.put("cur_pro_req_count", reqCount);
                    // The elapsed time comes from ps when that returns a non-negative value;
                    // otherwise it falls back to the /proc reading.
                    map.put("pro_etime", ProcessUtils.getProcEtimeByPs() >= 0 ? (double) ProcessUtils.getProcEtimeByPs() : ProcessUtils.getProcEtimeByProc());
                    mCloverTracker.trackEventByMap(mContext, TrackerEventType.EVENT_KEY_REQUEST_AD, map);
                }
            }
        });

        // The listener reports the outcome and calls back on the main thread. Nothing else runs on
        // the calling thread after this call.
        requestWrapperAdInner(AdPosId, new AdResponseListener() {

            @Override
            public void onAdResponse(final AdResponse adResponse) {
                mMainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Object result;
                        // A null response is reported against an empty AdInfo and returned to the
                        // caller as the text "ad response is null".
                        if (adResponse == null) {
                            trackActionEvent2HS(AdEvent.EVENT_REQUEST_AD_FAIL, new AdInfo());
                            result = "ad response is null";
                        } else if (adResponse.isSucceed()) {
                            List<AdInfo> adInfoList = adResponse.getAdInfos();
                            result = adInfoList;
                            if (adInfoList != null) {
                                for (AdInfo adInfo : adInfoList) {
                                    trackActionEvent2HS(AdEvent.EVENT_REQUEST_AD_SUCCESS, adInfo);
                                }
                            }
                        } else {
                            Logger.e(TAG, "ad response failed: " + adResponse.toString());

                            AdInfo adInfo = new AdInfo();
                            adInfo.generateUUID();

                            adInfo.setAdName(adResponse.getAdName());
                            adInfo.setAdPosId(adResponse.getAdPosId());
                            adInfo.setAdLocalPosId(adResponse.getAdLocalPositionId());
                            adInfo.setAdType(adResponse.getAdType());

                            // Failed responses are reported with code 106 by default and with 112
                            // only when the client code is exactly "112"; the message reaches the
                            // caller through a ResultInfo.
                            final String clientErrCode = adResponse.getErrCodeClient();
                            int errCode = 106;
                            if (!TextUtils.isEmpty(clientErrCode)
                                    && clientErrCode.equals("112")) {
                                errCode = 112;
                            }

                            trackActionEvent2HS(AdEvent.EVENT_REQUEST_AD_FAIL, adInfo, "request_fail:" + adResponse.getErrMsg(), errCode);
                            result = new ResultInfo(adResponse.getErrMsg());
                        }

                        // A list becomes a success callback, and a ResultInfo or String becomes an
                        // error callback. If a successful response has a null ad list, result
                        // stays null and the caller receives no callback.
                        if (result != null) {
                            if (result instanceof List) {
                                List list = (List) result;
                                Logger.info(TAG, "####AdRequestWrapperNotify.onResult [result instanceof List] AdPosId:" + AdPosId + " callBack:" + adResponseCallback + " this:" + this);
                                onRequestAdSucceed(adResponseCallback, adRequestId, list);
                            } else if (result instanceof Boolean) {
                                onRequestAdError(adResponseCallback, adRequestId, "try all ads not get ad.");
                            } else if (result instanceof ResultInfo) {
                                ResultInfo resultInfo = (ResultInfo) result;
                                Logger.info(TAG, "[ResultInfo]" + resultInfo.reqErrorMsg);
                                onRequestAdError(adResponseCallback, adRequestId, resultInfo.reqErrorMsg);
                            } else if (result instanceof String) {
                                String errMsg = (String) result;
                                onRequestAdError(adResponseCallback, adRequestId, errMsg);
                            }
                        }
                    }
                });

            }
        }, adType, info, width, height, adCount);
    }

    /**
     * Builds an AdRequest and sends it asynchronously through the "bc_ad" wrapper. It always
     * returns null; results arrive only through listener. If the wrapper is missing or sending
     * throws, a request failure is tracked and the listener is never called.
     */
    private AdResponse requestWrapperAdInner(String adId, AdResponseListener listener, int adType, ExtendsInfo info, int width, int height, int adCount) {
        ISDKWrapper sdkWrapper = null;
        if (mSdkWrapperSupport != null) {
            sdkWrapper = mSdkWrapperSupport.get("bc_ad");
        }
        if (sdkWrapper == null) {
            final String errMsg = "Can not find "
                    + "bc_ad" + "'s sdk implements, current version "
                    + BumpVersion.value() + " support size is "
                    + (mSdkWrapperSupport != null ? (mSdkWrapperSupport.size() + mSdkWrapperSupport.keySet().toString()) : "null");
            Logger.e(TAG, errMsg);
            trackActionEvent2HS(AdEvent.EVENT_REQUEST_AD_FAIL, null, errMsg, TrackerEventType.EVENT_CODE_REQUEST_AD_CLIENT_ERROR);
            return null;
        }

        // A null ExtendsInfo gives an empty ol_pkgName and a request start time of 0.
        AdRequest.Builder builder = new AdRequest.Builder()
                .adLocalAppId(AdCacheManager.mAppId).adCount(adCount)
                .adLocalPositionId(adId).adType(adType).adAppKey(mAppKey)
                .adExtra("ol_pkgName", info == null ? "" : info.olPkgName)
                .adExtra("rq_ad_time", info == null ? 0L : info.requetAdStarTime)
                .adWidth(width)
                .adHeight(height);

        // Location extras go only to BCHYSDKWrapper requests, and they are null until
        // onLocationChanged has run.
        if (sdkWrapper instanceof BCHYSDKWrapper) {
            builder.adExtra("gps_lat", mGpsLat).adExtra("gps_lon", mGpsLon)
                    .adExtra("gps_time", mGpsTime)
                    .adExtra("gps_speed", mGpsSpeed)
                    .adExtra("gps_accuracy", mGpsAccuracy);
        }

        try {
            sdkWrapper.requestAdAsync(builder.create(), listener);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "Exception when request ad : " + e);
            trackActionEvent2HS(AdEvent.EVENT_REQUEST_AD_FAIL, null, "Exception when request ad : " + e.getMessage(), TrackerEventType.EVENT_CODE_REQUEST_AD_REQUEST_ERROR);
        }
        return null;
    }

    private void onRequestAd(CloverApi.AdResponseCallback adResponseCallback,
                             Map<String, Object> result) {
        if (adResponseCallback != null) {
            adResponseCallback.onResponse(result);
        }
    }

    /**
     * The caller receives a map with isSucceed false, requestId and errMsg.
     */
    public void onRequestAdError(CloverApi.AdResponseCallback adResponseCallback,
                                 String requestId, String errorMsg) {
        final HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("isSucceed", false);
        result.put("requestId", requestId);
        result.put("errMsg", errorMsg);
        onRequestAd(adResponseCallback, result);
    }

    private void onRequestAdSucceed(CloverApi.AdResponseCallback adResponseCallback,
                                    String requestId, List<AdInfo> adInfoList) {
        if (adInfoList == null) {
            Logger.info(TAG, "onRequestAdSucceed. adInfoList == null");
            return;
        }

        onRequestSingleAdSucceed(adResponseCallback, requestId, adInfoList);
    }

    /**
     * The caller receives isSucceed true, requestId and adInfoList. Each list entry is one ad's
     * getAdAllParams map, in response order.
     */
    private void onRequestSingleAdSucceed(CloverApi.AdResponseCallback adResponseCallback,
                                          String requestId, List<AdInfo> adInfoList) {
        if (adInfoList == null) {
            return;
        }

        final HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("isSucceed", true);
        result.put("requestId", requestId);
        // An empty ad list still produces a success callback with an empty adInfoList.
        List<Map<String, Object>> ad_res_list = new ArrayList<Map<String, Object>>();
        for (AdInfo model : adInfoList) {
            ad_res_list.add(model.getAdAllParams());
            Logger.info(TAG, "####onRequestSingleAdSucceed. adPosId:" + model.getAdPosId() + " adResponseCallback:" + adResponseCallback);
        }
        result.put("adInfoList", ad_res_list);

        onRequestAd(adResponseCallback, result);
    }

    public class ResultInfo {
        public boolean reqResult = false;
        public String reqErrorMsg;

        public ResultInfo(String errmsg) {
            reqErrorMsg = errmsg;
        }
    }

    /**
     * Stores the fix as strings, then unregisters, so only the first fix is kept per registration.
     * A null location becomes "0" for every value and the current time.
     */
    @Override
    public void onLocationChanged(Location location) {
        mGpsSpeed = location == null ? "0" : (location.getSpeed() + "");
        mGpsAccuracy = location == null ? "0" : (location.getAccuracy() + "");
        mGpsLat = location == null ? "0" : (location.getLatitude() + "");
        mGpsLon = location == null ? "0" : (location.getLongitude() + "");
        mGpsTime = location == null ? System.currentTimeMillis() : location.getTime();
        Logger.info(TAG, " onLocationChanged speed " + mGpsSpeed + " accuracy " + mGpsAccuracy + " lat " + mGpsLat + " lon " + mGpsLon);
        Device.unregisterLocListener(mContext, this);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Forwards only download, install, active, open and deeplink events to trackEvent2HY, and only
     * while the ad is available. Other events are logged and dropped, and hasExpired is only
     * logged.
     */
    public void onAppEvent(int event, AdInfo adInfo) {
        boolean isAvailable = adInfo.getAdInfoAvailable();

        long construct = adInfo.getConstructTime();
        long duration = Math.abs(System.currentTimeMillis() - construct);
        long expire = Long.valueOf(adInfo.getExpireTime());
        boolean hasExpired = duration > (expire * 1000);


        Logger.info(TAG, " ad info " + adInfo.getUUID() + " adConstruct == " + adInfo.getConstructTime() +
                " adExpireTime == " + adInfo.getExpireTime() + " adEvent == " + event +
                " is adInfoAvailable " + isAvailable + " hasExpired " + hasExpired);

        switch (event) {
            case AdEvent.EVENT_APP_START_DOWNLOAD:
            case AdEvent.EVENT_APP_DOWNLOAD_COMPLETE:
            case AdEvent.EVENT_APP_DOWNLOAD_FAILED:
            case AdEvent.EVENT_APP_DOWNLOAD_CANCELED:
            case AdEvent.EVENT_APP_START_INSTALL:
            case AdEvent.EVENT_APP_INSTALL:
            case AdEvent.EVENT_APP_ACTIVE:
            case AdEvent.EVENT_APP_OPEN:
            case AdEvent.EVENT_APP_DEEPLINK_OPEN_SUCCESS:
            case AdEvent.EVENT_APP_DEEPLINK_OPEN_FAILED:
                break;
            default:
                Logger.info(TAG, "AdEvent cant track own " + event);
                return;

        }
        if (!isAvailable) {
            return;
        }

        trackEvent2HY(event, adInfo);


    }

    /**
     * A successful activation goes through trackEvent2All and needs an available ad. A failed one
     * is sent straight to the tracker with code -1 and an empty reason.
     */
    @Override
    public void onAppActive(AdInfo adInfo, boolean result) {
        if (result) {
            trackEvent2All(AdEvent.EVENT_APP_ACTIVE, adInfo);
        } else {
            tracker2HSByEventID(adInfo, TrackerEventType.EVENT_KEY_ACTIVE_FAILED, -1, "");
        }

    }

    /**
     * Handles a click. Clicks on an unavailable ad are ignored. A click with invalid coordinates
     * only records an invalid click. A valid click tries the deeplink first, then opens an already
     * installed app for action type 2, and otherwise hands over to the click action. bSdk decides
     * whether the HS tracker records the outcome in addition to trackEvent2HY.
     */
    public void onClickEvent(final AdInfo adInfo, boolean bSdk) {
        Logger.info(TAG, " ad info " + adInfo.getUUID() +
                " adConstruct == " + adInfo.getConstructTime() +
                " adExpireTime == " + adInfo.getExpireTime() +
                " adEvent == " + AdEvent.getAdEventDesc(AdEvent.EVENT_CLICK) +
                " is adInfoAvailable " + adInfo.getAdInfoAvailable());

        if (!adInfo.getAdInfoAvailable()) {
            return;
        }

        // Coordinates must be present, non-negative and within the screen for the click to count.
        boolean isClicked = checkCoordinateValid(adInfo);
        if (isClicked) {
            // 来自bvg的点击不在这里处理跳转
            Object viewObj = adInfo.getExtra("view");
            // Clicks whose "view" extra is the string "bvg" skip navigation here; onBvgEvent and
            // getAdUrlFromBvg serve them.
            boolean isBvg = viewObj != null && viewObj instanceof String && TextUtils.equals("bvg", (String) viewObj);

            boolean isDeeplink = false;
            // A deeplink that opens sends a success event, unlocks the keyguard and skips the
            // other navigation. If it fails and bSdk is true, the failure is recorded and the
            // normal click action follows.
            if (adInfo.isDeepLink()) {

                final String deeplink = adInfo.getDeepLinkUrl();
                if (OpenUtils.open(mContext, deeplink)) {
                    if (bSdk) {
                        trackEvent2All(AdEvent.EVENT_APP_DEEPLINK_OPEN_SUCCESS, adInfo);
                    } else {
                        trackEvent2HY(AdEvent.EVENT_APP_DEEPLINK_OPEN_SUCCESS, adInfo);
                    }
                    DisplayUtils.unlockKeyguard(mContext);
                    isDeeplink = true;
                } else if (bSdk) {
                    trackActionEvent2HS(AdEvent.EVENT_APP_DEEPLINK_OPEN_FAILED, adInfo);
                }
            }

            if (!isDeeplink) {
                int action = adInfo.getActionType();
                if (action == 2) {
                    // True only when the package is installed at a sufficient version and was
                    // launched. The click and the app open are then reported instead of
                    // downloading.
                    boolean result = isActiveApp(adInfo);
                    if (!result) {
                        if (!isBvg) {
                            checkNetworkBeforeClickAction(1, adInfo);
                        }
                    } else {
                        trackEvent2HY(AdEvent.EVENT_CLICK, adInfo);
                        if (bSdk) {
                            tracker2HSByEventID(adInfo, TrackerEventType.EVENT_KEY_CLICK_OPEN_APP, -1, null);
                        }
                        trackEvent2HY(AdEvent.EVENT_APP_OPEN, adInfo);
                    }
                } else if (!isBvg) {
                    processClickAction(1, adInfo);
                }
            } else {
                // A successful deeplink still reports the click itself through trackEvent2HY.
                trackEvent2HY(AdEvent.EVENT_CLICK, adInfo);
            }
        } else {
            if (bSdk) {
                tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_CLICK_INVALID);
            }
        }

        // The HS click record is sent for both valid and invalid clicks, but trackActionEvent2HS
        // drops it again when the coordinates are invalid.
        if (bSdk) {
            trackActionEvent2HS(AdEvent.EVENT_CLICK, adInfo);
        }

    }

    /**
     * Only click events on an available ad with valid coordinates continue. The ad's URL is
     * requested for the caller, and the click goes to trackEvent2HY.
     */
    public void onBvgEvent(int event, AdInfo adInfo, com.zalnenor.loader.AdInfo.BvgCallBack bvgCallBack) {
        boolean isAvailable = adInfo.getAdInfoAvailable();

        long construct = adInfo.getConstructTime();
        long duration = Math.abs(System.currentTimeMillis() - construct);
        long expire = Long.valueOf(adInfo.getExpireTime());
        boolean hasExpired = duration > (expire * 1000);


        Logger.info(TAG, " ad info " + adInfo.getUUID() + " adConstruct == " + adInfo.getConstructTime() +
                " adExpireTime == " + adInfo.getExpireTime() + " adEvent == " + AdEvent.getAdEventDesc(event) +
                " is adInfoAvailable " + isAvailable + " hasExpired " + hasExpired);

        if (event != AdEvent.EVENT_CLICK) {
            return;
        }
        if (!isAvailable) {
            return;
        }
        boolean isClicked = checkCoordinateValid(adInfo);
        if (isClicked) {
            getAdUrlFromBvg(adInfo, bvgCallBack);
            trackEvent2HY(event, adInfo);
        }

    }

    /**
     * Reports a successful display of an available ad. With bSdk, an ad older than its expiry is
     * reported to HS as a display failure with reason "timeout" instead. trackEvent2HY always
     * receives the success event.
     */
    public void onViewSuccessEvent(AdInfo adInfo, boolean bSdk) {
        long expire = Long.valueOf(adInfo.getExpireTime());
        // An expiry of 0 or less never times out. Example: expire 1800 and an age of 1,860,000 ms
        // gives 1,860,000 > 1,800,000, so the display is reported as timed out.
        boolean hasExpired = expire > 0 && Math.abs(System.currentTimeMillis() - adInfo.getConstructTime()) > expire * 1000;

        Logger.info(TAG, " ad info " + adInfo.getUUID() + " adConstruct == " + adInfo.getConstructTime() +
                " adExpireTime == " + adInfo.getExpireTime() + " adEvent == " + AdEvent.getAdEventDesc(AdEvent.EVENT_VIEW_SUCCESS) +
                " is adInfoAvailable " + adInfo.getAdInfoAvailable() + " hasExpired " + hasExpired);

        if (!adInfo.getAdInfoAvailable()) {
            return;
        }
        if (bSdk) {
            if (hasExpired) {
                trackActionEvent2HS(AdEvent.EVENT_VIEW_FAIL, adInfo, "timeout", TrackerEventType.EVENT_CODE_SHOW_AD_TIMEOUT_ERROR);
            } else {
                trackActionEvent2HS(AdEvent.EVENT_VIEW_SUCCESS, adInfo);
            }
        }
        trackEvent2HY(AdEvent.EVENT_VIEW_SUCCESS, adInfo);
    }

    /**
     * A click counts as valid only when all four touch coordinates exist, are non-negative and fit
     * within the screen size in pixels. A missing key becomes -999 and fails.
     */
    private boolean checkCoordinateValid(AdInfo adInfo) {
        Map<String, Object> params = adInfo.getAdAllParams();
        if (params == null) {
            return false;
        }

        int INVALID_VALUE = -999;
        int dx, dy, ux, uy;


        dx = params.containsKey("downX") ? (Integer) params.get("downX") : INVALID_VALUE;
        dy = params.containsKey("downY") ? (Integer) params.get("downY") : INVALID_VALUE;
        ux = params.containsKey("upX") ? (Integer) params.get("upX") : INVALID_VALUE;
        uy = params.containsKey("upY") ? (Integer) params.get("upY") : INVALID_VALUE;

        // Example: on a 1080 by 1920 screen, down (100, 200) and up (104, 205) pass, while an upX
        // of 1200 or a missing upY fails.
        if (dx >= 0 && dy >= 0 && ux >= 0 && uy >= 0) {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int maxX = dm.widthPixels;
            int maxY = dm.heightPixels;
            Logger.info(TAG, "checkCoordinateValid downX : " + dx +
                    " downY : " + dy + " upX: " + ux + " upY: " + uy +
                    " maxX " + maxX + " maxY " + maxY);
            return dx <= maxX && ux <= maxX && dy <= maxY && uy <= maxY;

        } else {
            return false;
        }
    }

    /**
     * Formats the four touch coordinates for the click report, with -999 for any that are missing.
     */
    private String loadCoordinate(AdInfo adInfo) {

        int dx = -999;
        int dy = -999;
        int ux = -999;
        int uy = -999;

        Map<String, Object> params = adInfo.getAdAllParams();
        if (params != null) {
            dx = params.containsKey("downX") ? (Integer) params.get("downX") : dx;
            dy = params.containsKey("downY") ? (Integer) params.get("downY") : dy;
            ux = params.containsKey("upX") ? (Integer) params.get("upX") : ux;
            uy = params.containsKey("upY") ? (Integer) params.get("upY") : uy;
        }
        return "downX:" + dx + " dowY:" + dy + " upX:" + ux + " upY:" + uy;
    }

    /**
     * Same action parameter as the other helpers, plus a "costTime" entry in the tracker's extra
     * map.
     */
    private void trackerOnPageFinish2HSByEventID(final AdInfo ad_info, final int EventID2, long costTime) {
        AdParam param;
        param = new EventActionParam();
        param.ad_info = ad_info;
        param.ad_num = 1;

        HashMap map = new HashMap<>();
        map.put("costTime", costTime);

        mCloverTracker.trackEvent(mContext, EventID2, map, param);
    }

    /**
     * Sends the show time and the stay time; the stay time goes under the key "resume_time".
     */
    private void trackerShowTime2HSByEventID(final AdInfo ad_info, final int EventID2, final long show_time, final long stay_time) {
        AdParam param;
        param = new EventActionParam();
        param.ad_info = ad_info;
        param.ad_num = 1;

        HashMap map = new HashMap<>();
        map.put("show_time", show_time);
        map.put("resume_time", stay_time);

        mCloverTracker.trackEvent(mContext, EventID2, map, param);
    }

    /**
     * isTouch is always sent, and url only when it is non-empty.
     */
    private void trackerNewPage2HSByEventID(final AdInfo ad_info, final int EventID2, String url, boolean isTouch) {
        AdParam param;
        param = new EventActionParam();
        param.ad_info = ad_info;
        param.ad_num = 1;
        HashMap map = new HashMap<>();
        map.put("isTouch", isTouch);
        if (!TextUtils.isEmpty(url)) {
            map.put("url", url);
        }

        mCloverTracker.trackEvent(mContext, EventID2, map, param);
    }

    /**
     * The percentage is sent as a string under "percent", keyed by the ad's uuid.
     */
    private void updateApkProgress(Object apkListenerObj, String uuid, int progress) {
        Map<String, Object> apkMapInfo = new HashMap<String, Object>();
        apkMapInfo.put("uuid", uuid);
        apkMapInfo.put("percent", String.valueOf(progress));
        if (apkListenerObj instanceof CloverApi.AdApkResponse) {
            CloverApi.AdApkResponse adApkListener = (CloverApi.AdApkResponse) apkListenerObj;
            adApkListener.onApkDownloadProgress(apkMapInfo);
        }
    }

    /**
     * Runs the click action directly when the ad opens a detail page or the device is on Wi-Fi.
     * Otherwise a confirmation dialog comes first, and the action runs only if the user continues.
     */
    private void checkNetworkBeforeClickAction(int event, final AdInfo adInfo) {

        Activity activity = adInfo.getAdAllParams().containsKey("activity") ? (Activity) adInfo.getAdAllParams().get("activity") : null;
        if (adInfo.isOpenAppDetailPage() || !needCheckNetwork(adInfo) || (NetworkUtil.TYPE_WIFI == NetworkUtil.getNetWorkType(mContext))) {
            Logger.info(TAG, "checkNetworkBeforeClickAction. not need check network, not show dialog");
            processClickAction(event, adInfo);
        } else
            showPromptDialog(adInfo, event, activity);
    }

    /**
     * Performs the navigation, then reports the action code through trackEvent2HY; the report is
     * queued even if navigation failed.
     */
    public void processClickAction(int action, AdInfo adInfo) {
        handleClickAction(adInfo);
        trackEvent2HY(action, adInfo);
    }

    /**
     * 移动网络下载提示框，确定继续，取消上报
     *
     * @param adInfo
     * @param action
     * @param activity
     */
    private void showPromptDialog(final AdInfo adInfo, final int action, Activity activity) {
        // Shows the mobile-data prompt. Continue runs processClickAction, and cancel records
        // EVENT_ID_CLICK_CANCEL. With no current activity, the prompt is shown through
        // CloverDialogActivity.
        try {
            Activity activityPrompt = UIUtils.getActivity();
            if (activityPrompt != null) {
                Logger.info(TAG, "showPromptDialog. activity is not null");
                AlertDialog.Builder b = new AlertDialog.Builder(activityPrompt);
                b.setMessage(
                        mContext.getString(R.string.bcad_mobile_network_download_alert))
                        .setPositiveButton(
                                mContext.getString(R.string.bcad_button_continue),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        processClickAction(action, adInfo);
                                    }
                                })
                        .setNegativeButton(mContext.getString(R.string.bcad_button_cancel),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_CLICK_CANCEL);
                                    }
                                });
                b.create().show();
            } else {
                Logger.info(TAG, "showPromptDialog. activity is null");
                // This path runs on a new thread that waits 500 ms before starting
                // CloverDialogActivity, and any failure is logged there.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (Throwable tr) {
                        }
                        try {
                            Intent intent = new Intent(mContext, CloverDialogActivity.class);
                            Bundle extra = new Bundle();
                            BundleUtils.putBinder(extra, "binder_listener", new IAlertDialogInterface.Stub() {
                                @Override
                                public String getCancelBtnText() throws RemoteException {
                                    return mContext.getString(R.string.bcad_button_cancel);
                                }

                                @Override
                                public String getMessage() throws RemoteException {
                                    return mContext.getString(R.string.bcad_mobile_network_download_alert);
                                }

                                @Override
                                public String getOkBtnText() throws RemoteException {
                                    return mContext.getString(R.string.bcad_button_continue);
                                }

                                @Override
                                public void onClickCancel() throws RemoteException {
                                    tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_CLICK_CANCEL);
                                }

                                @Override
                                public void onClickOk() throws RemoteException {
                                    processClickAction(action, adInfo);
                                }
                            });
                            intent.putExtras(extra);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        } catch (Throwable tr) {
                            Logger.e(TAG, "showPromptDialog Throwable :" + tr);
                        }
                    }
                }.start();
            }
        } catch (Throwable tr) {
            Logger.e(TAG, "showPromptDialog. exception: " + tr.getMessage());
            tr.printStackTrace();
        }
    }

    /**
     * Completes a known download. The file gets an .apk name, is checked against the ad's MD5 when
     * one is set, and is reported and handed to the installer; the map entry is removed last. An
     * unknown id cancels all notifications, and a missing file cancels only this ad's
     * notification.
     */
    @Override
    public void onDownloadComplete(String id, String path) {
        AdInfo adInfo = mDownloadApps.get(id);
        // Without the map entry the file cannot be tied to an ad, so no install happens.
        if (adInfo == null) {
            Logger.info(TAG, id + " on download complete, adInfo is null");
            NotificationHelper.getInstance().cancel();
            return;
        }
        AdInfoCache.getInstance().notifyDownloadComplete(adInfo.getUUID());
        // The cache has already heard about completion, so an empty path or a missing file only
        // removes the progress notification.
        if (TextUtils.isEmpty(path)) {
            NotificationHelper.getInstance().cancel(adInfo.getUUID().hashCode());
            return;
        }
        Logger.info(TAG, id + " on download complete " + path);
        File file = new File(path);
        if (!file.exists()) {
            Logger.info(TAG, id + " on download complete, apk file not exists");
            NotificationHelper.getInstance().cancel(adInfo.getUUID().hashCode());
            return;
        }
        File apkFile;
        // Example: id "17" with path ".../abc.tmp" is renamed to ".../17.apk". If the rename fails
        // the original file is kept and the check below stops processing.
        if (!path.endsWith(".apk")) {
            // 补上apk后缀
            apkFile = new File(file.getParent(), id + ".apk");
            boolean renamed = file.renameTo(apkFile);
            Logger.info(TAG, file.getAbsolutePath() + " rename to " + apkFile.getAbsolutePath() + " " + renamed);
            if (!renamed) {
                apkFile = file;
            }
        } else {
            apkFile = file;
        }
        // An APK file name is required before installing; a file that is still not named .apk ends
        // processing here.
        if (!apkFile.getName().endsWith(".apk")) {
            Logger.info(TAG, id + " on download complete, file name not endsWith apk");
            NotificationHelper.getInstance().cancel(adInfo.getUUID().hashCode());
            return;
        }
        String expectedMd5 = adInfo.getAppMd5();
        // A mismatching file is deleted and handled as a failed download, which reports it and
        // removes the map entry; without an expected MD5 the file is not checked.
        if (!TextUtils.isEmpty(expectedMd5) && !matchesMd5(apkFile, expectedMd5)) {
            Logger.info(TAG, id + " on download complete, apk md5 mismatch");
            apkFile.delete();
            onDownloadFailed(id, new IOException("apk md5 mismatch"));
            return;
        }
        // The success notification reuses the UUID hash as its id, so it replaces the progress
        // notification for this ad.
        trackEvent2All(AdEvent.EVENT_APP_DOWNLOAD_COMPLETE, adInfo);
        NotificationHelper.getInstance().cancel(adInfo.getUUID().hashCode());
        NotificationHelper.getInstance().showNotification(UIUtils.getContext(), adInfo.getUUID().hashCode(),
                UIUtils.getString(R.string.feed_download_success), adInfo.getTitle());
        mApkInstaller.installApk(adInfo, apkFile, false);
        // Removing the entry only after handing the file to the installer keeps the id resolvable
        // until this point.
        mDownloadApps.remove(id);
    }

    /**
     * A hashing exception counts as a mismatch, so onDownloadComplete then deletes the file.
     */
    private boolean matchesMd5(File file, String md5) {
        try {
            return md5.equalsIgnoreCase(MD5Utils.getString(file));
        } catch (Exception e) {
            Logger.e(TAG, "get md5 Exception = " + e);
            return false;
        }
    }

    @Override
    public void onDownloadFailed(String id, Throwable e) {
        // An unknown id cancels all notifications, since there is no ad id to cancel.
        AdInfo adInfo = mDownloadApps.get(id);
        if (adInfo == null) {
            Logger.e(TAG, " here is a app download fail but adInfo is not in download map");
            NotificationHelper.getInstance().cancel();
            return;
        }
        trackActionEvent2HS(AdEvent.EVENT_APP_DOWNLOAD_FAILED, adInfo, "errMsg:" + e.toString(), TrackerEventType.EVENT_CODE_DOWN_OTHER_ERROR);
        mDownloadApps.remove(id);
        AdInfoCache.getInstance().notifyError(adInfo.getUUID(), e);
        NotificationHelper.getInstance().cancel(adInfo.getUUID().hashCode());
    }

    @Override
    public void onDownloadProgress(AdInfo adInfo, int progress) {
        // Updates the external listener, the ad, the cache and the progress notification, all with
        // the same percentage.
        if (adInfo == null) {
            return;
        }
        Logger.info(TAG, "uuid " + adInfo.getUUID() + " progress " + progress);
        if (mAdApkListener != null) {
            updateApkProgress(mAdApkListener, adInfo.getUUID(), progress);
        }
        adInfo.setDownloadProgress(progress);
        AdInfoCache.getInstance().notifyDownloadProgress(adInfo.getUUID(), progress);
        NotificationHelper.getInstance().showProgressNotification(UIUtils.getContext(), adInfo.getUUID().hashCode(),
                UIUtils.getString(R.string.feed_downloading), progress);
    }

    @Override
    public void onDownloadStart(AdInfo adInfo) {
        // The isStartDownload flag reports a download start only the first time per ad; later
        // starts or resumes only refresh the pending state and reset the notification to 0.
        if (!adInfo.isStartDownload()) {
            trackEvent2All(AdEvent.EVENT_APP_START_DOWNLOAD, adInfo);
            adInfo.setStartDownload(true);
        }
        AdInfoCache.getInstance().notifyPending(adInfo.getUUID());
        NotificationHelper.getInstance().showProgressNotification(UIUtils.getContext(), adInfo.getUUID().hashCode(),
                UIUtils.getString(R.string.feed_downloading), 0);
    }

    @Override
    public void onInstallFailed(AdInfo adInfo, boolean isSilent, int code, String reason) {
        // Reported twice: through trackEvent2HY, and to HS under the silent or the normal install
        // key with the installer's code and reason.
        trackEvent2HY(AdEvent.EVENT_APP_INSTALL_FAILED, adInfo);
        if (isSilent) {
            tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_INSTALL_SILENT_FAIL, code, reason);
        } else {
            tracker2HSByEventID(adInfo, TrackerEventType.EVENT_KEY_INSTALL_LOCAL_FAIL, code, reason);
        }
        AdInfoCache.getInstance().notifyInstallFailed(adInfo.getUUID());
    }

    @Override
    public void onInstalled(AdInfo adInfo, boolean isSilent) {
        // After reporting, the saved record is removed so checkInstalled does not report this
        // install again. checkApk then verifies the installed APK.
        trackEvent2HY(AdEvent.EVENT_APP_INSTALL, adInfo);
        if (isSilent) {
            tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_INSTALL_SILENT_SUCCESS);
        } else {
            tracker2HSByEventID(adInfo, TrackerEventType.EVENT_KEY_INSTALL_LOCAL_COMPLETE);
        }
        AdInfoCache.getInstance().notifyInstalled(adInfo.getUUID());
        CloverReportDB.getInstance(mContext).removeInstalledBean(adInfo);
        checkApk(adInfo);
    }

    @Override
    public void onNoNeedDownload(AdInfo adInfo) {
        // Records that installation started without a download.
        tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_INSTALL_START_NO_DOWN);
    }

    @Override
    public void onSilentInstall(AdInfo adInfo) {
        tracker2HSByEventID(adInfo, TrackerEventType.EVENT_ID_INSTALL_SILENT);
        trackEvent2HY(AdEvent.EVENT_APP_START_INSTALL, adInfo);
        // The record is saved so that a later checkInstalled pass can confirm and report the
        // install, even if this process dies first.
        CloverReportDB.getInstance(mContext).saveInstalledBean(adInfo);
        AdInfoCache.getInstance().notifyInstalling(adInfo.getUUID());
    }

    @Override
    public void onInstallNormalStart(AdInfo adInfo, boolean isReport) {
        // -1 means the permission could not be determined. It stays -1 below API 26 or when the
        // target SDK is under 26.
        int apkSource = -1;
        // targetSdk 26+ 需要REQUEST_INSTALL_PACKAGES权限才能安装应用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Device.getTargetSdkVersion(mContext) >= Build.VERSION_CODES.O) {
            // canRequestPackageInstalls tells whether the user allowed this app to install
            // packages; the answer becomes 1 or 2.
            try {
                boolean enable = mContext.getPackageManager().canRequestPackageInstalls();
                apkSource = enable ? INSTALL_ALLOWED : INSTALL_UNALLOWED;
            } catch (Exception tr) {
                Logger.e(TAG, "onInstallNormalStart Exception : " + tr);
                apkSource = -1;
            }
        }

        tracker2HSByEventID(adInfo, TrackerEventType.EVENT_KEY_INSTALL_LOCAL, apkSource, null);

        if (isReport) {
            trackEvent2HY(AdEvent.EVENT_APP_START_INSTALL, adInfo);
        }
        // Saved on every normal install start, whether or not isReport is set, so checkInstalled
        // can confirm the install later.
        CloverReportDB.getInstance(mContext).saveInstalledBean(adInfo);
    }

    /**
     * 已安装且版本满足时直接打开应用
     *
     * @param adInfo
     */
    private boolean isActiveApp(final AdInfo adInfo) {
        // Returns true only when the download package is installed and was launched. If both
        // version codes are non-zero, the installed version must be at least the ad's. A zero on
        // either side skips the version check.
        boolean result = false;
        String packagename = adInfo.getDownPkgName();
        if (!TextUtils.isEmpty(packagename)) {
            boolean installed = ApkInstaller.hasAppByPackageName(mContext, packagename);
            if (installed) {
                int appVersionCode = ApkInstaller.getAppVersionCode(mContext, packagename);
                int adVersionCode = adInfo.getDownAppVersionCode();
                Logger.info(TAG, "isActiveApp. adVersionCode: " + adVersionCode + " appVersionCode: " + appVersionCode);
                // Example: installed version 120 and ad version 130 gives false, so the click
                // downloads instead; 130 against 130 passes.
                if (adVersionCode != 0 && appVersionCode != 0) {
                    installed = appVersionCode >= adVersionCode;
                }
            }

            if (installed && ApkInstaller.activeAppByPackageName(mContext, packagename)) {
                DisplayUtils.unlockKeyguard(mContext);
                Logger.info(TAG, "active app by package name success. packageName:" + packagename);
                result = true;
            }

        } else {
            Logger.info(TAG, "The packageName is null");
        }
        return result;
    }

}
