/*
 * Receives AdMob AdListener callbacks for one AdmobNativeAdapter and passes clicks, impressions
 * and load failures to the adapter's NativeAdManager. Each callback first checks the manager
 * through a static accessor, so events that arrive after the adapter's destroy() has cleared it
 * are dropped.
 */
package com.bc.mediation.adapter.nativead;

import com.google.android.gms.ads.AdListener;

public class AdmobAdListener extends AdListener {
    public final AdmobNativeAdapter adapter;

    public AdmobAdListener(AdmobNativeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdClicked() {
        if (AdmobNativeAdapter.getClickGuard(adapter) != null) {
            AdmobNativeAdapter.getClickListener(adapter).onAdClicked(adapter);
        }
    }

    @Override
    public void onAdImpression() {
        if (AdmobNativeAdapter.getImpressionGuard(adapter) != null) {
            AdmobNativeAdapter.getImpressionListener(adapter).onAdImpression(adapter);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {

        // For example, error code 3 reaches the manager as the reason "Admob errorCode : 3".
        String error = "Admob errorCode : " + errorCode;

        if (AdmobNativeAdapter.getFailureGuard(adapter) != null) {
            AdmobNativeAdapter.getFailureListener(adapter).onAdFailed(adapter, error);
        }
    }
}
