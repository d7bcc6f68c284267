package com.zalnenor.loader.view;

import android.app.Activity;
import android.view.ViewGroup;

import com.zalnenor.loader.listener.SpecificSplashViewListener;

/**
 * A splash ad that its host shows itself (SpecificSplashAd) and its builder; the feed's twin of
 * com.bc.loader.view.SpecificSplashView with the feed's listener and ad type. The position id is
 * set through AdView.Builder.setPosId.
 */
public interface SpecificSplashView {

    /**
     * Expected width first, then height.
     */
    void create(int expWidth, int expHeight);

    void onCustomTimerOver();

    void onCustomSkipClick();

    interface Builder {

        void setActivity(Activity activity);

        void setContainer(ViewGroup container);

        void setTimeout(long timeout);

        void setListener(SpecificSplashViewListener listener);

        SpecificSplashView build();
    }
}
