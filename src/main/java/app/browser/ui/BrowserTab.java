package app.browser.ui;

import android.webkit.WebView;

import com.lornelio.browser.model.WebPageInfo;

import app.webview.IWebView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * One browser tab around its web view. So far it holds only the web view, which the main screen
 * sets. Guesses: the one caller of getWebView passes 1 and shows nothing of what the number picks,
 * so every value gives the tab's web view; and it only clears the view's cache, so the view is
 * held as an android.webkit.WebView.
 */
public class BrowserTab {
    public WebView webView;
    /**
     * The last choice of the plug-in dialog's "don't remind" box, kept for the dialog's confirm
     * button.
     */
    public boolean pluginSupportChecked;

    /**
     * The page info of each tab's web view (ScaleQueryTask reads it to apply a site's zoom).
     */
    public static final Map<IWebView, WebPageInfo> pageInfos = new WeakHashMap<>();

    public static WebPageInfo getPageInfo(IWebView page) {
        return pageInfos.get(page);
    }

    public WebView getWebView(int which) {
        return webView;
    }
}
