package com.bc.loader.opensdk;

import android.content.Context;

import com.bc.loader.nativeAd.NativeAdLoader;

/**
 * The own ad loader's entry for code outside it (the mediation's BaiceNativeAdapter): hands out a
 * native ad builder made with the Context passed in, the same builder
 * AdViewCreator.createNativeAdBuilder gives.
 */
public class BCAdManager {

    public static final BCAdManager instance = new BCAdManager();

    public static BCAdManager get() {
        return instance;
    }

    public BCNativeAd.Builder createNativeAdBuilder(Context context) {
        return new NativeAdLoader.Builder2(context);
    }
}
