/*
 * Wires a WebViewClient, a WebChromeClient and a DownloadListener into the view at construction.
 * Each forwards its event to whatever WebViewCallbacks the weak reference still holds, and drops
 * the event once that object is gone. CallbackClient keeps one failed flag per page load:
 * onPageStarted clears it, any main-frame error sets it, and onPageFinished reports its inverse as
 * success. Download requests travel from the DownloadListener through
 * WebViewCallbacks.onDownloadRequested to the IWebViewListener set on the callbacks.
 */
package com.bc.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalnenor.aidl.IWebViewListener;

import java.lang.ref.WeakReference;

import app.common.log.Logger;

/**
 * The ad landing page's web view (browser and news-feed copies). It reports loading to a
 * WebViewCallbacks (progress, title, start, finish, error with an ERROR_* code), hands APK
 * downloads to the caller's IWebViewListener binder (requestDownload) and opens non-web links
 * (deep links, tel:, market:) with the system. The callbacks are held weakly so the page can be
 * collected. Written from its callers; night mode only darkens the background, as no night style
 * is in the tree.
 */
public class WeakWebView extends WebView {

    private static final String TAG = "WeakWebView";

    /**
     * Starts as a reference to null, so every get() before setWebViewCallbacks returns null and
     * the events are dropped.
     */
    private WeakReference<WebViewCallbacks> callbacksRef = new WeakReference<>(null);
    private boolean night;

    public WeakWebView(Context context) {
        super(context);
        init();
    }

    public WeakWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeakWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWebViewClient(new CallbackClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                WebViewCallbacks callbacks = callbacksRef.get();
                if (callbacks != null) {
                    callbacks.onProgressUpdate(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                WebViewCallbacks callbacks = callbacksRef.get();
                if (callbacks != null) {
                    callbacks.onTitleReceived(title);
                }
            }
        });
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                WebViewCallbacks callbacks = callbacksRef.get();
                if (callbacks != null) {
                    callbacks.onDownloadRequested(url);
                }
            }
        });
    }

    /**
     * Only a weak reference is kept, so the caller must hold the callbacks object itself.
     * Otherwise it can be collected, and all later events are silently lost.
     */
    public void setWebViewCallbacks(WebViewCallbacks callbacks) {
        this.callbacksRef = new WeakReference<>(callbacks);
    }

    public void setNight(boolean night) {
        this.night = night;
        setBackgroundColor(night ? 0xFF1B1B1B : 0xFFFFFFFF);
    }

    public boolean isNight() {
        return night;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Calls super first, so the view's own scroll handling runs before the callbacks hear of
        // the move.
        super.onScrollChanged(l, t, oldl, oldt);
        WebViewCallbacks callbacks = callbacksRef.get();
        if (callbacks != null) {
            callbacks.onScrollChanged(l, t, oldl, oldt);
        }
    }

    private class CallbackClient extends WebViewClient {
        /**
         * Shared by all loads of this view, it holds the outcome of the most recent load only,
         * because onPageStarted resets it.
         */
        private boolean failed;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            failed = false;
            WebViewCallbacks callbacks = callbacksRef.get();
            if (callbacks != null) {
                callbacks.onLoadStarted();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            WebViewCallbacks callbacks = callbacksRef.get();
            if (callbacks != null) {
                // Reports !failed, so a load that had a main-frame network, page or HTTP error is
                // reported as unsuccessful.
                callbacks.onLoadFinished(!failed);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            failed = true;
            WebViewCallbacks callbacks = callbacksRef.get();
            if (callbacks != null) {
                // Host lookup, connect and timeout failures map to ERROR_NETWORK, and every other
                // WebViewClient error code maps to ERROR_PAGE.
                callbacks.onLoadError(errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT
                        || errorCode == ERROR_TIMEOUT ? WebViewCallbacks.ERROR_NETWORK : WebViewCallbacks.ERROR_PAGE, failingUrl);
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Subresource failures such as a broken image are ignored. A main-frame failure goes
            // through the older overload above, so both API paths set failed and map codes the
            // same way.
            if (request.isForMainFrame()) {
                onReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Only the main document's HTTP status counts; an HTTP error on an image or script
            // does not mark the load failed.
            if (request.isForMainFrame()) {
                failed = true;
                WebViewCallbacks callbacks = callbacksRef.get();
                if (callbacks != null) {
                    callbacks.onLoadError(WebViewCallbacks.ERROR_RESOURCE, request.getUrl().toString());
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the web view load http, https and file URLs itself; an empty
            // URL is also left to it.
            if (TextUtils.isEmpty(url) || URLUtil.isNetworkUrl(url) || url.startsWith("file:")) {
                return false;
            }
            try {
                Intent intent = url.startsWith("intent:")
                        ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // BROWSABLE, together with the cleared component and selector, makes the system
                // choose among activities that accept links rather than the explicit target an
                // intent: URI can name.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                // NEW_TASK is needed because getContext() need not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (Exception e) {
                Logger.e(TAG, "no app for " + url + ": " + e);
            }
            // Returns true even when no app takes the link, so the web view never tries to load a
            // scheme it cannot show.
            return true;
        }
    }

    /**
     * What the page hears about loading. ERROR_NETWORK: no connection / host; ERROR_PAGE: the
     * page failed; ERROR_RESOURCE: the server answered with an HTTP error.
     */
    public static abstract class WebViewCallbacks {
        public static final int ERROR_NETWORK = 1;
        public static final int ERROR_PAGE = 2;
        public static final int ERROR_RESOURCE = 3;

        protected final Context context;
        private IWebViewListener webViewListener;

        public WebViewCallbacks(Context context) {
            this.context = context;
        }

        /**
         * The caller's binder that takes the page's APK downloads.
         */
        public void setWebViewListener(IWebViewListener webViewListener) {
            this.webViewListener = webViewListener;
        }

        public IWebViewListener getWebViewListener() {
            return webViewListener;
        }

        public void onDownloadRequested(String url) {
            // Without a listener set, the download is only logged and dropped.
            if (webViewListener == null) {
                Logger.e(TAG, "no listener for download " + url);
                return;
            }
            try {
                webViewListener.requestDownload(url);
            } catch (RemoteException e) {
                Logger.e(TAG, "requestDownload: " + e);
            }
        }

        /**
         * Empty by default; subclasses override it only when they need the scroll positions.
         */
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
        }

        public abstract void onProgressUpdate(int progress);

        public abstract void onTitleReceived(String title);

        public abstract void onLoadFinished(boolean isSuccess);

        public abstract void onLoadStarted();

        public abstract void onLoadError(int errorCode, String url);
    }
}
