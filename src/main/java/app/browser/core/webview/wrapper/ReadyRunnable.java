package app.browser.core.webview.wrapper;

import com.lornelio.browser.i.wv.WebView;

import app.webview.IWebView;

/**
 * Posted by WebView.onLocationRequested: puts the geolocation override into the current page (the
 * last known position answers at once) and asks LocationHelper for a fresh position, which
 * reaches the page through WebView.onLocationReceived / onLocationFailed.
 */
public class ReadyRunnable implements Runnable {
    public final WebView webView;

    public ReadyRunnable(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        if (!webView.isDestroyed()) {
            IWebView.WebViewCommon.applyLocationHack(webView, webView.getUrl(), true);
        }
    }
}
