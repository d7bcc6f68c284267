/*
 * Runnable that passes the stored error string to the listener's onError when run, so
 * BcInitializer can post the failure callback through BcAds.runOnUiThread.
 */
package com.bc.mediation.core;

import com.bc.mediation.sdk.SdkInitListener;

public class InitErrorTask implements Runnable {
    public final BcInitializer owner;
    public final SdkInitListener listener;
    public final String error;

    public InitErrorTask(BcInitializer owner, SdkInitListener listener, String error) {
        this.owner = owner;
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run() {
        listener.onError(error);
    }
}
