/*
 * Returns the WebView CookieSyncManager; when getInstance throws, it creates the instance with the
 * application context, enables cookie acceptance, then asks again.
 */
package app.browser.util;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.lornelio.browser.component.BrowserApplicationContext;

/**
 * Cookie同步辅助类
 */
public class CookieSyncHelper {
    public static CookieSyncManager getCookieSyncManager() {
        try {
            CookieSyncManager.getInstance();
        } catch (Exception e) {
            try {
                CookieSyncManager.createInstance(BrowserApplicationContext.instance);
                CookieManager.getInstance().setAcceptCookie(true);
            } catch (Exception e2) {
            }
        }
        return CookieSyncManager.getInstance();
    }
}
