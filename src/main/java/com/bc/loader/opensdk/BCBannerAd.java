package com.bc.loader.opensdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.bc.loader.listener.BannerAdListener;

/**
 * A banner ad (BannerAdView) and its builder, written from BannerAdView.BannerAdBuilder and
 * AdViewCreator. Set the values through the setters, then build() and create().
 */
public interface BCBannerAd {

    void create();

    interface Builder {

        void setPosId(String posId);

        void setActivity(Activity activity);

        void setAdSize(int width, int height);

        void setContainer(ViewGroup container);

        void setListener(BannerAdListener listener);

        void setTimeout(long timeout);

        BCBannerAd build();
    }
}
