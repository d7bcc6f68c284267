/*
 * Splash ad callbacks in which onAdShow supplies a handle for setting the container view plus a
 * class name, alongside click, dismiss and failure events.
 */
package com.zalnenor.loader.listener;

import android.view.ViewGroup;

public interface SpecificSplashViewListener {

    void onAdShow(AdShowHandle handle, String willClassName);

    void onAdClick();

    void onAdDismiss(int dismissCode);

    void onAdFailed(int code, String msg);


    interface AdShowHandle {
        void setContainer(ViewGroup container);
    }
}
