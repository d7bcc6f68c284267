package com.bc.mediation.adapter.nativead;

import android.view.View;

import com.bc.mediation.core.Logger;
import com.bytedance.sdk.openadsdk.TTNativeAd;

public class ToutiaoNativeAdListener implements TTNativeAd.AdInteractionListener {

    public final ToutiaoNativeAdapter adapter;

    public ToutiaoNativeAdListener(ToutiaoNativeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdShow(TTNativeAd ad) {
        Logger.debug("TT onAdShow isfirst:" + adapter.adReady);
        // An impression is reported only while adReady holds, and the flag is cleared right
        // after. Repeated onAdShow calls for the same ad report nothing until the flag is set
        // again.
        if (adapter.adReady && adapter.manager != null) {
            adapter.manager.onAdImpression(adapter);
        }
        adapter.adReady = false;
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd nativeAd) {
        // Creative clicks and ordinary clicks both report onAdClicked to the adapter's listener.
        if (adapter.manager != null) {
            adapter.manager.onAdClicked(adapter);
        }
    }

    @Override
    public void onAdClicked(View view, TTNativeAd nativeAd) {
        if (adapter.manager != null) {
            adapter.manager.onAdClicked(adapter);
        }
    }

}
