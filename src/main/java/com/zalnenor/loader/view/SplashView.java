package com.zalnenor.loader.view;

import android.app.Activity;
import android.view.ViewGroup;

import com.zalnenor.loader.listener.SplashViewListener;

/**
 * A splash ad of the news feed's loader (SplashAd) and its builder; the feed's twin of
 * com.bc.loader.view.SplashView with the feed's listener. Set the values, build(), then create().
 * The position id is set through AdView.Builder.setPosId.
 */
public interface SplashView {

    void create();

    void onCustomSkipClick();

    void onCustomTimerOver();

    interface Builder {

        void setActivity(Activity activity);

        void setContainer(ViewGroup container);

        void setListener(SplashViewListener listener);

        void setTimeout(long timeout);

        void showSDKSkip(boolean show);

        SplashView build();
    }
}
