/*
 * Relays Baice SDK interaction events for one registered ad view to the adapter's NativeAdManager.
 * Every accessor used here returns the adapter's manager, so each callback is a null check
 * followed by a forward. A general click and a creative (button) click both become onAdClicked,
 * and only the first show (isFirst true) becomes onAdImpression.
 */
package com.bc.mediation.adapter.nativead;

import android.view.View;

import com.bc.loader.listener.NativeAdInteractionListener;
import com.bc.loader.opensdk.BCNativeAdInfo;
import com.bc.mediation.core.Logger;

public class BaiceNativeAdListener implements NativeAdInteractionListener {

    public final BaiceNativeAdapter adapter;

    public BaiceNativeAdListener(BaiceNativeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdClicked(View view, BCNativeAdInfo bcNativeAdInfo) {
        if (BaiceNativeAdapter.getClickGuard(adapter) != null) {
            BaiceNativeAdapter.getClickListener(adapter).onAdClicked(adapter);
        }
    }

    @Override
    public void onAdCreativeClick(View view, BCNativeAdInfo bcNativeAdInfo) {
        if (BaiceNativeAdapter.getImpressionGuard(adapter) != null) {
            BaiceNativeAdapter.getImpressionListener(adapter).onAdClicked(adapter);
        }
    }

    @Override
    public void onAdShow(BCNativeAdInfo bcNativeAdInfo, boolean isFirst) {
        Logger.debug("BC onAdShow isfirst:" + isFirst);

        if (isFirst && BaiceNativeAdapter.getFailureGuard(adapter) != null) {
            BaiceNativeAdapter.getFailureListener(adapter).onAdImpression(adapter);
        }

    }
}
