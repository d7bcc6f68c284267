/*
 * Records the app id and name last passed to CloverApi, written by BcInitTask.run, and posts that
 * task to the UI thread through BcAds.runOnUiThread.
 */
package com.bc.mediation.init;

import android.content.Context;

import com.bc.mediation.cache.Material;
import com.bc.mediation.core.Logger;
import com.bc.mediation.core.Tracker2;
import com.bc.mediation.sdk.BcAds;

public class BcSettings {



    public static String appId = "";

    public static String getAppId() {
        return appId;
    }

    public static String setAppId(String theAppId) {
        appId = theAppId;
        return theAppId;
    }

    public static String appName = "";

    public static String getAppName() {
        return appName;
    }

    public static String setAppName(String theAppName) {
        appName = theAppName;
        return theAppName;
    }

    /**
     * Only failures in posting the task are caught here; failures inside the task are tracked by
     * BcInitTask itself.
     */
    public static void initialize(Context context, Material config) {
        try {
            BcAds.runOnUiThread(new BcInitTask(config, context));
        } catch (Throwable error) {
            Logger.debug("BC init error", error);
            Tracker2.trackMInitError(context, config, "init error");
        }
    }
}
