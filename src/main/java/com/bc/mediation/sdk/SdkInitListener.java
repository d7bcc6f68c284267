package com.bc.mediation.sdk;

/**
 * Told on the main thread how BcInitializer.init ended.
 */
public interface SdkInitListener {

    void onSuccess();

    void onError(String error);
}
