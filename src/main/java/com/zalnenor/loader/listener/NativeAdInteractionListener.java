/*
 * Callbacks for user interaction with a native ad, each passing the ad's info; the two click
 * events also pass the view.
 */
package com.zalnenor.loader.listener;

import android.view.View;

import com.zalnenor.loader.opensdk.BCNativeAdInfo;

public interface NativeAdInteractionListener {

    void onAdClicked(View view, BCNativeAdInfo adInfo);

    void onAdCreativeClick(View view, BCNativeAdInfo adInfo);

    void onAdShow(BCNativeAdInfo adInfo);
}
