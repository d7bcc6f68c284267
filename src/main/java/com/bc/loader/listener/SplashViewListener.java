package com.bc.loader.listener;

/**
 * Listener of a splash ad placed in the container given to the builder: the shared splash
 * callbacks plus onAdShow, as com.zalnenor.loader.listener.SplashViewListener.
 */
public interface SplashViewListener extends SplashListener {

    void onAdShow();
}
