package com.bc.loader.listener;

/**
 * The callbacks both kinds of splash listener share (SplashViewListener and
 * SpecificSplashViewListener), so that CloverSplashView can keep either in one field.
 */
public interface SplashListener {

    void onAdClick();

    void onAdDismiss(int dismissCode);

    void onAdFailed(int code, String msg);
}
