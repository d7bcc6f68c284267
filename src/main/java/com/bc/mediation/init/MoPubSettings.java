/*
 * Holds the MoPub id recorded once initialization finishes and posts a MoPubInitTask via
 * BcAds.runOnUiThread; only errors raised while posting are caught here.
 */
package com.bc.mediation.init;

import android.content.Context;

import com.bc.mediation.cache.Material;
import com.bc.mediation.core.Logger;
import com.bc.mediation.core.Tracker2;
import com.bc.mediation.sdk.BcAds;

public class MoPubSettings {

    /**
     * Written by MoPubInitListener after init completes, not when the task is posted.
     */
    public static String appId = "";

    public static String getAppId() {
        return appId;
    }

    public static String setAppId(String theAppId) {
        appId = theAppId;
        return theAppId;
    }



    public static void initialize(Context context, Material config) {
        try {
            BcAds.runOnUiThread(new MoPubInitTask(config, context));
        } catch (Throwable error) {
            Logger.debug("MoPub init error", error);
            Tracker2.trackMInitError(context, config, "init error");
        }
    }
}
