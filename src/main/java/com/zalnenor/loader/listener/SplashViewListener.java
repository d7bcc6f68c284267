/*
 * Splash ad callbacks that extend AdListener with a dismiss event carrying a dismiss code.
 */
package com.zalnenor.loader.listener;

public interface SplashViewListener extends AdListener {

    void onAdDismiss(int dismissCode);
}
