package com.zalnenor.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import app.common.log.Logger;
import com.zalnenor.utils.DeepLinkUtils;

/**
 * Opens an ad's URL or deep link and answers questions about installed apps, for AdCacheManager
 * and InstallApkService. open() starts a VIEW intent (in a new task) and answers whether some
 * app took it; isAppInstalled is DeepLinkUtils.isAppExist.
 */
public class OpenUtils {
    public static final String TAG = "OpenUtils";

    public static boolean open(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                Logger.info(TAG, "no activity for " + url);
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "open " + url + " failed: " + e);
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return !TextUtils.isEmpty(packageName) && DeepLinkUtils.isAppExist(context, packageName);
    }

    /**
     * Whether the package is enabled (its default state counts as enabled).
     */
    public static boolean getApkEnableState(Context context, String packageName) {
        try {
            int state = context.getPackageManager().getApplicationEnabledSetting(packageName);
            return state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                    || state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        } catch (Exception e) {
            return false;
        }
    }
}
