/*
 * Abstract base for one ad network's native ad in a NativeAdManager load; it holds the ad id and
 * the owning manager next to the context and placement fields of its base class. Subclasses supply
 * view binding, rendering, cleanup and the loaded ad data.
 */
package com.bc.mediation.nativead.manager;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.bc.mediation.adapter.nativead2.BaseAdapterTask;
import com.bc.mediation.cache.AdUnit;
import com.bc.mediation.sdk.ad.nativead.BcNativeAd;
import com.bc.mediation.sdk.ad.nativead.ViewBinder;
import com.bc.mediation.sdk.bean.NativeAdInfo;

public abstract class NativeAdWrapper extends BaseAdapterTask {
    /**
     * Color 0 has zero alpha, so this drawable is fully transparent.
     */
    public static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(0);
    public String adId;
    public NativeAdManager manager;

    public NativeAdWrapper(Context context, String adId, AdUnit placement, NativeAdManager manager){
        this.context = context;
        this.adId = adId;
        this.placement = placement;
        this.manager = manager;
    }

    public String getAdId(){
        return this.adId;
    }
    public abstract void bindView(ViewBinder viewBinder);

    public abstract View renderAdView(BcNativeAd ad, ViewBinder viewBinder,View convertView);
    public abstract void destroy();
    /**
     * NativeAdManager treats a null return as a failed load and marks the wrapper done, even after
     * onAdLoaded.
     */
    public abstract NativeAdInfo getNativeAdInfo();
}
