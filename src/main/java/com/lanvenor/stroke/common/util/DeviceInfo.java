package com.lanvenor.stroke.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebSettings;

/**
 * Device facts sent with requests: the browser user agent and the current network type.
 */
public class DeviceInfo {

    /**
     * The WebView default user agent. When WebView is not available, the system "http.agent"
     * property is used instead, which may be null.
     */
    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Throwable e) {
            return System.getProperty("http.agent");
        }
    }

    /**
     * The active network as "wifi", "mobile", "none" (no active network) or "unknown" (another
     * type, or the state could not be read).
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (null == info || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
        } catch (Throwable ignored) {
        }
        return "unknown";
    }
}
