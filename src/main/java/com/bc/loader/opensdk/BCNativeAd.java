/*
 * Native ad request contract: the Builder takes a position id, an express width and height, an ad
 * count, a timeout and a listener. Its build returns the ad, on which create is then called.
 */
package com.bc.loader.opensdk;

import com.bc.loader.listener.NativeAdListener;

public interface BCNativeAd {

    void create();

    interface Builder {

        BCNativeAd build();

        void setPosId(String posId);

        void setAdSize(int expressWidth, int expressHeight);

        void setAdCount(int count);

        void setTimeout(long timeout);

        void setListener(NativeAdListener adListener);
    }
}
