/*
 * Runnable that calls the listener's onSuccess when run, so BcInitializer can post the success
 * callback through BcAds.runOnUiThread.
 */
package com.bc.mediation.core;

import com.bc.mediation.sdk.SdkInitListener;

public class InitSuccessTask implements Runnable {
    public final BcInitializer owner;
    public final SdkInitListener listener;

    public InitSuccessTask(BcInitializer owner, SdkInitListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onSuccess();
    }
}
