package com.bc.loader.view;

import android.app.Activity;
import android.view.ViewGroup;

import com.bc.loader.listener.SplashViewListener;

/**
 * A splash ad shown in the container given to its builder (SplashActivity, pos "677"). Written
 * from its callers, SplashActivity and AdViewCreator, and from the builder that
 * com.bc.loader.splash.CloverSplashView implements; shaped like SpecificSplashView.
 */
public interface SplashView {

    void create();

    interface Builder {
        void setPosId(String posId);

        void setActivity(Activity activity);

        void setContainer(ViewGroup container);

        void setContainer(ViewGroup container, int width, int height);

        void setFullscreen(boolean fullscreen);

        void setListener(SplashViewListener listener);

        void setTimeout(long timeout);

        void showCountdown(boolean showCountDown);

        void showSDKSkip(boolean showSkipBtn);

        SplashView build();
    }
}
