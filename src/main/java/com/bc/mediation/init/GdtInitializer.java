/*
 * Records the GDT app id from the material's value and tracks success; no SDK call is made here.
 */
package com.bc.mediation.init;

import android.content.Context;

import com.bc.mediation.cache.Material;
import com.bc.mediation.core.Logger;
import com.bc.mediation.core.Tracker2;

public class GdtInitializer {

    public static String appId = "";

    public synchronized static void initialize(Context context, Material config) {
        try {
            long startTime = System.currentTimeMillis();
            String theAppId = config.getValue();
            // The check only skips storing an equal value, so any new id replaces the old one.
            if (!appId.equals(theAppId)) {
                appId = theAppId;
            }

            Tracker2.trackMInitSuccess(context, config, startTime);
        } catch (Throwable error) {
            Logger.debug("GDT init error", error);
            Tracker2.trackMInitError(context, config, "init error");
        }
    }


}
