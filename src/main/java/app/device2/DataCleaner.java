package app.device2;

import android.content.Context;
import android.webkit.CookieManager;

import java.io.File;

import app.browser.core.SingletonHolder;
import browser.settings.BrowserSettings;
import browser.store.BrowserContract;

/**
 * Clears one kind of browsing data each: the cache (clear-cache dialog, clear-data screen) and
 * history, form data, cookies and saved passwords (clear-data screen). ClearDataTask calls them on
 * a background thread, so none of them makes a WebView. Form data and passwords go through
 * BrowserSettings' own clearers.
 */
public class DataCleaner {

    /** Deletes everything under the app's cache directory, where the WebView keeps its cache. */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    public static void clearHistory() {
        SingletonHolder.appContext.getContentResolver().delete(BrowserContract.HistoryTable.contentUri, null, null);
    }

    public static void clearFormData(Context context) {
        BrowserSettings.getInstance().clearFormData();
    }

    public static void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    public static void clearPasswords() {
        BrowserSettings.getInstance().clearPasswords();
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
