package com.mopub.nativeads;

import android.view.View;

/**
 * Stand-in for the MoPub SDK: a loaded native ad. The stand-in never loads one, so nothing
 * implements it. getBaseNativeAd returns Object here (BaseNativeAd in the SDK); the app only tests
 * it for StaticNativeAd.
 */
public abstract class NativeAd {

    public abstract Object getBaseNativeAd();

    public abstract void prepare(View view);

    public abstract void renderAdView(View view);

    public abstract void setMoPubNativeEventListener(MoPubNativeEventListener listener);

    public abstract void destroy();

    public interface MoPubNativeEventListener {

        void onImpression(View view);

        void onClick(View view);
    }
}
