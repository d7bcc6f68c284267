/*
 * Declares the page-level events a browser tab receives from its web view: new and closed windows,
 * JavaScript dialogs, load progress, title and icon, full-screen custom views, file choosers,
 * geolocation prompts and storage quotas. Methods that return boolean report whether the
 * implementer handled the event; those given a result, callback or quota updater expect the
 * implementer to answer the page through that object.
 */
package app.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

/**
 * The browser's chrome client for an IWebView: the WebChromeClient calls that the web view
 * forwards, with the view passed as IWebView (see WebView.WebChromeClientAdapter).
 */
public interface ChromeCallbacks {

    Bitmap getDefaultVideoPoster();

    View getVideoLoadingProgressView();

    void getVisitedHistory(ValueCallback<String[]> callback);

    void onCloseWindow(IWebView window);

    /**
     * Two console overloads: the ConsoleMessage form carries level and source, and the string form
     * gives message, line and source separately.
     */
    boolean onConsoleMessage(ConsoleMessage consoleMessage);

    void onConsoleMessage(String message, int lineNumber, String sourceID);

    /**
     * Returning true means the implementer will send resultMsg carrying the new view; otherwise
     * the page's window request is dropped.
     */
    boolean onCreateWindow(IWebView view, boolean isDialog, boolean isUserGesture, Message resultMsg);

    void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
                                 long estimatedDatabaseSize, long totalQuota,
                                 WebStorage.QuotaUpdater quotaUpdater);

    void onGeolocationPermissionsHidePrompt();

    void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);

    void onHideCustomView();

    /**
     * When a JS dialog method returns true, the implementer must later call confirm or cancel on
     * result, or the page stays blocked waiting.
     */
    boolean onJsAlert(IWebView view, String url, String message, JsResult result);

    boolean onJsBeforeUnload(IWebView view, String url, String message, JsResult result);

    boolean onJsConfirm(IWebView view, String url, String message, JsResult result);

    boolean onJsPrompt(IWebView view, String url, String message, String defaultValue,
                       JsPromptResult result);

    boolean onJsTimeout();

    void onProgressChanged(IWebView view, int newProgress);

    void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                                  WebStorage.QuotaUpdater quotaUpdater);

    void onReceivedIcon(IWebView view, Bitmap icon);

    void onReceivedTitle(IWebView view, String title);

    void onReceivedTouchIconUrl(IWebView view, String url, boolean precomposed);

    void onRequestFocus(IWebView view);

    /**
     * The implementer shows view full screen and calls callback.onCustomViewHidden when leaving
     * it.
     */
    void onShowCustomView(View view, int requestedOrientation,
                          WebChromeClient.CustomViewCallback callback);

    /**
     * Returning true obliges one onReceiveValue call on filePathCallback, with null when the user
     * cancels.
     */
    boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback,
                              WebChromeClient.FileChooserParams fileChooserParams);

    /**
     * Single-file chooser variant, filtered by acceptType, answered through a one-Uri callback.
     */
    void openFileChooserAccept(ValueCallback<Uri> uploadFile, String acceptType);
}
