package com.lanvenor.stroke.common.util;

import android.content.Context;

/**
 * Facts about the running app.
 */
public class AppInfo {

    /**
     * The app's identifier, its package name (application id).
     */
    public static String getIdentifier(Context context) {
        return context.getPackageName();
    }
}
