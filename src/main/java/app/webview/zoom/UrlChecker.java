/*
 * Matches a URL against one fixed page address, but only below API 14; from API 14 on it always
 * returns false.
 */
package app.webview.zoom;

import android.os.Build;

public class UrlChecker {
    public static boolean isInfoCenterUrl(String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return false;
        }
        return "http://info.3g.qq.com/g/s?sid=SID_PLACEHOLDER&icfa=infocenter&aid=index".equals(url);
    }
}
