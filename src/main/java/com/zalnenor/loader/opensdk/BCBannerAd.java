package com.zalnenor.loader.opensdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.zalnenor.loader.listener.BannerAdListener;

/**
 * A banner ad of the news feed's loader (BannerAd) and its builder; the feed's twin of
 * com.bc.loader.opensdk.BCBannerAd with the feed's listener. Set the values, build(), then
 * create(). The position id is set through AdView.Builder.setPosId.
 */
public interface BCBannerAd {

    void create();

    interface Builder {

        void setActivity(Activity activity);

        void setContainer(ViewGroup container);

        void setListener(BannerAdListener listener);

        void setTimeout(long timeout);

        void setAdSize(int width, int height);

        BCBannerAd build();
    }
}
