/*
 * Immutable record of one loaded native ad: it is handed to onADLoad and passed back into
 * BcNative's rendering and validity calls, with every field fixed at construction and exposed both
 * directly and through getters.
 */
package com.bc.mediation.sdk.ad.nativead;

import com.bc.mediation.sdk.bean.NativeAdInfo;

public class BcNativeAd {
    public final String id;
    public final String mid;
    public final NativeAdInfo info;
    public final long expire_time; //生存周期


    public BcNativeAd(String id,String mid,NativeAdInfo info,long expire_time) {
        super();

        this.id=id;
        this.mid=mid;
        this.info=info;
        this.expire_time=expire_time;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public String getId() {
        return id;
    }

    public NativeAdInfo getInfo() {
        return info;
    }

    public String getMid() {
        return mid;
    }
}
