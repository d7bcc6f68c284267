/*
 * Keeps navigation inside the font settings web view and controls when it appears: each page start
 * resumes timers and applies the page theme, and each finish hides the mask and shows the web view
 * 120 ms later.
 */
package app.browser.listeners;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lornelio.browser.activity.WebviewFontActivity;

public class WebviewFontClient extends WebViewClient {

    public final WebviewFontActivity activity;

    public WebviewFontClient(WebviewFontActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Loading the URL here and returning true keeps every link inside this web view instead of
        // handing it to another app.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        view.resumeTimers();
        WebviewFontActivity.applyPageTheme(this.activity, view);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (WebviewFontActivity.getMaskView(this.activity).getVisibility() == View.VISIBLE) {
            WebviewFontActivity.getMaskView(this.activity).setVisibility(View.INVISIBLE);
        }
        view.postDelayed(new WebviewFontShowRunnable(this), 120);
    }
}
