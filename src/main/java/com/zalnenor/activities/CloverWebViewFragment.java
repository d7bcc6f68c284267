/*
 * Shows a web page inside a fragment and reports what the user does there to two remote listeners.
 * loadData posts the static intent to a main-thread Handler, which reads two binder listeners from
 * its extras, asks the page listener for the URL and loads it. Page events flow from WeakWebView
 * through WebViewListener into the progress bar, title and error view, while a JavaScript bridge
 * named androidApk sends its answers back through the same Handler. Resumed time is summed between
 * onResume and onPause and reported in onDestroy, and a one-shot stay event fires 40 seconds after
 * loadData unless onStop removes it first.
 */
package com.zalnenor.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bc.activities.details.JsAndroidTrans.AndroidCallJsUtils;
import com.bc.activities.details.JsAndroidTrans.JsCallAndroidInfo;
import com.zalnenor.ad.AdEvent;
import com.zalnenor.aidl.IAdActionListener;
import com.zalnenor.aidl.IWebViewListener;
import app.common.log.Logger;
import com.zalnenor.common.utils.DisplayUtils;
import com.zalnenor.common.utils.NetworkUtil;
import com.zalnenor.tracker.Tracker;
import com.zalnenor.tracker.TrackerEventType;
import com.zalnenor.utils.BundleUtils;
import com.zalnenor.utils.WXMiniProgramHelper;
import com.bc.webview.WeakWebView;
import com.bc.webview.ErrorView;
import com.hs.feed.base.BaseFragment;
import com.hs.feed.base.BasePresenter;
import com.hs.feed.lib.R;
import com.hs.feed.utils.BCNewsReportHelper;
import com.hs.feed.utils.PreUtils;

public class CloverWebViewFragment extends BaseFragment {

    public static final String TAG = "CloverWebViewFragment";
    // Activity参数传递Key
    public static final String EXTRA_BINDER_LISTENER = "binder_listener";
    public static final String EXTRA_BINDER_AD_ACTION_LISTENER = "binder_ad_action_listener";
    // 接口回调Msg
    public static final int MSG_JS_CALLBACK = 3001;
    public static final int MSG_JS_CALLBACK_INIT_CONFIG = 3006;

    /**
     * Handler message codes. They must differ from MSG_JS_CALLBACK and MSG_JS_CALLBACK_INIT_CONFIG
     * because all four are dispatched by the same switch in mInitHandler.
     */
    public final int MSG_HANDLE_INTENT = 0;
    public final int MSG_WEBVIEW_STAY_ENOUGH = 1;

    public TextView mTitleTextView;
    public ImageView mBackImageView;
    public ImageView mCloseImageView;

    public ProgressBar mProgressBar;
    public WeakWebView mWebView;
    public WebSettings mSettings;
    public WebViewListener mWebViewListener;

    /**
     * Held statically and set by newInstance. loadData reads the URL listeners from it and getAdId
     * reads the ad id from it, so whichever intent was set last is the one used.
     */
    public static Intent mIntent;
    // 满足核心指标接口回调
    public IWebViewListener mInterface;
    // 广告实体接口
    public IAdActionListener mAdActionInterface;

    public ErrorView mErrorView;
    /**
     * Wall-clock time taken in loadData, used as the start of the total stay time reported in
     * onDestroy.
     */
    public long mStartTime;
    /**
     * Start of the current resumed span, or 0 while paused. onPause and onDestroy use 0 to tell
     * that no span is open.
     */
    public long mStartResumeTime;
    /**
     * Sum of all closed resumed spans in milliseconds; reset to 0 in loadData.
     */
    public long mResumeTime;
    /**
     * Makes sure btnClick(3) is reported only on the first back press.
     */
    public boolean mClickBack = false;
    public boolean isNight;

    /**
     * Reused on every layout callback instead of allocating a new Rect each pass.
     */
    public Rect mStatusBarRect = new Rect();

    /**
     * Visible window height from the previous layout pass. 0 means no baseline has been recorded
     * yet.
     */
    public int mLastVisibleHeight;
    /**
     * 160dp converted to pixels, computed on first use and then cached. 0 means it has not been
     * computed yet.
     */
    public int DP_160 = 0;
    // 输入框弹出只上报一次
    public boolean mIsTrackShowInput = false;
    /**
     * Ensures the stay-enough event is sent at most once, whether it comes from the delayed
     * message or from onDestroy.
     */
    public boolean mIsTrackStayEnough = false;
    /**
     * Cleared at the start of handleIntent. Stays null unless the page listener returns a URL, and
     * is passed to the report helper as is.
     */
    public String mUrl = null;

    /**
     * Goes through mInitHandler so the WebView is called on the handler's looper thread, whatever
     * thread the bridge callback arrives on.
     */
    private void callJsCallback(CallbackInfo callbackInfo) {
        Message msg = mInitHandler.obtainMessage(MSG_JS_CALLBACK);
        msg.obj = callbackInfo;
        mInitHandler.sendMessage(msg);
    }

    private void callJsInitConfig(AndroidCallJsUtils.InitConfig initConfig) {
        Message msg = mInitHandler.obtainMessage(MSG_JS_CALLBACK_INIT_CONFIG);
        msg.obj = initConfig;
        mInitHandler.sendMessage(msg);
    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that
     * constructs the fragment. Every WebView call triggered by a message happens there.
     */
    @SuppressLint("HandlerLeak")
    public Handler mInitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A null intent is ignored. Exceptions from handleIntent are logged and not
                // rethrown, so one bad extra cannot crash the message loop.
                case MSG_HANDLE_INTENT:
                    Intent data = (Intent) msg.obj;
                    if (data == null) {
                        return;
                    }
                    try {
                        handleIntent(data);
                    } catch (Exception e) {
                        Logger.info(TAG, "handleIntent exception : " + e.getClass().getName());
                    }
                    break;
                case MSG_JS_CALLBACK:
                    CallbackInfo callbackInfo = (CallbackInfo) msg.obj;
                    // serverParam defaults to "", so the three-argument call is used unless the
                    // page supplied a server parameter.
                    if (TextUtils.isEmpty(callbackInfo.serverParam)) {
                        AndroidCallJsUtils.jsCallback(mWebView, callbackInfo.method, callbackInfo.params);
                    } else {
                        AndroidCallJsUtils.jsCallback(mWebView, callbackInfo.method, callbackInfo.params, callbackInfo.serverParam);
                    }
                    break;
                case MSG_JS_CALLBACK_INIT_CONFIG:
                    AndroidCallJsUtils.jsInitParams(mWebView, (AndroidCallJsUtils.InitConfig) msg.obj);
                    break;
                // Arrives 40000 ms after loadData unless onStop removed it. The flag is set before
                // the remote call, so a RemoteException does not lead to a second attempt.
                case MSG_WEBVIEW_STAY_ENOUGH:
                    if (mInterface != null && !mIsTrackStayEnough) {
                        try {
                            mIsTrackStayEnough = true;
                            mInterface.action(AdEvent.EVENT_WEBVIEW_STAY_ENOUGH, null);
                        } catch (RemoteException e) {
                            Logger.info(TAG, "action exception : " + e);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Non-static inner class holding one JavaScript callback. serverParam starts as "" so the
     * handler can tell when no server parameter was given.
     */
    public class CallbackInfo {
        public String method;
        public String serverParam = "";
        public String params;
    }

    /**
     * Keeps the intent in the static field rather than in fragment arguments, so it is read back
     * later by loadData.
     */
    public static CloverWebViewFragment newInstance(Intent intent) {
        CloverWebViewFragment fragment = new CloverWebViewFragment();
        mIntent = intent;
        return fragment;
    }

    @Override
    public int provideContentViewId() {
        return R.layout.feedad_activity_web_view;
    }

    @Override
    public void initView(View view) {
        mBackImageView = (ImageView) view.findViewById(R.id.bcad_btn_back);
        setTouchBackground(mBackImageView);
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        mCloseImageView = (ImageView) view.findViewById(R.id.bcad_btn_close);
        setTouchBackground(mCloseImageView);
        mCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports btnClick(10) before closing. A failing listener is only logged, and
                // finish still runs.
                if (mAdActionInterface != null) {
                    try {
                        mAdActionInterface.btnClick(10);
                    } catch (Exception e) {
                        Logger.e(TAG, "btnClick Exception:" + e);
                    }
                }
                finish();
            }
        });

        mTitleTextView = (TextView) view.findViewById(R.id.bcad_title_text_view);
        mProgressBar = (ProgressBar) view.findViewById(R.id.bcad_id_progress_bar);

        mWebView = (WeakWebView) view.findViewById(R.id.bcad_web_view);
        if( null  != mWebView){
            mWebView.getViewTreeObserver().addOnGlobalLayoutListener(mOnStatusBarDetectViewLayoutListener);
            mWebView.requestFocusFromTouch();
        }

        mErrorView = (ErrorView) view.findViewById(R.id.bcad_error_view);

        initWebSettings();
        // In night mode the WebView starts fully transparent, and onLoadingFinish restores alpha 1
        // after a successful load.
        isNight = PreUtils.getBoolean("k_night_mode", false);
        mWebView.setNight(isNight);
        mWebView.setVisibility(View.VISIBLE);
        if (isNight) {
            mWebView.setAlpha(0);
        }
    }

    /**
     * Compares the visible window height between layout passes. Example: baseline 2000 px, next
     * pass 1200 px gives offsetY 800. At density 3, DP_160 is 480, so 800 > 480 and showInput is
     * sent. After the first report the early return at the top skips all further work.
     */
    public ViewTreeObserver.OnGlobalLayoutListener mOnStatusBarDetectViewLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if(mIsTrackShowInput) {
                return;
            }
            try {
                if( null == mWebView){
                    return;
                }
                mWebView.getWindowVisibleDisplayFrame(mStatusBarRect);
                int visibleHeight = mStatusBarRect.height();
                // The first pass only records a baseline, because there is nothing to compare it
                // with yet.
                if (mLastVisibleHeight == 0) {
                    mLastVisibleHeight = visibleHeight;
                    return;
                }

                // Positive when the visible area shrank, negative when it grew.
                int offsetY = mLastVisibleHeight - visibleHeight;
                mLastVisibleHeight = visibleHeight;
                Logger.info(TAG, "visibleHeight = " + visibleHeight + ", mLastVisibleHeight = "
                        +mLastVisibleHeight);
                if(DP_160 <= 0 ){
                    DP_160 = DisplayUtils.dp2px(getContext(), 160);
                }
                Logger.info(TAG, "offsetY = " + offsetY);
                if(offsetY > DP_160) {
                    Logger.e(TAG, "show input ");
                    if(!mIsTrackShowInput){
                        mIsTrackShowInput = true;
                        if(mAdActionInterface != null ) {
                            try {
                                mAdActionInterface.showInput();
                            } catch (Exception e) {
                                Logger.e(TAG, "btnClick Exception:" + e);
                            }
                        }
                    }
                }else if(offsetY < (0 - DP_160)) {
                    Logger.e(TAG, "hide input ");
                }
            } catch (Exception e) {
                Logger.e(TAG, "onGlobalLayout Exception : "+e);
            }
        }
    };

    @Override
    public void loadData() {
        // Must be created before the intent message is handled, because handleIntent and loadUrl
        // attach this listener to the WebView.
        mWebViewListener = new WebViewListener(getContext());

        Intent intent = mIntent;
        Message msg = mInitHandler.obtainMessage(MSG_HANDLE_INTENT);
        msg.obj = intent;
        // Posted instead of called directly, so the intent is handled on a later turn of the
        // handler's message loop.
        msg.sendToTarget();

        // Starts the 40-second stay timer that MSG_WEBVIEW_STAY_ENOUGH handles.
        mInitHandler.sendEmptyMessageDelayed(MSG_WEBVIEW_STAY_ENOUGH, 40000);

        mStartTime = System.currentTimeMillis();
        mResumeTime = 0;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the pending stay timer. The event can still be sent from onDestroy if the summed
        // resumed time reached 40000 ms.
        mInitHandler.removeMessages(MSG_WEBVIEW_STAY_ENOUGH);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * Forwards WeakWebView page events to the fragment's UI methods and the report helper.
     */
    private class WebViewListener extends WeakWebView.WebViewCallbacks {
        public WebViewListener(Context context) {
            super(context);
        }

        @Override
        public void onTitleReceived(String title) {
            updateTitle(title);
        }

        @Override
        public void onLoadFinished(boolean success) {
            onLoadingFinish(success);
        }

        @Override
        public void onLoadStarted() {
            onStartLoading();
        }

        @Override
        public void onProgressUpdate(int newProgress) {
            mProgressBar.setProgress(newProgress);
            // At 100 the bar is hidden as well as updated, so it is gone before onLoadFinished
            // arrives.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoadError(int errorCode, String failingUrl) {
            Logger.e(TAG, String.format("onError code=%d,url=%s", errorCode, failingUrl));
            CloverWebViewFragment.this.onError(errorCode);
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Scroll positions are reported together with the ad id and the current URL.
            BCNewsReportHelper.getInstance().onScrollChanged(true,
                    getAdId(), CloverWebViewFragment.this.mUrl, l, t, oldl, oldt);
        }
    }

    public void onStartLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
        if(mWebView != null)
            mWebView.setVisibility(View.VISIBLE);
    }

    public void onLoadingFinish(boolean success) {
        // A failed load leaves the screen as onError set it.
        if (!success) {
            return;
        }
        if (isNight) {
            // In night mode the reveal waits 150 ms before making the page visible by setting
            // alpha 1.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.GONE);
                    if(mWebView != null)
                        mWebView.setVisibility(View.VISIBLE);
                    if(mErrorView!=null)
                        mErrorView.hide();
                    mWebView.setAlpha(1);
                }
            }, 150);
        } else {
            mProgressBar.setVisibility(View.GONE);
            if(mWebView != null)
                mWebView.setVisibility(View.VISIBLE);
            if(mErrorView!=null)
                mErrorView.hide();
        }
    }

    /**
     * Hides the page and shows the error view. ERROR_NETWORK shows "load failed" when a network is
     * connected and "network unavailable" otherwise. ERROR_PAGE and ERROR_RESOURCE always show
     * "load failed". Other codes hide the page without changing the error view.
     */
    public void onError(int errorCode) {
        mProgressBar.setVisibility(View.GONE);
        if(mWebView != null)
            mWebView.setVisibility(View.GONE);

        if(mErrorView!=null)
            mErrorView.setRetryListener(new ErrorView.ErrorRetryListener() {
                @Override
                public void onRetry() {
                    CloverWebViewFragment.this.onRetry();
                }
            });
        if (errorCode == WeakWebView.WebViewCallbacks.ERROR_NETWORK) {
            if (NetworkUtil.isNetworkConnected(getContext())) {
                mErrorView.showLoadFailed();
            } else {
                mErrorView.showNetworkUnavailable();
            }
        }
        if (errorCode == WeakWebView.WebViewCallbacks.ERROR_PAGE || errorCode == WeakWebView.WebViewCallbacks.ERROR_RESOURCE) {
            mErrorView.showLoadFailed();
        }
    }

    public void onRetry() {
        reloadUrl();
    }

    /**
     * Changes the button background on press and on release. Returning false lets the click
     * listener still receive the event.
     */
    private void setTouchBackground(final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int event_action = event.getAction();
                switch (event_action) {
                    case MotionEvent.ACTION_DOWN:
                        imageView.setBackgroundColor(Color.parseColor("#14000000"));
                        break;
                    case MotionEvent.ACTION_UP:
                        imageView.setBackgroundColor(Color.WHITE);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Closes the screen by sending a back press to the host activity. If the fragment is detached,
     * the resulting Throwable is logged instead of thrown.
     */
    private void finish() {
        try {
            getActivity().onBackPressed();
        } catch (Throwable t) {
            Logger.error("finish: " + t);
        }
    }

    /**
     * The first back press reports btnClick(3). If the WebView has history it steps back and shows
     * the close button so the user can leave at once; otherwise the screen closes.
     */
    public void goBack() {
        if(mWebView == null )
            return;

        if (!mClickBack&&mAdActionInterface != null) {
            mClickBack = true;
            try {
                mAdActionInterface.btnClick(3);
            } catch (Exception e) {
                Logger.e(TAG, "btnClick Exception:" + e);
            }
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            if (mCloseImageView != null)
                mCloseImageView.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    /**
     * Each binder is read in its own try, so a failure reading one does not stop the other. Both
     * early returns happen inside the outer try, so the finally block still reports page entry
     * (with mUrl possibly null), but the loading steps after it are skipped.
     */
    private void handleIntent(Intent intent) {
        mUrl = null;
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                try {
                    IBinder listener = BundleUtils.getBinder(bundle,EXTRA_BINDER_LISTENER);
                    if (listener != null) {
                        mInterface = IWebViewListener.Stub.asInterface(listener);
                    }
                } catch (Exception e) {
                }
                try {
                    IBinder listener = BundleUtils.getBinder(bundle,EXTRA_BINDER_AD_ACTION_LISTENER);
                    if (listener != null) {
                        mAdActionInterface = IAdActionListener.Stub.asInterface(listener);
                    }
                } catch (Exception e) {
                }

                if (mInterface == null) {
                    Logger.e(TAG, " mInterface == NULL");
                    return;
                }
                // A RemoteException here is caught by the outer catch, and loading then continues
                // with a null URL, which stops at the empty check below.
                mUrl = mInterface.getUrl();
            } else {
                Logger.e(TAG, " getExtras == NULL");
                return;
            }

        } catch (Exception e) {
            Logger.e(TAG, "handleIntent getExtras Exception:" + e);
        }finally {
            BCNewsReportHelper.getInstance().onEnterInfoDetailPage(getActivity(), true,
                    getAdId(), mUrl);
        }

        try {
            mWebViewListener.setWebViewListener(mInterface);
        } catch (Exception e) {
            Logger.e(TAG, "handleIntent getStringExtra Exception:" + e);
        }
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        loadUrl(mUrl);

        // showDetail is reported only after a load has actually started with a non-empty URL.
        if (mAdActionInterface != null) {
            try {
                mAdActionInterface.showDetail();
            } catch (Exception e) {
                Logger.e(TAG, "showDetail Exception:" + e);
            }
        }
    }

    /**
     * Attaches the callbacks again before reload, so progress and error events reach this
     * fragment.
     */
    private void reloadUrl() {
        if (mWebView != null) {
            mWebView.setWebViewCallbacks(mWebViewListener);
            mWebView.reload();
        }
    }

    public void loadUrl(String url) {
        if (mWebView != null) {
            // false clears only the in-memory cache and keeps the disk cache.
            mWebView.clearCache(false);
            mWebView.setWebViewCallbacks(mWebViewListener);
            mWebView.loadUrl(url);
        }
    }

    /**
     * Configures zoom, storage, cookies and JavaScript on the WebView, then registers the bridge
     * last. From API 16 up, file URLs may not read other files or other origins, although general
     * file access stays on.
     */
    private void initWebSettings() {
        if(mWebView == null)
            return;

        mSettings = mWebView.getSettings();
        if(mSettings == null)
            return;

        mSettings.setUseWideViewPort(true);
        mSettings.setLoadWithOverviewMode(true);
        mSettings.setSupportZoom(true);
        mSettings.setBuiltInZoomControls(true);
        mSettings.setDisplayZoomControls(false);
        mSettings.supportMultipleWindows();
        mSettings.setDomStorageEnabled(true);
        mSettings.setDatabaseEnabled(true);
        mSettings.setAppCacheEnabled(true);
        mSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN) {
            mSettings.setAllowFileAccessFromFileURLs(false);
            mSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mSettings.setLoadsImagesAutomatically(true);
        mSettings.setDefaultTextEncodingName("utf-8");
        mSettings.setSavePassword(false);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
            CookieManager.setAcceptFileSchemeCookies(true);
        }
        mSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        mSettings.setJavaScriptEnabled(true);
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        initJsInterface();
    }

    /**
     * Catching Throwable also covers a null static intent, in which case the result is "".
     */
    private String getAdId(){
        try {
            return mIntent.getStringExtra("intent_ad_id");
        }catch (Throwable t){
            return "";
        }
    }


    /**
     * Registers the bridge under the name androidApk. Only isSupportMiniPro and getInitParams get
     * an answer; the other callbacks do nothing.
     */
    private void initJsInterface() {
        if(mWebView == null)
            return;

        JsCallAndroidInfo jsCallAndroid = new JsCallAndroidInfo();
        mWebView.addJavascriptInterface(jsCallAndroid, "androidApk");

        jsCallAndroid.setCallback(new JsCallAndroidInfo.IjsCallback() {

            @Override
            public void jsCallback(String method, String serverParam) {
                if (TextUtils.equals("isSupportMiniPro", method)) {
                    // 检查是否支持小程序拉起
                    CallbackInfo callbackInfo = new CallbackInfo();
                    callbackInfo.method = method;
                    callbackInfo.serverParam = serverParam;
                    // Sent to the page as the string "true" or "false".
                    callbackInfo.params = Boolean.toString(WXMiniProgramHelper.isSupportLaunch(getContext()));
                    callJsCallback(callbackInfo);
                }
            }

            @Override
            public void jsCallback(String method) {
                if (TextUtils.equals("getInitParams", method)) {
                    // InitConfig is an inner class, so it needs a new AndroidCallJsUtils instance
                    // as its outer object.
                    callJsInitConfig(new AndroidCallJsUtils().new InitConfig());
                }
            }

            @Override
            public void launchMiniPro(String originId, String miniProPageUrl, String query, String miniProExtData) {
                // 拉起小程序
                WXMiniProgramHelper.launch(getContext(), originId, miniProPageUrl, query);
                // The launch event is tracked no matter what the launch call returned.
                Tracker.getTracker().trackEventByMap(getContext(), TrackerEventType.EVENT_ID_LAUNCH_MINIPROGRAM_FROMINTER, null);
            }

            @Override
            public void showWhich(String which) {
            }

            @Override
            public void jsCallClick() {
            }

            @Override
            public void jsCallInstall() {
            }

            @Override
            public void openApp(String url) {
            }
        });
    }

    private void updateTitle(String title) {
        if(mTitleTextView != null)
            mTitleTextView.setText(title);
    }

    /**
     * Reports page exit, then the total stay time and resumed time. Example: loadData at 0,
     * resumed from 0 to 30000 and from 50000 to 65000, destroyed at 70000: stayTime is 70000 and
     * mResumeTime is 45000. If onStop had removed the timer, 45000 ≥ 40000 sends the stay event
     * here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy");
        BCNewsReportHelper.getInstance().onQuitInfoDetailPage(true,
                getAdId(), mUrl);

        long endTime = System.currentTimeMillis();
        long stayTime = endTime - mStartTime;
        if (stayTime > 0 && mAdActionInterface != null) {
            try {
                // Normally onPause has already closed the span and set this to 0. The check counts
                // a span that was still open at destroy time.
                if (mStartResumeTime > 0) {
                    if (endTime > mStartResumeTime) {
                        mResumeTime += endTime - mStartResumeTime;
                    }
                    mStartResumeTime = 0;
                }
                mAdActionInterface.showTime(stayTime, mResumeTime);

                if (!mIsTrackStayEnough&&mResumeTime >= 40000) {
                    mInitHandler.removeMessages(MSG_WEBVIEW_STAY_ENOUGH);
                    mIsTrackStayEnough = true;
                    mInterface.action(AdEvent.EVENT_WEBVIEW_STAY_ENOUGH, null);
                }
            } catch (Exception e) {
                Logger.e(TAG, "btnClick Exception:" + e);
            }
        }

        if (mWebView == null) {
            return;
        }

        // Loads a blank page before the WebView is detached and destroyed, so the current page's
        // content is replaced first.
        mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        mWebView.clearHistory();
        mWebView.clearFormData();
        mWebView.removeAllViews();
        ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        mWebView.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume");

        // The root view must be focused to receive key events. The listener handles only ACTION_UP
        // of the back key, so each press triggers goBack once.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    goBack();
                    return true;
                }
                return false;
            }
        });

        mStartResumeTime = System.currentTimeMillis();

        if (mWebView == null) {
            return;
        }
        mWebView.onResume();
        // resumeTimers and pauseTimers apply to every WebView in the process, not just this one.
        mWebView.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info(TAG, "onPause");
        // Closes the open resumed span and adds its length. If the clock went backwards the span
        // is dropped, and the start is reset either way.
        if (mStartResumeTime > 0) {
            long endTime = System.currentTimeMillis();
            if (endTime > mStartResumeTime) {
                mResumeTime += endTime - mStartResumeTime;
            }
            mStartResumeTime = 0;
        }
        if (mWebView == null) {
            return;
        }
        mWebView.onPause();
        mWebView.pauseTimers();
    }
}
