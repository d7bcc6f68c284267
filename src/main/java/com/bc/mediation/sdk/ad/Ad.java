/*
 * Shared lifecycle for ads: start a load, then tear down with destroy.
 */
package com.bc.mediation.sdk.ad;

public interface Ad {
    void loadAd();

    void destroy();
}
