package com.bc.loader.listener;

/**
 * Listener of a banner ad (BannerAdView), with the callbacks it calls; as the zal AdListener.
 */
public interface BannerAdListener {

    void onAdShow();

    void onAdClick();

    void onAdFailed(int code, String msg);
}
