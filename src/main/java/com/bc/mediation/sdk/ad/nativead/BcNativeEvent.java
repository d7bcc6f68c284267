/*
 * Backend behind BcNative that loads, caches, renders, validates and destroys native ads.
 */
package com.bc.mediation.sdk.ad.nativead;

import android.view.View;

public interface BcNativeEvent {

    BcNativeAd getCacheAd();

    void load();

    void destroy();

    View getNativeAdView(BcNativeAd ad, View oldAdView);

    boolean isAdValid(BcNativeAd nativeAd);
}
