package com.bc.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for the ad loader: whether the active network is Wi-Fi (videos are fetched only
 * then).
 */
public class NetworkUtils2 {

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 0 no network, 1 Wi-Fi, 5 mobile data, 2 any other connection (the codes the download button
     * and try-play view test for, as in the feed copy's NetworkUtil.getNetWorkType).
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 5 : 2;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) != 0;
    }

    /**
     * Whether a download of this app over mobile data asks first (guess: always, as the feed copy
     * always prompts on mobile data).
     */
    public static boolean needsMobileConfirm(com.zalnenor.aidl.AppDetails appDetails) {
        return true;
    }

    /**
     * Whether an automatic download of this app waits for Wi-Fi (guess: always, so nothing is
     * fetched over mobile data without a tap).
     */
    public static boolean shouldWaitForWifi(com.zalnenor.aidl.AppDetails appDetails) {
        return true;
    }

    /**
     * Whether the ad's app may only be offered for install on Wi-Fi: the ad data's "wifi_only" flag
     * (a guess at the key).
     */
    public static boolean isWifiOnly(com.bc.loader.AdInfo adInfo) {
        Object flag = adInfo == null ? null : adInfo.getExtra("wifi_only");
        return flag != null && ("true".equals(String.valueOf(flag)) || "1".equals(String.valueOf(flag)));
    }
}
