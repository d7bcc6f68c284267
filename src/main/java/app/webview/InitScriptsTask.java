package app.webview;

import android.webkit.WebView;

/**
 * Posted by IWebView.WebViewCommon.postInitScripts when no location could be found: calls the
 * page's error callback kept by the geolocation override, with POSITION_UNAVAILABLE (code 1).
 * Guess: the callers only show that it runs on a failed location.
 */
public class InitScriptsTask implements Runnable {
    public final WebView webView;

    public InitScriptsTask(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        webView.loadUrl(IWebView.WebViewCommon.LOCATION_FAILED_CODE_ONE);
    }
}
