/*
 * Shows an ad's web page in a full-screen activity and reports what the user does there to two
 * remote listeners whose binders arrive in the launch intent. onCreate builds the views and
 * WebView settings, then posts the intent to a main-looper Handler. The Handler's intent step
 * reads the binders and the ad uuid, asks the web listener for the URL and loads it. The same
 * Handler sends replies to JavaScript and a 40-second timeout signal. The lifecycle callbacks add
 * up the time spent between onResume and onPause, and onDestroy reports that total with the full
 * lifetime. A JavaScript bridge and a global layout listener, which spots the soft keyboard, feed
 * further events.
 */
package com.bc.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bc.activities.details.JsAndroidTrans.AndroidCallJsUtils;
import com.bc.activities.details.JsAndroidTrans.JsCallAndroidInfo;
import com.bc.activities.details.manager.AdInfoManager;
import com.zalnenor.aidl.IAdActionListener;
import com.zalnenor.aidl.IWebViewListener;
import com.ads.cache.downloader.AdCacheFileDownloadManager;
import app.common.log.Logger;
import com.bc.common.util.NetworkUtils2;
import com.bc.common.util.ScreenUtils;
import com.bc.loader.AdInfo;
import com.bc.loader.R;
import com.bc.event.EventTracker;
import com.bc.utils.BundleBinderUtils;
import com.zalnenor.utils.WXMiniProgramHelper;
import com.bc.webview.ErrorView;
import com.bc.webview.WeakWebView;

import java.util.HashMap;

/**
 * Has no saved-state path: onRestoreInstanceState finishes it, so a recreated instance never
 * reloads the page.
 */
public class CloverWebViewActivity extends Activity{
    /**
     * Assigned in initViews and set to null at the end of onDestroy, so callbacks that run late
     * must null-check it.
     */
    public  WeakWebView webView;
    public  ProgressBar progressBar;
    public ImageView backButton;
    public ImageView closeButton;
    public TextView titleView;

    public IWebViewListener webViewListener;
    public IAdActionListener adActionListener;

    public ActivityWebViewCallback webViewCallback;
    public WebSettings webSettings;
    public ErrorView errorView;

    public final int stateIdle = 0x00;
    public final int stateActive = 0x01;

    /**
     * Wall-clock time of onCreate; onDestroy subtracts it to get the total shown time.
     */
    public long startTime;
    /**
     * Nonzero only while resumed: set in onResume, and zeroed by onPause or onDestroy once its
     * interval has been added to visibleTime.
     */
    public long resumeTime;
    /**
     * Sum of resumed intervals in ms; for example, resumed at 1000 and paused at 6000 adds 5000.
     */
    public long visibleTime;

    /**
     * Makes back navigation report btnClick(3) at most once per activity, even when back only
     * steps through page history.
     */
    public boolean closeReported = false;
    public Rect visibleFrame = new Rect();
    /**
     * Keyboard detection threshold in px; 0 means it has not been computed yet, and the layout
     * listener fills it lazily as 160dp.
     */
    public int keyboardOffsetThreshold = 0;
    /**
     * Visible frame height from the previous layout pass; 0 means no baseline has been recorded
     * yet.
     */
    public int lastVisibleHeight;
    /**
     * Latches true once the keyboard is detected, after which the layout listener does nothing.
     */
    public boolean inputShown = false;
    /**
     * Makes action(34) fire at most once, whether it comes from the delayed timeout message or
     * from onDestroy.
     */
    public boolean timeoutReached = false;
    /**
     * Key for AdInfoManager, replaced by the "uuid" extra in handleIntent.
     */
    public String adUuid = "";

    private static final int MESSAGE_WHAT_HANDLE_INTENT = 0;
    private static final int MESSAGE_WHAT_CALL_JS = 3001;
    private static final int MESSAGE_WHAT_CALL_JS_PARAMS = 3006;
    private static final int MESSAGE_WHAT_TIMEOUT = 1;//webview超时消息

    /**
     * Payload of a MESSAGE_WHAT_CALL_JS message; extra starts as "" so that the Handler uses the
     * two-argument callback unless a caller sets it.
     */
    public class JsCallbackMessage{
        public String callbackName;
        public String value;
        public String extra;

        JsCallbackMessage(){
            this.extra = "";
        }
    }

    /**
     * Posts instead of calling directly, so the WebView is only touched on the main looper,
     * whatever thread the bridge callback runs on.
     */
    private void callJsCallback(JsCallbackMessage message) {
        Message msg = messageHandler.obtainMessage(MESSAGE_WHAT_CALL_JS);
        msg.obj = message;
        messageHandler.sendMessage(msg);
    }

    /**
     * Bound to the main looper, so every case runs on the UI thread in posting order.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // The intent arrives here one step after onCreate returns; exceptions are logged
                // by class name only.
                case MESSAGE_WHAT_HANDLE_INTENT: {
                    Intent intent = (Intent)msg.obj;
                    if(null == intent){
                        return;
                    }
                    try {
                        handleIntent(intent);
                    }catch (Exception e){
                        Logger.d("CloverWebViewActivity", "handleIntent exception : " + e.getClass().getName());
                    }

                }
                break;
                // Posted 40000 ms after onCreate and removed in onStop, so it only fires if the
                // activity stays started that long.
                case MESSAGE_WHAT_TIMEOUT:
                    if(null != webViewListener && !timeoutReached){
                        try {
                            // Set before the remote call, so a RemoteException still counts as the
                            // timeout having fired.
                            timeoutReached = true;
                            webViewListener.action(34, null);
                        } catch (RemoteException e) {
                            Logger.d("CloverWebViewActivity", "action exception : " + e);
                        }
                    }
                    break;
                case MESSAGE_WHAT_CALL_JS:
                    JsCallbackMessage jsMessage = (JsCallbackMessage)msg.obj;
                    // isEmpty is true for both null and the default "", and either one selects the
                    // shorter callback form.
                    if(TextUtils.isEmpty(jsMessage.extra)){
                        AndroidCallJsUtils.jsCallback(webView, jsMessage.callbackName, jsMessage.value);
                    }else {
                        AndroidCallJsUtils.jsCallback(webView, jsMessage.callbackName, jsMessage.value, jsMessage.extra);
                    }
                    break;
                case MESSAGE_WHAT_CALL_JS_PARAMS:
                    AndroidCallJsUtils.jsInitParams(webView, (AndroidCallJsUtils.InitConfig)msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The hardware back key follows the same path as the on-screen back button.
        handleBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("CloverWebViewActivity", "onCreate");
        // When the device is locked, the window is allowed to show above the lock screen;
        // otherwise the flag is cleared.
        if(ScreenUtils.isScreenLocked(this)){
            Logger.d("CloverWebViewActivity", "screen is locked");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }else{
            Logger.d("CloverWebViewActivity", "screen is not locked");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        setContentView(R.layout.bcad_activity_web_view);

        // Created before the intent message is posted, because handleIntent passes the web
        // listener to this callback object.
        webViewCallback = new ActivityWebViewCallback(this);
        initViews();
        Intent intent = getIntent();
        // Handled on a later loop pass rather than inline, so view setup finishes before the page
        // load starts.
        Message msg = messageHandler.obtainMessage(MESSAGE_WHAT_HANDLE_INTENT);
        msg.obj = intent;
        msg.sendToTarget();
        messageHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_TIMEOUT, 40000);

        // The clock starts after setup; visible time is counted only from onResume onward.
        startTime = System.currentTimeMillis();
        visibleTime = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("CloverWebViewActivity", "onDestroy");
        long endTime = System.currentTimeMillis();
        // Total lifetime in ms; nothing is reported when there is no action listener or the clock
        // gave no positive span.
        long showTime = endTime - startTime;
        if (showTime > 0 && adActionListener != null) {
            try {
                // Closes an interval still open if onDestroy arrives while resumeTime is set;
                // normally onPause has already zeroed it.
                if (resumeTime > 0) {
                    if (endTime > resumeTime) {
                        visibleTime += (endTime - resumeTime);
                    }
                    resumeTime = 0;
                }
                adActionListener.showTime(showTime, visibleTime);
                // onStop removed the timeout message, so a long visit is reported here instead:
                // resumed 25 s, paused, resumed 20 s gives 45000 ≥ 40000, which fires action(34).
                if (!timeoutReached && visibleTime >= 40000) {//超过40s则回调超时
                    messageHandler.removeMessages(MESSAGE_WHAT_TIMEOUT);
                    timeoutReached = true;
                    webViewListener.action(34, null);
                }
            } catch (Exception e) {
                Logger.e("CloverWebViewActivity", "btnClick Exception:" + e);
            }
        }

        // Clears the detail-page flag that handleIntent set on the same ad.
        AdInfo adInfo = AdInfoManager.getInstance().getAdInfo(adUuid);
        if (adInfo != null) {
            adInfo.setExtra("current_page_is_detail", false);
        }

        if (null == webView) {
            return;
        }
        // Blanks the page and clears history and form data, then detaches the view from its parent
        // before destroying it.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.clearHistory();
        webView.clearFormData();
        webView.removeAllViews();
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
        webView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d("CloverWebViewActivity", "onPause");
        // Adds the interval since onResume; the currentTime > resumeTime check skips backward
        // clock jumps.
        if (resumeTime > 0) {
            long currentTime = System.currentTimeMillis();
            if (currentTime > resumeTime) {
                visibleTime += (currentTime - resumeTime);
            }
            resumeTime = 0;
        }

        if(webView == null) {
            return;
        }
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.e("CloverWebViewActivity", "onRestoreInstanceState " + savedInstanceState);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("CloverWebViewActivity", "onResume");
        // Recorded even when webView is null, so visible time is still counted.
        resumeTime = System.currentTimeMillis();
        if(webView == null) {
            return;
        }
        webView.onResume();
        webView.resumeTimers();
        // Resumes cached-file downloads each time the activity comes to the foreground.
        AdCacheFileDownloadManager.getOrCreate(getApplicationContext()).resumeDownloads();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The timeout is not posted again on restart, so only onDestroy's visible-time check can
        // still trigger action(34).
        messageHandler.removeMessages(MESSAGE_WHAT_TIMEOUT);
    }

    private void initViews() {
        // Sets dark status-bar icons so they show against the light #f5f5f5 bar color.
        setLightStatusBar(true);
        int bgColor = Color.parseColor("#f5f5f5");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            //设置状态栏背景状态
            Window window = getWindow();
            window.setStatusBarColor(bgColor);
        }
        backButton = (ImageView) findViewById(R.id.btn_back);
        setTouchHighlight(backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });

        closeButton = (ImageView) findViewById(R.id.btn_close);
        setTouchHighlight(closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike back, close reports btnClick(10) on every tap and always finishes,
                // skipping page history.
                if(adActionListener != null){
                    try {
                        adActionListener.btnClick(10);
                    } catch (Exception e) {
                        Logger.e("CloverWebViewActivity", "btnClick Exception:" + e);
                    }
                }
                finish();
            }
        });

        titleView = (TextView) findViewById(R.id.title_text_view);
        progressBar = (ProgressBar) findViewById(R.id.id_progress_bar);
        webView = (WeakWebView) findViewById(R.id.web_view);

        if(webView != null) {
            // Keyboard detection depends on layout passes of this view's tree.
            webView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            webView.requestFocusFromTouch();
        }

        errorView = (ErrorView) findViewById(R.id.error_view);
        // Must run after webView is looked up, since both settings and the bridge need it.
        initWebSettings();
    }

    private void initWebSettings() {
        if(webView == null){
            return;
        }
        webSettings = webView.getSettings();
        if(webSettings == null){
            return;
        }
        // The wide viewport with overview mode fits the page width to the screen; pinch zoom is
        // allowed while the on-screen zoom buttons are hidden.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.supportMultipleWindows();

        //开启DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //开启database storage API功能
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);

        //设置可以访问文件
        webSettings.setAllowFileAccess(true);
        // These two file-URL restrictions are applied only on API 16 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 仅当API>=16时支持此方法 禁止js加载file协议,防止任意文件读取
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置自动加载图片
        webSettings.setLoadsImagesAutomatically(true);

        // 设置默认的文本编码名称，以便在解码html页面时使用
        webSettings.setDefaultTextEncodingName("utf-8");

        //设置密码保存
        webSettings.setSavePassword(false);

        //设置cookie
        CookieManager.getInstance().setAcceptCookie(true);
        // Mixed content and third-party cookies are set only on API 21 and above, where these
        // calls exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置混合内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            CookieManager.setAcceptFileSchemeCookies(true);
        }
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);//可用JS
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//可以自动打开窗口
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);//硬件加速

        // 基于Js事件监听的双向通信
        initJsBridge();
    }

    private void initJsBridge() {
        if(webView == null){
            return;
        }
        JsCallAndroidInfo jsCallAndroidInfo = new JsCallAndroidInfo();

        // The bridge is exposed to the page under the name "androidApk" only on API 17 and above;
        // on older versions the object and its callback exist but the page cannot reach them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(jsCallAndroidInfo, "androidApk");
        }

        jsCallAndroidInfo.setCallback(new JsCallAndroidInfo.IjsCallback() {
            @Override
            public void jsCallback(String funcName) {
                // A page request for "getInitParams" is answered with a fresh InitConfig,
                // delivered through the Handler.
                if(TextUtils.equals("getInitParams", funcName)){
                    sendInitParams(new AndroidCallJsUtils().new InitConfig());
                }
            }

            @Override
            public void jsCallback(String funcName, String params) {
                // For "isSupportMiniPro" the reply value is "true" or "false", and params is
                // echoed as extra, so a non-empty params selects the three-argument callback.
                if(TextUtils.equals("isSupportMiniPro", funcName)){
                    JsCallbackMessage jsCallbackMessage = new JsCallbackMessage();
                    jsCallbackMessage.callbackName = funcName;
                    jsCallbackMessage.extra = params;
                    jsCallbackMessage.value = Boolean.toString(WXMiniProgramHelper.isSupportLaunch(getApplicationContext()));
                    callJsCallback(jsCallbackMessage);
                }
            }

            @Override
            public void jsCallInstall() {

            }

            @Override
            public void jsCallClick() {

            }

            @Override
            public void openApp(String params) {

            }

            @Override
            public void launchMiniPro(String adRecord, String adData, String adShowRecord, String userName) {
                // Runs directly on the bridge's calling thread, not through the Handler, and then
                // records event 50401; userName is not passed on.
                WXMiniProgramHelper.launch(getApplicationContext(), adRecord, adData, adShowRecord);
                EventTracker.getInstance().onEvent(getApplicationContext(), 50401, (HashMap) null);
            }

            @Override
            public void showWhich(String isClick) {

            }
        });
    }

    /**
     * Adapts WeakWebView load events to this activity's views; loadUrl and reloadWebView attach it
     * before every load.
     */
    private class ActivityWebViewCallback extends WeakWebView.WebViewCallbacks {
        public ActivityWebViewCallback(Context ctx) {
            super(ctx);
        }

        @Override
        public void onProgressUpdate(int progress) {
            progressBar.setProgress(progress);
            // Hides the bar at 100 so that it does not stay full while the page is shown.
            if (progress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTitleReceived(String title) {
            setTitleText(title);
        }

        @Override
        public void onLoadFinished(boolean isSuccess) {
            // Only success changes the views; failures are handled by onLoadError.
            onLoadingChanged(isSuccess);
        }

        @Override
        public void onLoadStarted() {
            // Shows the progress bar and WebView again, undoing what showError hid, for example
            // after a retry.
            showWebView();
        }

        @Override
        public void onLoadError(int errorCode, String url) {
            Logger.e("CloverWebViewActivity", String.format("onError code=%d,url=%s", errorCode, url));
            showError(errorCode);
        }
    }

    /**
     * On success, hides the progress bar and error view and shows the WebView; a false argument
     * does nothing.
     */
    public void onLoadingChanged(boolean isSuccess) {
        if (isSuccess) {
            progressBar.setVisibility(View.GONE);
            if (null != webView) {
                webView.setVisibility(View.VISIBLE);
            }
            if (null != errorView) {
                errorView.hide();
            }
            return;
        }
    }

    //网页加载失败重新加载
    private void reloadWebView(){
        if(null != webView){
            // Callbacks are attached again before reloading, just as loadUrl does.
            webView.setWebViewCallbacks(webViewCallback);
            webView.reload();
        }
    }

    /**
     * Does nothing before the WebView exists or after onDestroy has cleared it.
     */
    private void handleBack(){
        if(null == webView){
            return;
        }

        if(!closeReported && null != adActionListener){
            closeReported = true;
            try {
                adActionListener.btnClick(3);
            } catch (Exception e) {
                Logger.e("CloverWebViewActivity", "btnClick Exception:" + e);
            }
        }

        // Stepping back inside history reveals the close button so the user can leave in one tap;
        // with no history the activity finishes.
        if(webView.canGoBack()){
            webView.goBack();
            if(null != closeButton){
                closeButton.setVisibility(View.VISIBLE);
            }
        }else{
            finish();
        }
    }

    /**
     * Reads the binders, uuid and URL, loads the page, then reports showDetail; any failure before
     * the URL is read leaves url null and stops after the listener hand-off.
     */
    private void handleIntent(Intent intent){
        String url = null;
        try{
            Bundle b = intent.getExtras();
            if(null == b){
                Logger.e("CloverWebViewActivity", " getExtras == NULL");
                return;
            }

            // Each extra has its own try, so a bad binder does not prevent reading the others.
            try{
                IBinder binder = BundleBinderUtils.getBinder(b, "binder_listener");
                if(null != binder){
                    webViewListener = IWebViewListener.Stub.asInterface(binder);
                }
            }catch (Exception e){}
            try{
                IBinder binderAction = BundleBinderUtils.getBinder(b, "binder_ad_action_listener");
                if(null != binderAction){
                    adActionListener = IAdActionListener.Stub.asInterface(binderAction);
                }
            }catch (Exception e){}
            try{
                adUuid = b.getString("uuid");
            }catch (Exception e){}

            // Marks the ad as being on its detail page; onDestroy sets the flag back to false.
            AdInfo adInfo = AdInfoManager.getInstance().findAdInfo(adUuid);
            if (adInfo != null) {
                adInfo.setExtra("current_page_is_detail", true);
            }

            // Without the web listener there is no URL source, so the method returns before the
            // callback hand-off.
            if(null == webViewListener){
                Logger.e("CloverWebViewActivity", " mInterface == NULL");
                return;
            }

            url = webViewListener.getUrl();
        }catch (Exception e){
            Logger.e("CloverWebViewActivity", "handleIntent getExtras Exception:" + e);
        }

        try {
            // Passes the listener even when an earlier step failed and left it null.
            webViewCallback.setWebViewListener(webViewListener);
        }catch (Exception e){
            Logger.e("CloverWebViewActivity", "handleIntent getStringExtra Exception:" + e);
        }

        // With no URL nothing loads and showDetail is not reported, so the activity stays on a
        // blank page until the timeout or the user closes it.
        if(TextUtils.isEmpty(url)){
            return;
        }

        loadUrl(url);
        if(null != adActionListener){
            try {
                adActionListener.showDetail();
            } catch (Exception e) {
                Logger.e("CloverWebViewActivity", "showDetail Exception:" + e);
            }
        }
    }

    public void loadUrl(String url) {
        if (null != webView) {
            // clearCache(false) drops only the in-memory cache and keeps disk files, then
            // callbacks are attached before loading.
            webView.clearCache(false);
            webView.setWebViewCallbacks(webViewCallback);
            webView.loadUrl(url);
        }
    }

    public void showWebView() {
        progressBar.setVisibility(View.VISIBLE);
        if(null != webView){
            webView.setVisibility(View.VISIBLE);
        }
    }

    private void setTitleText(String title) {
        if (null != titleView) {
            titleView.setText(title);
        }
    }

    //设置ImageView高亮
    private void setTouchHighlight(final ImageView imageView) {
        if (imageView != null) {
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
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
    }

    //设置状态栏图标为深色
    public void setLightStatusBar(boolean dark) {
        //设置状态栏图标和字体颜色为深色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

            int vis = decorView.getSystemUiVisibility();
            if (dark) {
                vis |= flag;
            } else {
                vis &= ~flag;
            }
            decorView.setSystemUiVisibility(vis);
        }
    }

    /**
     * Like callJsCallback, sends the config through the main-looper Handler instead of calling the
     * WebView directly.
     */
    private void sendInitParams(AndroidCallJsUtils.InitConfig params){
        Message msg = messageHandler.obtainMessage(MESSAGE_WHAT_CALL_JS_PARAMS);
        msg.obj = params;
        messageHandler.sendMessage(msg);
    }

    /**
     * Hides the progress bar and WebView, then installs a retry listener that calls reloadWebView
     * through retry.
     */
    public void showError(int errorCode) {
        progressBar.setVisibility(View.GONE);

        if(null != webView){
            webView.setVisibility(View.GONE);
        }
        if (null != errorView) {
            errorView.setRetryListener(new ErrorView.ErrorRetryListener() {
                @Override
                public void onRetry() {
                    retry();
                }
            });

            //网络错误，引导用户打开网络打开网络
            if (errorCode == WeakWebView.WebViewCallbacks.ERROR_NETWORK) {
                if (NetworkUtils2.isNetworkAvailable(this)) {
                    errorView.showLoadFailed();
                } else {
                    errorView.showNetworkUnavailable();
                }
            }

            if (errorCode == WeakWebView.WebViewCallbacks.ERROR_RESOURCE ||
                    errorCode == WeakWebView.WebViewCallbacks.ERROR_PAGE) {
                errorView.showLoadFailed();
            }
        }
    }

    /**
     * Compares the window's visible height between layout passes: a drop of more than the
     * threshold means the keyboard opened. For example, 1800 to 1000 px with a 480 px threshold
     * gives offsetY 800, which calls showInput once.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if(inputShown){
                return;
            }
            try{
                if(null == webView){
                    return;
                }
                webView.getWindowVisibleDisplayFrame(visibleFrame);
                int visibleHeight = visibleFrame.height();

                // The first pass only records a baseline, since a single height can't show a
                // change.
                if(lastVisibleHeight == 0){
                    lastVisibleHeight = visibleHeight;
                    return;
                }

                int offsetY = lastVisibleHeight - visibleHeight;
                // Updated before logging, so the log shows the new height in both fields.
                lastVisibleHeight = visibleHeight;
                Logger.d("CloverWebViewActivity", "visibleHeight = " + visibleHeight + ", mLastVisibleHeight = " + lastVisibleHeight);
                if(keyboardOffsetThreshold <= 0){
                    keyboardOffsetThreshold = ScreenUtils.dp2px(CloverWebViewActivity.this, 160.0F);
                }
                Logger.d("CloverWebViewActivity", "offsetY = " + offsetY);
                if (offsetY > keyboardOffsetThreshold) {
                    Logger.e("CloverWebViewActivity", "show input ");
                    if(!inputShown) {
                        inputShown = true;
                        if (null != adActionListener) {
                            try {
                                adActionListener.showInput();
                            } catch (Exception e) {
                                Logger.e("CloverWebViewActivity", "btnClick Exception:" + e);
                            }
                        }
                    }
                } else if (offsetY < 0 - keyboardOffsetThreshold) {
                    Logger.e("CloverWebViewActivity", "hide input ");
                }
            }catch (Exception e){
                Logger.e("CloverWebViewActivity", "onGlobalLayout Exception : " + e);
            }
        }
    };

    //重新加载数据，一般用于加载失败之后
    public void retry() {
        // Called from the error view's retry listener to reload the current page.
        reloadWebView();
    }
}
