/*
 * Chrome client for the font settings web view that reapplies the activity's page theme whenever a
 * page title arrives, after the default title handling.
 */
package app.browser.listeners;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lornelio.browser.activity.WebviewFontActivity;

public class WebviewFontChromeClient extends WebChromeClient {

    public final WebviewFontActivity activity;

    public WebviewFontChromeClient(WebviewFontActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        WebviewFontActivity.applyPageTheme(this.activity, view);
    }
}
