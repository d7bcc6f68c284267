/*
 * Creates concrete ad builders from one shared instance, passing each the stored Context. Splash
 * and specific-splash builders come from CloverSplashView, the banner builder from BannerAdView
 * and the native builder from NativeAdLoader.
 */
package com.bc.loader.view;

import android.content.Context;

import com.bc.loader.banner.BannerAdView;
import com.bc.loader.nativeAd.NativeAdLoader;
import com.bc.loader.opensdk.BCBannerAd;
import com.bc.loader.opensdk.BCNativeAd;
import com.bc.loader.splash.CloverSplashView;

public class AdViewCreator {

    public Context mContext;

    public AdViewCreator(Context context) {
        this.mContext = context;
    }

    public static AdViewCreator instance;

    /**
     * Creates the shared instance on first use, keeping the Context from that first call; contexts
     * passed on later calls are ignored.
     */
    public static AdViewCreator getInstance(Context context) {
        if (instance == null) {
            instance = new AdViewCreator(context);
        }
        return instance;
    }

    /**
     * 开屏广告
     */
    public SplashView.Builder createSplashViewBuilder() {
        return new CloverSplashView.SplashViewBuilder(mContext);
    }

    /**
     * 开屏广告
     */
    public SpecificSplashView.Builder createSpecificSplashViewBuilder() {
        return new CloverSplashView.SpecificSplashViewBuilder(mContext);
    }

    /**
     * 横幅广告
     */
    public BCBannerAd.Builder createBannerAdBuilder() {
        return new BannerAdView.BannerAdBuilder(mContext);
    }

    /**
     * 原生广告
     */
    public BCNativeAd.Builder createNativeAdBuilder() {
        return new NativeAdLoader.Builder2(mContext);
    }
}
