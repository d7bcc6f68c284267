/*
 * Forwards MoPub impression and click events for one MopubNativeAd to its NativeAdManager. Every
 * accessor it calls returns that same manager field, and the null check skips events arriving
 * after destroy().
 */
package com.bc.mediation.adapter.nativead;

import android.view.View;

import com.mopub.nativeads.NativeAd;

public class MopubNativeEventListener implements NativeAd.MoPubNativeEventListener {

    public final MopubNativeAd adapter;

    public MopubNativeEventListener(MopubNativeAd adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onImpression(View view) {
        if (MopubNativeAd.getAdListener(adapter) != null) {
            MopubNativeAd.getImpressionListener(adapter).onAdImpression(adapter);
        }
    }

    @Override
    public void onClick(View view) {
        if (MopubNativeAd.getClickListener(adapter) != null) {
            MopubNativeAd.getCloseListener(adapter).onAdClicked(adapter);
        }
    }
}
