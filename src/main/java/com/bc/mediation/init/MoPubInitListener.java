/*
 * Callback passed to MoPub.initializeSdk; once MoPub finishes, it records the task's id in
 * MoPubSettings and tracks success using the start time taken before the SDK call, so the duration
 * covers the asynchronous init.
 */
package com.bc.mediation.init;

import com.bc.mediation.core.Tracker2;
import com.mopub.common.SdkInitializationListener;

public class MoPubInitListener implements SdkInitializationListener {
    public final MoPubInitTask task;
    public final long startTime;

    public MoPubInitListener(MoPubInitTask task, long timeStamp) {
        this.task = task;
        this.startTime = timeStamp;
    }

    public void onInitializationFinished() {
        MoPubSettings.setAppId(task.config.getValue());
        Tracker2.trackMInitSuccess(task.context, task.config, this.startTime);
    }
}
