/*
 * Makes one initialization attempt when run: it returns early while a retry deadline is still
 * ahead or the app id or key is empty, and otherwise records an init event and asks the
 * initializer to request configuration. Any throwable is caught and logged, so failures never
 * escape run.
 */
package com.bc.mediation.core;

import android.content.Context;
import android.text.TextUtils;

import com.bc.mediation.sdk.BcAds;

public class InitTask implements Runnable {
    public final BcInitializer initializer;

    public final Context context;

    public InitTask(BcInitializer initializer, Context context) {
        this.initializer = initializer;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            Logger.debug("do regular_init");
            // Returns silently, without logging, until the current time reaches the deadline.
            if (System.currentTimeMillis() < BcInitializer.getRetryDeadline()) {
                return ;
            }
            String appId = BcAds.getAppId(context);
            String appKey = BcAds.getAppKey(context);
            String cId = BcAds.getAppChannel(context);
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                //Fail fast when appId or appKey are empty.
                return ;
            }
            Tracker2.trackInit(context);
            BcInitializer.runRequestConfig(initializer, context, appId, appKey, cId, null);
        } catch (Throwable th) {
            Logger.debug("regular_init run error :", th);

        }
    }
}
