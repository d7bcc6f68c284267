/*
 * Factory contract that produces banner, native and splash ad builders, each created from an
 * Android Context.
 */
package com.bc.loader.opensdk;

import android.content.Context;

import com.bc.loader.view.SplashView;

public interface BCAdViewCreator {


    BCBannerAd.Builder createBannerAdBuilder(Context context);

    BCNativeAd.Builder createNativeAdBuilder(Context context);

    SplashView.Builder createSplashViewBuilder(Context context);

}
