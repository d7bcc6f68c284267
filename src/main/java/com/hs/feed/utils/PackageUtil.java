package com.hs.feed.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Reads the package info of an APK file that is not installed (download checks).
 */
public class PackageUtil {

    /** Returns null when the file is not a readable APK. */
    public static PackageInfo getPackageInfoByPath(Context context, String path) {
        try {
            return context.getPackageManager().getPackageArchiveInfo(path, 0);
        } catch (Throwable e) {
            return null;
        }
    }
}
