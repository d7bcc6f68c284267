/*
 * Initializes the Audience Network SDK at most once per process, gated by the initialized flag,
 * and tracks success on every call, including repeats.
 */
package com.bc.mediation.init;

import android.content.Context;

import com.bc.mediation.cache.Material;
import com.bc.mediation.core.Logger;
import com.bc.mediation.core.Tracker2;
import com.facebook.ads.AudienceNetworkAds;

public class FacebookInitializer {

    public static boolean initialized = false;

    public synchronized static void initialize(Context context, Material config) {
        try {
            long startTime = System.currentTimeMillis();
            if (!initialized) {
                AudienceNetworkAds.initialize(context);
                // Set only after initialize returns, so a throw leaves it false and a later call
                // tries again.
                initialized = true;
            }
            Tracker2.trackMInitSuccess(context, config, startTime);
        } catch (Throwable error) {
            Logger.debug("Facebook init error", error);
            Tracker2.trackMInitError(context, config, "init error");
        }
    }


}
