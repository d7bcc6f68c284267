/*
 * Reduces the active network's state from ConnectivityManager to one of three codes, with
 * getNetWorkType doing the work and isWIFIAvailable built on it. A null context or any failure to
 * read the state counts as no network.
 */
package com.zalnenor.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for the feed's ad back end. getNetWorkType answers 0 for no network, 1 for Wi-Fi
 * (or Ethernet) and 5 for mobile data, the codes the callers test (ProgressButtonController).
 */
public class NetworkUtil {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 5;

    /**
     * Any exception, such as a missing network-state permission, gives null, which the callers
     * below treat as disconnected.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = context == null ? null : getNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWIFIAvailable(Context context) {
        return getNetWorkType(context) == TYPE_WIFI;
    }

    public static int getNetWorkType(Context context) {
        NetworkInfo info = context == null ? null : getNetworkInfo(context);
        // A network that exists but is not connected also gives TYPE_NONE.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        int type = info.getType();
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
            return TYPE_WIFI;
        }
        // Every other connected type, such as Bluetooth or VPN, falls into the mobile code.
        return TYPE_MOBILE;
    }
}
