package com.bc.loader.listener;

import android.view.ViewGroup;

/**
 * Listener of a splash ad whose container is handed over only when the ad is ready: onAdShow gives
 * an AdShowHandle (and the ad title), and the receiver passes its container through it. Written
 * from CloverSplashView, shaped like com.zalnenor.loader.listener.SpecificSplashViewListener.
 */
public interface SpecificSplashViewListener extends SplashListener {

    void onAdShow(AdShowHandle handle, String title);

    interface AdShowHandle {
        void setContainer(ViewGroup container);
    }
}
