/*
 * Runnable posted by BcSettings.initialize that initializes CloverApi with the material's value as
 * app id and its label as app name, but only when either differs from what BcSettings last
 * recorded. Debug is passed as true only for mode type "0". Success is tracked even when the init
 * is skipped, and any throwable is logged and tracked as an init error.
 */
package com.bc.mediation.init;

import android.content.Context;

import com.bc.loader.CloverApi;
import com.bc.mediation.cache.Material;
import com.bc.mediation.core.Logger;
import com.bc.mediation.core.Tracker2;
import com.bc.mediation.sdk.BcAds;

public final class BcInitTask implements Runnable {
    public final Material config;
    public final Context context;

    public BcInitTask(
            Material material,
            Context context) {

        this.config = material;
        this.context = context;
    }

    @Override
    public void run() {
        try {

            long startTime = System.currentTimeMillis();

            String appId = config.getValue();
            String appName = config.getLabel();

            // BcSettings is updated only after init returns, so a throwing init leaves the old
            // pair and the next run retries.
            if (!BcSettings.getAppId().equals(appId)
                    || !BcSettings.getAppName().equals(appName)) {

                CloverApi.getInstance().init(context, appId, appName, "0".equals(BcAds.getModeType(context)));
                BcSettings.setAppId(appId);
                BcSettings.setAppName(appName);
            }

            Tracker2.trackMInitSuccess(context, config, startTime);

        } catch(Throwable error) {
            Logger.debug("BC init error", error);
            Tracker2.trackMInitError(context, config, "init error");
        }
    }
}
