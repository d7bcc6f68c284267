/*
 * Reads installed-package details through PackageManager. When the package is not found it falls
 * back to a fixed value: null for the APK path, 0 for the version code, "" for the version name.
 */
package com.zalnenor.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.common.log.Logger;

public class PackageUtils {
    public static final String TAG = "PackageUtils";

    public PackageUtils() {
    }

    /**
     * Any exception, including an unknown package name, is logged and yields null.
     */
    public static String getApkSourceDir(Context context, String pkgName) {
        try {
            PackageManager pm = context.getPackageManager();
            if (null != pm) {
                ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
                if (null != appInfo) {
                    return appInfo.sourceDir;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "getApkSourceDir() catch " + e.getMessage());
        }
        return null;
    }

    /**
     * Only NameNotFoundException is caught. The int versionCode is widened to long.
     */
    public static long getVerCode(Context context, String packageName) {
        long versionCode = 0L;
        try {
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return versionCode;
    }

    public static String getVerName(Context context, String packageName) {
        String versionName = "";
        try {
            // A found package that declares no version name yields null rather than "".
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return versionName;
    }
}
