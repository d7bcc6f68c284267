/*
 * Passes GDT native ad exposure and click events to listeners taken from GdtNativeAd's static
 * accessors, forwarding each event only when the accessor checked first returns non-null.
 */
package com.bc.mediation.adapter.nativead;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.comm.util.AdError;

public class QQNativeAdListener implements NativeADEventListener {

    public final GdtNativeAd ad;

    public QQNativeAdListener(GdtNativeAd ad) {
        this.ad = ad;
    }

    @Override
    public void onADExposed() {
        if (GdtNativeAd.getAdListener(this.ad) != null) {
            GdtNativeAd.getImpressionListener(this.ad).onAdImpression(this.ad);
        }
    }

    @Override
    public void onADClicked() {
        if (GdtNativeAd.getClickListener(this.ad) != null) {
            // A click is forwarded as onAdClicked on the object returned by getCloseListener.
            GdtNativeAd.getCloseListener(this.ad).onAdClicked(this.ad);
        }
    }

    @Override
    public void onADError(AdError adError) {

    }

    @Override
    public void onADStatusChanged() {

    }
}
