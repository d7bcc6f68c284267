/*
 * Initializes the Google Mobile Ads SDK with the app id from a material's value, skipping the SDK
 * call when that id was the last one initialized, and reports success or failure to Tracker2.
 */
package com.bc.mediation.init;

import android.content.Context;

import com.bc.mediation.cache.Material;
import com.bc.mediation.core.Logger;
import com.bc.mediation.core.Tracker2;
import com.google.android.gms.ads.MobileAds;

public class AdMobInitializer {

    /**
     * Starts empty, so the first call initializes unless the material's value is also empty; it is
     * read and written only inside the synchronized initialize.
     */
    public static String initializedAppId = "";

    public synchronized static void initialize(Context context, Material config) {
        try {
            long startTime = System.currentTimeMillis();
            String appId = config.getValue();
            if (!initializedAppId.equals(appId)) {
                MobileAds.initialize(context.getApplicationContext(), appId);
                initializedAppId = appId;
            }
            Tracker2.trackMInitSuccess(context, config, startTime);
        } catch (Throwable error) {
            Logger.debug("admob init error", error);
            Tracker2.trackMInitError(context, config, "init error");
        }
    }
}
