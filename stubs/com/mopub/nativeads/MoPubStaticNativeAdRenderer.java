package com.mopub.nativeads;

/**
 * Stand-in for the MoPub SDK: renders static native ads into the views named by a ViewBinder.
 * No ad ever loads here, so it has nothing to render.
 */
public class MoPubStaticNativeAdRenderer {

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
