/*
 * Runnable posted by MoPubSettings.initialize that starts MoPub SDK initialization with the
 * material's value and debug logging. If MoPubSettings already holds the same value, it tracks
 * success at once. Otherwise MoPubInitListener later records the id and tracks success.
 */
package com.bc.mediation.init;

import android.content.Context;

import com.bc.mediation.cache.Material;
import com.bc.mediation.core.Logger;
import com.bc.mediation.core.Tracker2;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.logging.MoPubLog;

public final class MoPubInitTask implements Runnable {

    public final Material config;
    public final Context context;

    public MoPubInitTask(Material config, Context context) {

        this.config = config;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            long startTime = System.currentTimeMillis();
            if (MoPubSettings.getAppId().equals(this.config.getValue())) {
                Tracker2.trackMInitSuccess(context, this.config, startTime);
                return;
            }

            // The builder takes the value as an ad unit id. MoPubSettings is not updated until the
            // listener runs, so a second run before init finishes calls initializeSdk again.
            SdkConfiguration.Builder builder = new SdkConfiguration.Builder(this.config.getValue());
            builder.withLogLevel(MoPubLog.LogLevel.DEBUG);
            MoPub.initializeSdk(this.context, builder.build(), new MoPubInitListener(this, startTime));
        } catch (Throwable error) {
            Logger.debug("MoPub init error", error);
            Tracker2.trackMInitError(context, config, "init error");
        }
    }
}
