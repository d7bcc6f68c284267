package app.webview;

import android.webkit.WebView;

import com.amap.api.location.AMapLocation;

import java.util.Locale;

/**
 * Posted by IWebView.WebViewCommon.postLocationUpdate: hands a new location to the page's success
 * callback that the geolocation override (LOCATION_HACK_SCRIPT) keeps.
 */
public class LocationUpdateTask implements Runnable {
    public final WebView webView;
    public final AMapLocation location;

    public LocationUpdateTask(WebView webView, AMapLocation location) {
        this.webView = webView;
        this.location = location;
    }

    @Override
    public void run() {
        webView.loadUrl(String.format(Locale.US, IWebView.WebViewCommon.LOCATION_SUCCESS_CALL,
                location.getLatitude(), location.getLongitude(), location.getAccuracy()));
    }
}
