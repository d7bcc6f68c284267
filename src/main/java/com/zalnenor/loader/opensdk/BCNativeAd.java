package com.zalnenor.loader.opensdk;

import com.zalnenor.loader.listener.NativeAdListener;

/**
 * A native ad request of the news feed's loader (NativeAd) and its builder; the feed's twin of
 * com.bc.loader.opensdk.BCNativeAd with the feed's listener. Set the values, build(), then
 * create(). The position id is set through AdView.Builder.setPosId.
 */
public interface BCNativeAd {

    void create();

    interface Builder {

        void setAdCount(int count);

        /**
         * Width comes first, then height.
         */
        void setAdSize(int width, int height);

        void setListener(NativeAdListener listener);

        void setTimeout(long timeout);

        BCNativeAd build();
    }
}
