package com.bc.mediation.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Facade of the mediation SDK: the app's mediation ids, the mode, and a way onto the main thread.
 * Guess: the callers hand over only a Context, so the values are read from the application's
 * manifest meta-data (BC_APP_ID, BC_APP_KEY, BC_APP_CHANNEL, BC_MODE_TYPE); a missing one reads as
 * "". Mode "0" is the test mode, "2" and "3" the overseas ones, anything else the default.
 */
public class BcAds {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static String getAppId(Context context) {
        return getMetaData(context, "BC_APP_ID");
    }

    public static String getAppKey(Context context) {
        return getMetaData(context, "BC_APP_KEY");
    }

    public static String getAppChannel(Context context) {
        return getMetaData(context, "BC_APP_CHANNEL");
    }

    public static String getModeType(Context context) {
        return getMetaData(context, "BC_MODE_TYPE");
    }

    /**
     * Runs the task at once when called on the main thread, otherwise posts it there.
     */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(name) != null) {
                return String.valueOf(info.metaData.get(name));
            }
        } catch (Exception e) {
            // no such package or no meta-data: read as ""
        }
        return "";
    }
}
