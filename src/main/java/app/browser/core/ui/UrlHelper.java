package app.browser.core.ui;

import android.text.TextUtils;

/**
 * Tells the browser's own pages apart from web pages.
 * Guess: a tab on one of the browser's own views (home, video sites, jokes) has no address, and
 * the browser's internal pages use the about: scheme.
 */
public class UrlHelper {

    public static boolean isNativePage(String url) {
        return TextUtils.isEmpty(url) || url.startsWith("about:");
    }
}
