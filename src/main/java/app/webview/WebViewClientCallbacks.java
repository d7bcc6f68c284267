/*
 * Declares the callbacks an IWebView reports to its client: page start, progress, update, commit
 * and unload events; load errors; HTTP auth and SSL prompts; key events; URL and history changes;
 * downloads; and request interception. Methods that return boolean let the client report whether
 * it handled the event, and shouldInterceptRequest may return a WebResourceResponse for a request.
 * The interface also holds a flag bit and negative load error codes.
 */
package app.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public interface WebViewClientCallbacks {

    public void onFirstPaint();
    public void onProgressChanged(int progress);
    public void onMessageEvent(int code, int arg1, Object arg2);
    public void onPageCommitVisible(IWebView view);

    void onScaleChanged(IWebView view, float oldScale, float newScale);

    void onReceivedError(IWebView view, int errorCode, String description, String failingUrl);

    /**
     * onFormResubmitted takes the same arguments; the two Messages carry the choices not to resend
     * and to resend.
     */
    @Deprecated
    void onFormResubmission(IWebView view, Message dontResend, Message resend);

    void onReceivedHttpAuthRequest(IWebView view, HttpAuthHandler handler, String host, String realm);

    void onReceivedSslError(IWebView view, SslErrorHandler handler, SslError error);

    void onPageLoadEvent(IWebView view, PageLoadInfo info);

    void onLoadResource(IWebView view, String url);

    void onPageStarted(IWebView view, String url, Bitmap favicon);

    void onPageUpdate(IWebView view, String url, boolean completed);

    void onLoadingUrl(String url);

    boolean onKeyCode(IWebView view, int keyCode);

    boolean onUnhandledKeyEvent(IWebView view, KeyEvent event);

    void onResumed();

    void onPageUnloaded(IWebView view);

    void onFormResubmitted(IWebView view, Message dontResend, Message resend);

    void onKeyDownIntercept(IWebView view, KeyEvent event);

    void onLoadUrlIntercepted(String url);

    boolean shouldOverrideLoading(IWebView view, String url);

    void onDownloadStart(IWebView view, String url);

    /**
     * Integer.BYTES is 4, so the shift is 24 and the flag is 0x10000000, the single bit 28.
     */
    public static final int FLAG_SECURE_ONLY = 0x10 << Integer.BYTES * 6;

    boolean onHistoryUpdated(IWebView view, String url);

    WebResourceResponse shouldInterceptRequest(IWebView view, WebResourceRequest request);

    void onUrlChanged(IWebView view, String url);

    // load errors
    static final int ERROR_UNKNOWN = -1;

    /**
     * These codes run from -1 to -15 and match the values of the same-named ERROR_ constants in
     * android.webkit.WebViewClient.
     */
    static final int ERROR_HOST_LOOKUP = -2;

    static final int ERROR_UNSUPPORTED_AUTH_SCHEME = -3;

    static final int ERROR_AUTHENTICATION = -4;

    static final int ERROR_PROXY_AUTHENTICATION = -5;

    static final int ERROR_CONNECT = -6;

    static final int ERROR_IO = -7;

    static final int ERROR_TIMEOUT = -8;

    static final int ERROR_REDIRECT_LOOP = -9;

    static final int ERROR_UNSUPPORTED_SCHEME = -10;

    static final int ERROR_FAILED_SSL_HANDSHAKE = -11;

    static final int ERROR_BAD_URL = -12;

    static final int ERROR_FILE = -13;

    static final int ERROR_FILE_NOT_FOUND = -14;

    static final int ERROR_TOO_MANY_REQUESTS = -15;
}
