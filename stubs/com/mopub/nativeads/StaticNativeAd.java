package com.mopub.nativeads;

/**
 * Stand-in for the MoPub SDK: the content of a static native ad. The stand-in never loads one, so
 * nothing implements it.
 */
public abstract class StaticNativeAd {

    public abstract String getTitle();

    public abstract String getText();

    public abstract String getCallToAction();

    public abstract String getIconImageUrl();

    public abstract String getMainImageUrl();
}
