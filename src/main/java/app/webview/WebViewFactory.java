/*
 * Builds the app's IWebView instances and keeps a weak context reference and a shared view, both
 * of which release clears.
 */
package app.webview;

import android.content.Context;

import com.lornelio.browser.i.wv.WebView;
import com.quqi.browser.R;

import app.theme.ThemeManager;

import java.lang.ref.WeakReference;

public class WebViewFactory {

    public static WeakReference<Context> contextRef = new WeakReference<>(null);
    public static WebView sharedView;

    /**
     * Only type 1 is built. Any other type, or an Exception or Error during construction, returns
     * null, so callers must check for null.
     */
    public static IWebView createWebView(Context context, int type) {
        // type 1: built-in WebView implementation
        if (type == 1) {
            try {
                final WebView web = new WebView(context);
                // The background comes from the theme's dark or light color at creation only; a
                // later theme change is not applied here.
                web.setBackgroundResource(ThemeManager.getInstance().isDarkTheme() ? R.color.dw : com.bc.datalayer.R.color.common_bg_light);
                return web;
            } catch (Error e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static IWebView create(Context context) {
        return createWebView(context, 1);
    }

    /**
     * Clears the weak reference in place instead of replacing it, and drops the shared view.
     */
    public static void release() {
        contextRef.clear();

        sharedView = null;
    }

}
