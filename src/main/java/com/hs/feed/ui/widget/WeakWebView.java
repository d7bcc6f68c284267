/*
 * A WebView subclass that connects page JavaScript to the app and turns raw page-load callbacks
 * into one start, finish and error report per page. init registers a JsInterface bridge and reads
 * the day and night mode scripts from assets. Every load or reload first calls the listener's
 * onReset, so a stale session cannot block the next onStart. setWebViewListener installs the
 * shared WebViewClient, WebChromeClient and DownloadListener. Their callbacks go to
 * WebViewListener, whose State decides which events reach the subclass. JavaScript requests for
 * info are answered on the UI thread through BCIFA.androidCallback; other requests run on a
 * background executor.
 */
package com.hs.feed.ui.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.provider.Browser;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import android.support.annotation.CallSuper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.github.library.KLog;
import com.hs.feed.ui.activity.ImageViewPagerActivity;
import com.hs.feed.utils.DownloadUtils;
import com.hs.feed.utils.RequestUtils;
import com.lanvenor.feed.common.basic.ThreadManager;
import com.hs.feed.utils.Threadable;
import com.hs.feed.utils.UIUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WeakWebView extends WebView {

    public static final String TAG = "WeakWebView";
    /**
     * Null means no clients are installed. Every forwarding path checks it before use, because
     * setWebViewListener(null) can clear it while callbacks are still arriving.
     */
    public WebViewListener mWebViewListener;
    /**
     * Set first in init, because getjsStr needs it for assets. It is also used to start
     * activities, query the package manager and enqueue downloads.
     */
    public Context mContext;
    /**
     * Passed to RequestUtils.getBaseInfo when the page asks for base info.
     */
    public String channel = "all";
    /**
     * This field, bid, req_id and item_id are passed unchanged to DownloadUtils.enqueueDownloadApk
     * when the page starts a download.
     */
    public String exp_id = "";
    public String bid = "";
    public String req_id = "";
    public String item_id = "";
    public Rect rect;
    /**
     * Full text of the night_mode.js asset, or "" if the asset could not be read.
     */
    public String nightModeStr = "";
    public String dayModeStr = "";


    public WeakWebView(Context context) {
        super(context);
        init(context);
    }

    public WeakWebView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Only this constructor turns on the vertical scrollbar before init; the other two leave the
     * WebView default.
     */
    public WeakWebView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVerticalScrollBarEnabled(true);
        init(context);
    }

    /**
     * Copies the whole asset through a 1024-byte buffer and decodes it with the platform default
     * charset. Any IOException is printed and "" is returned, so callers get an empty script
     * instead of an exception.
     */
    private String getjsStr(String asset) {
        String result = "";

        InputStream in = null;
        try {
            in = mContext.getAssets().open(asset);
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();

            int len = 0;
            // read returns -1 at end of stream, so the loop stops there.
            while( (len = in.read(buffer)) > 0 )
            {
                outStream.write(buffer, 0, len );
            }
            result = outStream.toString();

            in.close();
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void init(Context context) {
        mContext = context;
        // Page scripts reach the bridge's @JavascriptInterface methods as window.JsInterface.
        addJavascriptInterface(new JsInterface(), "JsInterface");
        nightModeStr = getjsStr("night_mode.js");
        dayModeStr = getjsStr("day_mode.js");
        rect = new Rect();
    }

    public String getDayModeStr() {
        return dayModeStr;
    }

    public String getNightModeStr() {
        return nightModeStr;
    }

    /**
     * Each load entry point calls onReset before handing off to super. This clears inSession, so
     * State.startSession will accept the next onPageStarted and onStart fires for the new page.
     */
    @Override
    public void loadData(String data, String mimeType, String encoding) {
        if (mWebViewListener != null)
            mWebViewListener.onReset();
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType,
                                    String encoding, String historyUrl) {
        if (mWebViewListener != null)
            mWebViewListener.onReset();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        if (mWebViewListener != null)
            mWebViewListener.onReset();
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (mWebViewListener != null)
            mWebViewListener.onReset();
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * The listener sees the scroll offsets before the base class handles them.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (mWebViewListener != null) {
            mWebViewListener.onScrollChanged(l, t, oldl, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void reload() {
        if (mWebViewListener != null)
            mWebViewListener.onReset();
        super.reload();
    }

    /**
     * Passing null with no listener set does nothing. Passing null while a listener is set resets
     * its state, detaches all three handlers and removes the bridge. Any non-null listener
     * replaces the current one and reinstalls the shared handlers; the old listener is not reset.
     * Returns this so calls can be chained.
     */
    public WeakWebView setWebViewListener(WebViewListener webViewListener) {
        if (mWebViewListener != null) {
            if (null == webViewListener) {
                mWebViewListener.onReset();
                setWebViewClient(null);
                setWebChromeClient(null);
                setDownloadListener(null);
                removeJavascriptInterface("JsInterface");
                mWebViewListener = null;
                return this;
            }
        } else {
            if (null == webViewListener)
                return this;
        }
        mWebViewListener = webViewListener;
        setWebViewClient(mWebViewClient);
        setWebChromeClient(mWebChromeClient);
        setDownloadListener(mDownloadListener);
        return this;
    }

    private class JsInterface {

        /**
         * Keeps insertion order without duplicates. The index of a URL in this list becomes the
         * starting page in openImg.
         */
        public List<String> mUrls = new ArrayList<>();

        @JavascriptInterface
        public void getImgArray(final String image_url) {
            KLog.i(TAG,image_url);
            // For example, "a.jpg;b.jpg;a.jpg" adds a.jpg and then b.jpg; the second a.jpg is
            // skipped by the contains check.
            String[] array = image_url.split(";");
            for (String item : array) {
                if (!mUrls.contains(item)) {
                    mUrls.add(item);
                }
            }
        }

        @JavascriptInterface
        public void openImg(String imgUrl) {
            Intent intent = new Intent(mContext, ImageViewPagerActivity.class);
            // indexOf gives -1 when the tapped URL was never sent through getImgArray. The cast
            // holds because mUrls is created as an ArrayList.
            intent.putExtra("position", mUrls.indexOf(imgUrl));
            intent.putStringArrayListExtra("mImageUrls", (ArrayList<String>) mUrls);
            mContext.startActivity(intent);
        }

        @JavascriptInterface
        public void jsGetBaseInfo(final String callerId, final String pt) {
            // Posted to the UI thread, because evaluateJavascript and loadUrl in androidCallJs
            // must run there. callerId goes into the unused params slot of jsCallAndroid, and pt
            // is echoed back to the page.
            post(new Runnable() {
                @Override
                public void run() {
                    KLog.i("jsGetBaseInfo,params:" + callerId + " pt:" + pt);
                    JSONObject jsResult =
                            jsCallAndroid("jsGetBaseInfo", callerId, pt);
                    androidCallJs("jsGetBaseInfoCallback", jsResult, pt);
                }
            });
        }

        @JavascriptInterface
        public void jsGetCommonInfo(final String callerId, final String pt) {
            post(new Runnable() {
                @Override
                public void run() {
                    KLog.i("jsGetCommonInfo,params:" + callerId + " pt:" + pt);
                    JSONObject jsResult =
                            jsCallAndroid("jsGetCommonInfo", callerId, pt);
                    androidCallJs("jsGetCommonInfoCallback", jsResult, pt);
                }
            });
        }

        @JavascriptInterface
        public void jsWebPageReadRate(final String callerId, final String params, final String pt) {
            // Non-empty params are logged as formatted JSON; otherwise the raw arguments are
            // logged on one line.
            if (!TextUtils.isEmpty(params))
                KLog.json("jsWebPageReadRate", params);
            else
                KLog.i("jsWebPageReadRate calllerId:" + callerId + " params: " + params + " pt:" + pt);
            // Runs off the JavaScript thread. A fastjson JSONException thrown by the listener is
            // logged so it does not escape the task.
            ThreadManager.getNormalExecutor().submit(new Threadable("jsWebPageReadRate") {
                @Override
                public void doFire() {
                    try {
                        if (mWebViewListener != null) {
                            mWebViewListener.jsWebPageReadRate(callerId, params, pt);
                        }
                    } catch (JSONException e) {
                        KLog.e("jsWebPageReadRate", e);
                    }
                }
            });
        }

        @JavascriptInterface
        public void jsWebPageChanged(final String callerId, final String params, final String pt) {
            if (!TextUtils.isEmpty(params))
                KLog.json("jsWebPageChanged", params);
            else
                KLog.i("jsWebPageChanged calllerId:" + callerId + " params: " + params + " pt:" + pt);
            ThreadManager.getNormalExecutor().submit(new Threadable("jsWebPageReadRate") {
                @Override
                public void doFire() {
                    try {
                        // Only an object whose "action" is the string "1" reaches the listener. A
                        // null parse result or any other action is ignored.
                        JSONObject jsonObject = JSON.parseObject(params);
                        if (jsonObject != null && "1".equals(jsonObject.getString("action"))) {
                            if (mWebViewListener != null) {
                                mWebViewListener.jsWebPageChanged(jsonObject);
                            }
                        }
                    } catch (JSONException e) {
                        KLog.e("jsWebPageReadRate", e);
                    }
                }
            });
        }

        @JavascriptInterface
        public void jsStartDownload(final String callerId, final String params, final String pt) {
            if (!TextUtils.isEmpty(params))
                KLog.json("jsStartDownload", params);
            else
                KLog.i("jsStartDownload calllerId:" + callerId + " params: " + params + " pt:" + pt);
            ThreadManager.getNormalExecutor().submit(new Threadable("jsStartDownload") {
                @Override
                public void doFire() {
                    // The raw params string goes to DownloadUtils together with the view's
                    // tracking fields, off the JavaScript thread.
                    DownloadUtils.enqueueDownloadApk(mContext, params, pt, item_id, req_id, exp_id, bid);
                }
            });
        }

        /**
         * Maps a bridge method name to its data source. The params argument is not read, and an
         * unknown name returns null after logging.
         */
        private JSONObject jsCallAndroid(final String method, final String params, final String pt) {
            JSONObject jsResult = null;
            if ("jsGetBaseInfo".equals(method)) {
                jsResult = RequestUtils.getBaseInfo(pt, channel);
            } else if ("jsGetCommonInfo".equals(method)) {
                jsResult = RequestUtils.getCommonInfo();
            } else {
                KLog.e("WeakWebView", "jsCallAndroid method not support!");
            }
            return jsResult;
        }

        /**
         * Sends the result back to the page as a javascript: call. For method
         * "jsGetBaseInfoCallback", result {"a":1} and pt "x" it builds
         * javascript:BCIFA.androidCallback( 'jsGetBaseInfoCallback','{"a":1}','x' , ''). A null
         * result becomes the text "null" through String.valueOf.
         */
        private void androidCallJs(final String method, final JSONObject result, final String jsParam) {
            KLog.i("androidCallJs,method:" + method + " jsParam:" + jsParam + " result: " + result);
            if (TextUtils.isEmpty(method)) {
                KLog.i(TAG, "[androidCallJs][method is empty]");
                return;
            }
            String tempParam = jsParam;
            if (TextUtils.isEmpty(jsParam)) {
                tempParam = "";
            }
            try {
                // Both values are escaped because they sit inside single-quoted JavaScript
                // literals; an unescaped quote in the JSON would end the string early.
                String jsUrl = "javascript:BCIFA.androidCallback( '" + method + "','" + escapeJs(String.valueOf(result)) + "','" + escapeJs(tempParam) + "' , '')";
                KLog.i(TAG, "[androidCallJs]" + jsUrl);
                // 4.4以上，改用evaluateJavascript，4.4以下用loadUrl。
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // The check is SDK above 18, so API 19 and later use this path. The empty
                    // callback discards the script's return value.
                    evaluateJavascript(jsUrl, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                } else {
                    WeakWebView.this.loadUrl(jsUrl);
                }
            } catch (Throwable e) {
                KLog.e(TAG, "[androidCallJs][Throwable]" + e);
            }
            return;
        }

        /**
         * Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
         * are not doubled again. For example, it's becomes it\'s and a\b becomes a\\b.
         */
        private String escapeJs(String s) {
            return s.replace("\\", "\\\\").replace("'", "\\'");
        }
    }

    /**
     * Installed by setWebViewListener for downloads the page triggers itself.
     */
    public DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                // A file counts as an APK by its package-archive MIME type or by a ".apk" URL
                // suffix. Such files are only logged. Everything else goes to
                // DownloadUtils.enqueueDownloadManager.
                if ("application/vnd.android.package-archive".equals(mimetype)
                        || (url != null && url.endsWith(".apk"))) {
                    KLog.e("onDownloadStart, apk not download, url:" + url);
                } else {
                    DownloadUtils.enqueueDownloadManager(mContext, url, mimetype);

                }
            } catch (Exception e) {
                KLog.e(TAG);
            }
        }
    };

    /**
     * Each callback forwards to the listener inside try/catch, so an exception in listener code is
     * printed instead of reaching WebView.
     */
    public WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            try {
                if (mWebViewListener != null) {
                    mWebViewListener.onReceivedError(view, errorCode, description, failingUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (mWebViewListener != null) {
                    // The listener is told first, which starts a forced session for this URL. The
                    // return value comes only from overrideUrlLoading.
                    mWebViewListener.shouldOverrideUrlLoading(view, url);
                }
                return overrideUrlLoading(view, url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If anything throws, false lets WebView load the URL itself.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                if (mWebViewListener != null) {
                    mWebViewListener.onPageFinished(view, url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            try {
                if (mWebViewListener != null) {
                    mWebViewListener.onPageStarted(view, url, favicon);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            try {
                if (mWebViewListener != null) {
                    mWebViewListener.onReceivedError(view, request, error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            try {
                if (mWebViewListener != null) {
                    mWebViewListener.onReceivedHttpError(view, request, errorResponse);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            try {
                if (mWebViewListener != null) {
                    mWebViewListener.onReceivedSslError(view, handler, error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            try {
                // The default returns null, which lets WebView fetch the resource normally; an
                // exception also falls back to null.
                return super.shouldInterceptRequest(view, request);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            try {
                if (mWebViewListener != null) {
                    mWebViewListener.shouldOverrideUrlLoading(view, request);
                }
                return overrideUrlLoading(view, request.getUrl().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        // Returns true when the app has dealt with the URL and false when WebView should load it.
        // Empty URLs are swallowed. Network and file: URLs load in place. Other schemes are handed
        // to an activity, and the page session is then closed by hand.
        private boolean overrideUrlLoading(WebView view, String url) {
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            if (URLUtil.isNetworkUrl(url)) {
                return false;
            }
            //html file
            if (url.startsWith("file:")) {
                return false;
            }
            Intent intent = null;
            // For example, "tel:123" opens an ACTION_VIEW activity. The intent is already non-null
            // afterwards, so the parseUri step below is skipped.
            if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("geo:0,0?q=")) {
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    UIUtils.startActivity(mContext, intent);
                } catch (Exception e) {
                    KLog.e("Exception: ", e);
                }
            }
            if (intent == null) {
                try {
                    // "intent:" URIs are parsed into their full intent; any other scheme becomes a
                    // plain VIEW intent for the URI.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // The intent is launched only if some activity resolves it; otherwise nothing
                    // opens, and the URL is still reported as handled.
                    if (!mContext.getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER).isEmpty()) {
                        // With component and selector cleared and BROWSABLE added, the launch is
                        // matched by intent filters rather than by an explicit target named in the
                        // URL.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(Browser.EXTRA_APPLICATION_ID, mContext.getPackageName());
                        UIUtils.startActivity(mContext, intent);
                    }
                } catch (URISyntaxException e) {
                    KLog.e("URISyntaxException: ", e);
                } catch (ActivityNotFoundException e) {
                    KLog.e("ActivityNotFoundException: ", e);
                }
            }
            try {
                // The listener opened a session for this URL, but WebView will not load it.
                // Calling onPageFinished with the same URL ends that session. For "tel:123",
                // endSession matches pageUrl "tel:123" and onFinish(true) fires.
                onPageFinished(view, url);
            } catch (Exception e) {
                KLog.e("Exception: ", e);
            }
            return true;
        }
    };

    /**
     * The four fields hold the fullscreen video view and the window state to restore when it
     * closes.
     */
    public WebChromeClient mWebChromeClient = new WebChromeClient() {
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            try {
                if (mWebViewListener != null) {
                    mWebViewListener.onProgressChanged(view, newProgress);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            try {
                if (mWebViewListener != null) {
                    mWebViewListener.onReceivedTitle(view, title);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Every geolocation request is denied, and the false retain flag means the choice is
            // not remembered.
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        //video play
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // If a custom view is already showing, it is hidden and the new one is not shown.
            if (mCustomView != null) {
                onHideCustomView();
                return;
            }
            if (mWebViewListener == null)
                return;
            // The Activity comes from the listener, and its decor view is assumed to be a
            // FrameLayout so the video can be added over the whole window.
            Activity activity = mWebViewListener.getActivity();
            FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
            mCustomView = view;
            // A transparent video view would show the page behind it, so it gets a black
            // background.
            if (mCustomView.getBackground() == null) {
                mCustomView.setBackgroundColor(mContext.getResources().getColor(android.R.color.black));
            }
            // The current system UI flags and orientation are saved before they are changed, so
            // onHideCustomView can restore them.
            mOriginalSystemUiVisibility = decor.getSystemUiVisibility();
            mOriginalOrientation = activity.getRequestedOrientation();
            mCustomViewCallback = callback;
            decor.addView(mCustomView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // From KitKat on, IMMERSIVE is added so the hidden bars stay hidden during
            // interaction; older versions get the same flags without it.
            int newVis = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT ?
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE : View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decor.setSystemUiVisibility(newVis);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        //end play
        @Override
        public void onHideCustomView() {
            if (mWebViewListener == null)
                return;
            Activity activity = mWebViewListener.getActivity();
            FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
            // Undoes onShowCustomView in reverse order. Clearing mCustomView lets the next
            // onShowCustomView show a new view instead of hiding.
            decor.removeView(mCustomView);
            mCustomView = null;
            decor.setSystemUiVisibility(mOriginalSystemUiVisibility);
            activity.setRequestedOrientation(mOriginalOrientation);
            // Tells WebView the fullscreen view is gone; the reference is then dropped.
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        }
    };

    public static abstract class WebViewListener {
        public static final String TAG = "WebViewListener";

        /**
         * Supplies the window used for fullscreen video.
         */
        public Activity mActivity;

        public State mState;

        public WebViewListener(Activity activity) {
            mActivity = activity;
            mState = new State();
        }

        public Activity getActivity() {
            return mActivity;
        }

        public abstract void onError(int errorcode, String errorMessage);

        public abstract void onProgress(int progress);

        public abstract void onFinish(boolean success);

        public abstract void onStart();

        public abstract void jsWebPageReadRate(String callerId, String params, String pt);

        public abstract void jsWebPageChanged(JSONObject jsonObject);

        public abstract void onReceivedTitle(String title);

        public abstract void onScrollChanged(int l, int t, int oldl, int oldt);

        /**
         * A forced start from shouldOverrideUrlLoading opens a new session even in the middle of
         * one. onPageStarted opens one only if none is active. When a link is tapped,
         * shouldOverrideUrlLoading(url) fires onStart, and the following onPageStarted(url) finds
         * inSession true and stays silent.
         */
        private void performStart(String url, boolean isOverload) {
            if (mState.startSession(url, isOverload)) {
                KLog.i("onStart url=%s", url);
                onStart();
            }
        }

        /**
         * success is false if an error was recorded for the session URL at any point since it
         * started.
         */
        private void performFinish(String url) {
            if (mState.endSession(url)) {
                boolean success = !mState.sessionError;
                KLog.i("onFinish success=" + success);
                onFinish(success);
            }
        }

        /**
         * The error is ignored unless its URL equals the session URL, so a failed image on the
         * page does not count. The session stays open, and the later onFinish reports false. The
         * failing URL is passed as the errorMessage argument.
         */
        private void performError(int code, String url) {
            if (mState.onError(url)) {
                KLog.i("onError code=%d", code);
                // These WebView network errors become ERROR_BAD_NET. Anything else becomes
                // ERROR_BAD_RESPONSE, including HTTP status codes such as 404 and the 0 used
                // before API 23.
                if (code == WebViewClient.ERROR_TIMEOUT
                        || code == WebViewClient.ERROR_IO
                        || code == WebViewClient.ERROR_CONNECT
                        || code == WebViewClient.ERROR_PROXY_AUTHENTICATION
                        || code == WebViewClient.ERROR_HOST_LOOKUP) {
                    code = ERROR_BAD_NET;
                } else {
                    code = ERROR_BAD_RESPONSE;
                }
                onError(code, url);
            }
        }

        /**
         * Subclasses' onError only ever receives one of these two codes.
         */
        public static int ERROR_BAD_RESPONSE = -1;
        public static int ERROR_BAD_NET = -2;

        @CallSuper
        public void onProgressChanged(WebView view, int progress) {
            KLog.i("onProgressChanged: newProgress =" + progress);
            onProgress(progress);
        }

        @CallSuper
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            performStart(url, false);
        }

        @CallSuper
        public void onPageFinished(WebView view, String url) {
            performFinish(url);
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            performError(errorCode, failingUrl);
        }

        @TargetApi(21)
        @CallSuper
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // WebResourceError.getErrorCode needs API 23, so older versions report 0, which maps
            // to ERROR_BAD_RESPONSE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                performError(error.getErrorCode(), request.getUrl().toString());
            } else {
                performError(0, request.getUrl().toString());
            }
        }

        @TargetApi(21)
        @CallSuper
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // An HTTP status such as 500 counts as an error only when it belongs to the session
            // URL.
            performError(errorResponse.getStatusCode(), request.getUrl().toString());
        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Every SSL error cancels the load. On API 21 and later, the view's mixed-content
                // mode is also set to compatibility.
                view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                handler.cancel();
            } else {
                handler.cancel();
            }
        }

        /**
         * Only opens a forced session; whether WebView loads the URL is decided in the client.
         */
        public void shouldOverrideUrlLoading(WebView view, String url) {
            KLog.i("shouldOverrideUrlLoading: url= " + url);
            performStart(url, true);
        }

        @TargetApi(21)
        public void shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            KLog.i("shouldOverrideUrlLoading: url=" + request.getUrl().toString());
            performStart(request.getUrl().toString(), true);
        }

        @CallSuper
        public void onReceivedTitle(WebView view, String title) {
            onReceivedTitle(title);
        }

        /**
         * WeakWebView calls this before every load, reload and listener removal.
         */
        public void onReset() {
            mState.reset();
        }

        /**
         * Start, end and error checks are synchronized on this instance.
         */
        private static class State {

            public boolean inSession = false;
            public boolean sessionError = false;

            public String pageUrl;

            public synchronized boolean startSession(String url) {
                return startSession(url, false);
            }

            /**
             * Starting clears sessionError and records the URL. For example, with inSession true,
             * startSession("B", false) returns false, while startSession("B", true) returns true
             * and moves the session to B.
             */
            public synchronized boolean startSession(String url, boolean overload) {
                if (!inSession || overload) {
                    inSession = true;
                    sessionError = false;
                    pageUrl = url;
                    return true;
                }
                return false;
            }

            /**
             * A finish for a different URL, such as an earlier redirect step, leaves the session
             * open.
             */
            public synchronized boolean endSession(String url) {
                if (inSession && TextUtils.equals(url, pageUrl)) {
                    inSession = false;
                    return true;
                }
                return false;
            }

            //return true if the error belongs to the current page
            public synchronized boolean onError(String url) {
                // inSession is not checked, so an error for the same URL after the finish still
                // sets the flag and reaches onError. After reset, pageUrl is null, and a null URL
                // matches it.
                boolean match = TextUtils.equals(url, pageUrl);
                if (match) {
                    sessionError = true;
                }
                return match;
            }

            /**
             * Clears all three fields, so the next startSession succeeds without a forced start.
             */
            public void reset() {
                inSession = false;
                sessionError = false;
                pageUrl = null;
            }
        }
    }
}
