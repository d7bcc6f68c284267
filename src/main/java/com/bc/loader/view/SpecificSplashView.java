/*
 * Splash ad interface: the caller creates it at an express size, reports custom timer expiry and
 * custom skip clicks, and destroys it. Its Builder takes a position id, timeout, skip and
 * countdown flags, a container, an Activity and a listener, and builds a CloverSplashView.
 */
package com.bc.loader.view;

import android.app.Activity;
import android.view.ViewGroup;

import com.bc.loader.listener.SpecificSplashViewListener;
import com.bc.loader.splash.CloverSplashView;

/**
 * @descprition:开屏交互
 */
public interface SpecificSplashView {
    void create(int expWidth, int expHeight);

    void onCustomTimerOver();

    void onCustomSkipClick();

    void onDestroy();

    interface Builder {
        void setPosId(String posId);

        void setTimeout(long timeout);

        void showSDKSkip(boolean showSkipBtn);

        void showCountdown(boolean showCountDown);

        void setContainer(ViewGroup container);

        void setActivity(Activity activity);

        void setListener(SpecificSplashViewListener adListener);

        CloverSplashView build();
    }
}
