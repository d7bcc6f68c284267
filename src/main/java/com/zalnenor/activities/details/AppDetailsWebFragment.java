/*
 * Hosts a web view that loads an app-details page and reports its progress over two remote binders
 * taken from the intent. newInstance stores the intent; initView wires the buttons, web settings,
 * the "androidApk" JavaScript bridge and PageCallbacks; loadData then reads the binders, the app
 * details and the URL and starts the load. PageCallbacks drive the progress bar, title and error
 * view and send page start and finish actions; BridgeCallback hands the page's calls to the main
 * thread. Every remote call checks its listener for null and catches failures, which are only
 * logged. onDestroy reports the time spent on the page and tears the web view down.
 */
package com.zalnenor.activities.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bc.activities.details.JsAndroidTrans.JsCallAndroidInfo;
import com.bc.utils.BundleBinderUtils;
import com.bc.webview.ErrorView;
import com.bc.webview.WeakWebView;
import com.hs.feed.base.BaseFragment;
import com.hs.feed.base.BasePresenter;
import com.hs.feed.lib.R;
import com.zalnenor.ad.AdEvent;
import com.zalnenor.aidl.AppDetailInterface;
import com.zalnenor.aidl.AppDetails;
import com.zalnenor.aidl.IAdActionListener;
import com.zalnenor.aidl.IWebViewListener;

import java.util.HashMap;

import app.common.log.Logger;

/**
 * The H5 version of the feed's app-details page (AdCacheManager opens it when the ad has a
 * details url): shows "intent_app_details_url" in the landing page's web view and reports to the
 * two binders of the intent. To "binder_listener" (IWebViewListener) it sends action 38 when the
 * page starts and 39 with {costTime} when it has loaded; to "binder_ad_action_listener"
 * (IAdActionListener) showDetail / showDetailFailed, btnClick 3 (back) and 10 (close), showTime
 * on leaving, and the page's own install / click / which-button calls through the "androidApk"
 * bridge (install requests the download of "intent_app_details"' uuid). Written from its callers
 * (FeedListActivity, AppDetailsWebViewActivity) and the codes AdCacheManager handles; the meaning
 * of 38 / 39 is read from the events AdCacheManager tracks for them.
 */
public class AppDetailsWebFragment extends BaseFragment {

    private static final String TAG = "AppDetailsWebFragment";

    /**
     * Set only by newInstance; loadData takes all its inputs from this intent's extras.
     */
    private Intent intent;
    private ImageView backImageView;
    private ImageView closeImageView;
    private TextView titleTextView;
    private ProgressBar progressBar;
    private WeakWebView webView;
    private ErrorView errorView;
    /**
     * Created in initView, but it receives its listener only in loadData, once the binder has been
     * read.
     */
    private PageCallbacks callbacks;

    private IWebViewListener webViewListener;
    private IAdActionListener adActionListener;
    private AppDetails appDetails;
    private String url;
    /**
     * Reset by every loadUrl call, so costTime measures the latest load or retry; startTime is set
     * once in loadData and measures the whole stay.
     */
    private long loadStartTime;
    private long startTime;
    /**
     * Cleared by loadUrl, so each load or retry reports its start once.
     */
    private boolean startReported;
    /**
     * Main-thread handler to which the bridge posts the page's calls.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static AppDetailsWebFragment newInstance(Intent intent) {
        AppDetailsWebFragment fragment = new AppDetailsWebFragment();
        fragment.intent = intent;
        return fragment;
    }

    @Override
    public int provideContentViewId() {
        return R.layout.feedad_activity_web_view;
    }

    @Override
    public void initView(View view) {
        backImageView = (ImageView) view.findViewById(R.id.bcad_btn_back);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        closeImageView = (ImageView) view.findViewById(R.id.bcad_btn_close);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button reports code 10 before leaving.
                btnClick(10);
                finish();
            }
        });
        titleTextView = (TextView) view.findViewById(R.id.bcad_title_text_view);
        progressBar = (ProgressBar) view.findViewById(R.id.bcad_id_progress_bar);
        webView = (WeakWebView) view.findViewById(R.id.bcad_web_view);
        errorView = (ErrorView) view.findViewById(R.id.bcad_error_view);

        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the page to reach the bridge; wide viewport with overview mode
        // fits the page to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        JsCallAndroidInfo bridge = new JsCallAndroidInfo();
        bridge.setCallback(new BridgeCallback());
        // The page reaches the bridge under this name, so it must match the page's scripts.
        webView.addJavascriptInterface(bridge, "androidApk");

        callbacks = new PageCallbacks(getContext());
        webView.setWebViewCallbacks(callbacks);
    }

    @Override
    public void loadData() {
        // Set before any early return, so onDestroy measures the stay from here.
        startTime = System.currentTimeMillis();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            Logger.e(TAG, "no extras");
            return;
        }
        try {
            IBinder binder = BundleBinderUtils.getBinder(extras, "binder_listener");
            // Either binder may be absent; its listener then stays null and its reports are
            // skipped.
            webViewListener = binder == null ? null : IWebViewListener.Stub.asInterface(binder);
            IBinder actionBinder = BundleBinderUtils.getBinder(extras, "binder_ad_action_listener");
            adActionListener = actionBinder == null ? null : IAdActionListener.Stub.asInterface(actionBinder);
            // The bundle needs the app's class loader to unparcel the AppDetails object.
            extras.setClassLoader(AppDetails.class.getClassLoader());
            appDetails = extras.getParcelable("intent_app_details");
            url = extras.getString("intent_app_details_url");
            // An empty URL extra falls back to asking the web-view listener for one.
            if (TextUtils.isEmpty(url) && webViewListener != null) {
                url = webViewListener.getUrl();
            }
        } catch (Exception e) {
            Logger.e(TAG, "read extras: " + e);
        }
        callbacks.setWebViewListener(webViewListener);
        if (appDetails != null && titleTextView != null) {
            titleTextView.setText(appDetails.getAppName());
        }
        // Without a URL nothing loads and showDetail is never sent.
        if (TextUtils.isEmpty(url)) {
            showDetailFailed("url is empty");
            return;
        }
        loadUrl();
        // showDetail is sent as soon as loading starts, not when it finishes.
        if (adActionListener != null) {
            try {
                adActionListener.showDetail();
            } catch (Exception e) {
                Logger.e(TAG, "showDetail: " + e);
            }
        }
    }

    private void loadUrl() {
        loadStartTime = System.currentTimeMillis();
        startReported = false;
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    private void action(int code, HashMap<String, Object> data) {
        if (webViewListener == null) {
            return;
        }
        try {
            // The listener gets an empty map rather than null when there is no data.
            webViewListener.action(code, data == null ? new HashMap<String, Object>() : data);
        } catch (Exception e) {
            Logger.e(TAG, "action " + code + ": " + e);
        }
    }

    private void btnClick(int code) {
        if (adActionListener == null) {
            return;
        }
        try {
            adActionListener.btnClick(code);
        } catch (Exception e) {
            Logger.e(TAG, "btnClick: " + e);
        }
    }

    private void showDetailFailed(String reason) {
        if (adActionListener == null) {
            return;
        }
        try {
            adActionListener.showDetailFailed(reason);
        } catch (Exception e) {
            Logger.e(TAG, "showDetailFailed: " + e);
        }
    }

    public void goBack() {
        // Back first walks the page history and shows the close button, so the user can leave from
        // a deeper page in one tap.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            closeImageView.setVisibility(View.VISIBLE);
            return;
        }
        // With no history left, back reports code 3 and leaves the screen.
        btnClick(3);
        finish();
    }

    private void finish() {
        try {
            // Leaves through the host's back handling; a missing activity after detach throws here
            // and is only logged.
            getActivity().onBackPressed();
        } catch (Throwable t) {
            Logger.e(TAG, "finish: " + t);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Stay time from loadData to destroy: loadData at 10000 ms and destroy at 25000 ms sends
        // 15000 as both arguments; startTime of 0 means loadData never ran.
        long stay = System.currentTimeMillis() - startTime;
        if (adActionListener != null && startTime > 0 && stay > 0) {
            try {
                adActionListener.showTime(stay, stay);
            } catch (Exception e) {
                Logger.e(TAG, "showTime: " + e);
            }
        }
        if (webView != null) {
            // Callbacks are detached before the view is destroyed, and the field is nulled so the
            // null checks in onResume, onPause and goBack skip it afterwards.
            webView.setWebViewCallbacks(null);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    private class PageCallbacks extends WeakWebView.WebViewCallbacks {

        PageCallbacks(Context context) {
            super(context);
        }

        @Override
        public void onProgressUpdate(int progress) {
            progressBar.setProgress(progress);
            // The bar hides once progress reaches 100 and shows again for any lower value.
            progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onTitleReceived(String title) {
            if (titleTextView != null && !TextUtils.isEmpty(title)) {
                titleTextView.setText(title);
            }
        }

        @Override
        public void onLoadStarted() {
            // Only the first start after each loadUrl is sent as EVENT_ON_PAGE_STARTED.
            if (!startReported) {
                startReported = true;
                action(AdEvent.EVENT_ON_PAGE_STARTED, null);
            }
        }

        @Override
        public void onLoadFinished(boolean isSuccess) {
            // An unsuccessful finish sends nothing and leaves the bar and error view as they are.
            if (!isSuccess) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            errorView.hide();
            HashMap<String, Object> data = new HashMap<>();
            // costTime runs from the latest loadUrl: a load begun at 1000 ms and finished at 1800
            // ms sends 800.
            data.put("costTime", System.currentTimeMillis() - loadStartTime);
            action(AdEvent.EVENT_ON_PAGE_FINISHED, data);
        }

        @Override
        public void onLoadError(int errorCode, String failingUrl) {
            Logger.e(TAG, "onLoadError code=" + errorCode + ", url=" + failingUrl);
            progressBar.setVisibility(View.GONE);
            // The web view is hidden behind the error view; retry hides the error and calls
            // loadUrl, which shows the web view again and resets the start flag and clock.
            webView.setVisibility(View.GONE);
            errorView.setRetryListener(new ErrorView.ErrorRetryListener() {
                @Override
                public void onRetry() {
                    errorView.hide();
                    loadUrl();
                }
            });
            // A network error and any other error code show different error screens.
            if (errorCode == WeakWebView.WebViewCallbacks.ERROR_NETWORK) {
                errorView.showNetworkUnavailable();
            } else {
                errorView.showLoadFailed();
            }
            // Sent on every load error, so each failed retry reports again.
            showDetailFailed("load error " + errorCode);
        }
    }

    /**
     * The page's calls come on the JavaScript thread; they are handled on the main thread.
     */
    private class BridgeCallback implements JsCallAndroidInfo.IjsCallback {

        @Override
        public void jsCallback(String funcName) {
        }

        @Override
        public void jsCallback(String funcName, String params) {
        }

        @Override
        public void jsCallInstall() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The check runs on the main thread when the post runs; without a uuid the
                    // page's install call does nothing.
                    if (appDetails == null || TextUtils.isEmpty(appDetails.getUuid())) {
                        return;
                    }
                    // The download is requested first, then the ad listener is told the download
                    // is pending.
                    AppDetailInterface.getInstance().requestDownloadApp(appDetails.getUuid());
                    if (adActionListener != null) {
                        try {
                            adActionListener.pendingDownload();
                        } catch (Exception e) {
                            Logger.e(TAG, "pendingDownload: " + e);
                        }
                    }
                }
            });
        }

        @Override
        public void jsCallClick() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The page's own click reports button code 1.
                    btnClick(1);
                }
            });
        }

        @Override
        public void openApp(String params) {
        }

        @Override
        public void launchMiniPro(String originId, String miniProPageUrl, String query, String miniProExtData) {
        }

        @Override
        public void showWhich(final String which) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (adActionListener != null) {
                        try {
                            // The page's value is passed on unchanged.
                            adActionListener.showWitch(which);
                        } catch (Exception e) {
                            Logger.e(TAG, "showWitch: " + e);
                        }
                    }
                }
            });
        }
    }
}
