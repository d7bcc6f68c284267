/*
 * Runnable posted by TtSettings.initialize that initializes TTAdSdk with the material's value as
 * app id and its label as app name, only when either differs from the pair TtSettings last
 * recorded. It tracks success even when init is skipped, and it logs and tracks any throwable as
 * an init error.
 */
package com.bc.mediation.init;

import android.content.Context;

import com.bc.mediation.cache.Material;
import com.bc.mediation.core.Logger;
import com.bc.mediation.core.Tracker2;
import com.bc.mediation.sdk.BcAds;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public final class TtInitTask implements Runnable {
    public final Material config;
    public final Context context;

    public TtInitTask(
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

            // Because both fields are compared, a changed app name alone triggers a fresh init.
            // Both start empty, so the first run initializes unless value and label are also
            // empty.
            if (!TtSettings.getAppId().equals(appId)
                    || !TtSettings.getAppName().equals(appName)) {

                // Debug is on only for mode type "0"; texture view and multi-process support are
                // off, and the theme and download network type are passed as literal values.
                TTAdSdk.init(context, new TTAdConfig.Builder()
                        .appId(appId)
                        .useTextureView(false)
                        .appName(appName)
                        .titleBarTheme(1)
                        .allowShowNotify(true)
                        .allowShowPageWhenScreenLock(true)
                        .debug("0".equals(BcAds.getModeType(context)))
                        .directDownloadNetworkType(4)
                        .supportMultiProcess(false)
                        .build());

                // Recorded only after init returns without throwing, so a failure keeps the old
                // pair and the next run retries.
                TtSettings.setAppId(appId);
                TtSettings.setAppName(appName);
            }

            Tracker2.trackMInitSuccess(context, config, startTime);

        } catch(Throwable error) {
            Logger.debug("TT init error", error);
            Tracker2.trackMInitError(context, config, "init error");
        }
    }
}
