/*
 * Defers GDT ad setup until the rendered BcAdLayout is attached to a window. On attach it binds
 * the video MediaView, if the ad is a video, and registers the resume listener through the
 * adapter. Any failure is logged and swallowed. Detaching does nothing, so each attach repeats the
 * binding and the registration.
 */
package com.bc.mediation.adapter.nativead;

import android.view.View;

import com.bc.mediation.core.Logger;
import com.bc.mediation.sdk.ad.nativead.view.BcAdLayout;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;

public class NativeAdAttachListener implements View.OnAttachStateChangeListener {


    public final GdtNativeAd adapter;
    public final MediaView mediaView;
    public final BcAdLayout adLayout;

    public NativeAdAttachListener(GdtNativeAd adapter, MediaView mediaView, BcAdLayout adLayout) {
        this.adapter = adapter;
        this.mediaView = mediaView;
        this.adLayout = adLayout;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        try {
            Logger.debug("GDT onViewAttachedToWindow,id:" + adapter.getAdId());
            // Nothing is bound once the adapter has been destroyed or never loaded an ad.
            if (GdtNativeAd.getNativeAd(adapter) == null) {
                return;
            }
            // The media view is bound only for the video pattern type and only when renderAdView
            // created one, using default video options.
            if (mediaView != null && GdtNativeAd.getNativeAd(adapter).getAdPatternType() == 2) {
                GdtNativeAd.getNativeAd(adapter).bindMediaView(mediaView,
                        new VideoOption.Builder().build(), null);
            }
            GdtNativeAd.attachLifeListener(adapter, adLayout);
        } catch (Throwable th) {
            Logger.debug("GDT onViewAttachedToWindow error", th);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {

    }
}
