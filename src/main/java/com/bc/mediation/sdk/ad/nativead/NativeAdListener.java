/*
 * Callbacks for a native ad's load, failure, impression and click.
 */
package com.bc.mediation.sdk.ad.nativead;

public interface NativeAdListener {
    void onADLoad(BcNativeAd nativeAd);
    void onImpression(String id);
    void onClick(String id);
    void onADFail(String errorCode);
}
