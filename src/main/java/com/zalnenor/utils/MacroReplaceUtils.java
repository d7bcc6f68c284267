/*
 * Fills placeholder tokens in tracking URLs with device values. Most values pass through
 * MD5Utils.str, so identifiers go out as hex digests. The two macro methods share the same steps
 * but fill different sets of tokens. The two URL methods append a fixed encoded parameter when the
 * URL has a given prefix.
 */
package com.zalnenor.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenor.common.Device;
import app.common.log.Logger;

import java.net.URLEncoder;

public class MacroReplaceUtils {
    public MacroReplaceUtils() {
    }

    /**
     * Returns null for an empty url. If any step throws, the error is logged and the URL is
     * returned with only the replacements made before the failure.
     */
    public static String adMasterMacroReplace(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            url = url.replace("__OS__", "0");
            url = url.replace("__IP__", Device.getNetIp(context));

            String imei = Device.getM1(context);
            if (!TextUtils.isEmpty(imei)) {
                imei = MD5Utils.str(imei);
            }
            url = url.replace("__IMEI__", imei);

            String androidId = Device.getAndroidID(context);
            // MD5Utils.str returns "" for a null id, so a missing id clears the token instead of
            // failing.
            url = url.replace("__AndroidID__", MD5Utils.str(androidId));

            String mac = Device.getMac(context);
            // With no MAC, both MAC tokens stay in the URL. Otherwise the MAC is uppercased and
            // stripped of colons before hashing, so "aa:bb:cc" is hashed as "AABBCC", and both
            // tokens get the same digest.
            if (!TextUtils.isEmpty(mac)) {
                mac = mac.toUpperCase().replaceAll(":", "");
                url = url.replace("__MAC1__", MD5Utils.str(mac))
                        .replace("__MAC__", MD5Utils.str(mac));
            }
            // The one-argument URLEncoder.encode uses the platform default charset.
            url = url.replace("__TERM__", URLEncoder.encode(Device.getBuildModel()));
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return url;
    }

    public static String miaoZhenMacroReplace(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            url = url.replace("__OS__", "0"); // android 0
            url = url.replace("__IP__", Device.getNetIp(context));

            String imei = Device.getM1(context);
            if (!TextUtils.isEmpty(imei)) {
                imei = MD5Utils.str(imei);
            }
            url = url.replace("__IMEI__", imei);

            String androidId = Device.getAndroidID(context);
            // __ANDROIDID1__ takes the raw id, while __ANDROIDID__ takes its digest.
            url = url.replace("__ANDROIDID1__", androidId);
            url = url.replace("__ANDROIDID__", MD5Utils.str(androidId));

            String mac = Device.getMac(context);
            if (!TextUtils.isEmpty(mac)) {
                mac = mac.toUpperCase().replaceAll(":", "");
                url = url.replace("__MAC1__", MD5Utils.str(mac))
                        .replace("__MAC__", MD5Utils.str(mac));
            }
            url = url.replace("__APP__", URLEncoder.encode((String) context.getApplicationInfo().loadLabel(context.getPackageManager())));
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return url;
    }

    /**
     * 亿亮点击地址追加点击坐标宏参数
     */
    public static String yiLiangClickUrlReplace(String url) {
        // Null URLs and URLs without this exact, case-sensitive prefix come back unchanged.
        if (null != url && url.startsWith("http://qbid.yiliang.cn")) {
            return url + "&ext=%7B%22down_x%22%3A%22__DOWN_X__%22%2C%22down_y%22%3A%22__DOWN_Y__%22%2C%22up_x%22%3A%22__UP_X__%22%2C%22up_y%22%3A%22__UP_Y__%22%7D";
        }
        return url;
    }

    /**
     * 亿亮回调全地址替换
     */
    public static String yiLiangReplace(String url) {
        if (null != url && url.startsWith("http://qbid.yiliang.cn")) {
            return url + "&ext=%7B%22click_id%22%3A%22__CLICK_ID__%22%7D";
        }
        return url;
    }
}
