package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (AdMob): the ad events the app listens to.
 */
public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
