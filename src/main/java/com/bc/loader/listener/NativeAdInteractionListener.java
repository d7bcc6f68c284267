package com.bc.loader.listener;

import android.view.View;

import com.bc.loader.opensdk.BCNativeAdInfo;

/**
 * Clicks and impressions of one native ad (NativeAdInfo2). onAdShow also tells whether this is the
 * ad's first impression.
 */
public interface NativeAdInteractionListener {

    void onAdClicked(View view, BCNativeAdInfo adInfo);

    void onAdCreativeClick(View view, BCNativeAdInfo adInfo);

    void onAdShow(BCNativeAdInfo adInfo, boolean isFirst);
}
