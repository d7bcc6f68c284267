package app.webview;

import android.webkit.WebView;

/**
 * Posted by IWebView.WebViewCommon.postWebViewCheck: calls the page's error callback kept by the
 * geolocation override with TIMEOUT (code 0). Guess: nothing posts it yet; it is the one failure
 * script (LOCATION_FAILED_CODE_ZERO) that no other task sends.
 */
public class WebViewCheckTask implements Runnable {
    public final WebView webView;

    public WebViewCheckTask(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        webView.loadUrl(IWebView.WebViewCommon.LOCATION_FAILED_CODE_ZERO);
    }
}
