/*
 * Listens for native ad events for a QuYingAdapter: a loaded ad triggers a full refresh of the
 * adapter, while failures, impressions and clicks are only logged at debug level.
 */
package app.favorites.adapter;

import com.bc.mediation.sdk.ad.nativead.BcNativeAd;
import com.bc.mediation.sdk.ad.nativead.NativeAdListener;
import com.lornelio.browser.adapter.QuYingAdapter;

import app.common.log.Logger;

public class QuYingAdListener implements NativeAdListener {
    public final QuYingAdapter adapter;

    public QuYingAdListener(QuYingAdapter quYingAdapter) {
        this.adapter = quYingAdapter;
    }

    @Override
    public void onADLoad(BcNativeAd bcNativeAd) {
        Logger.debug(new Object[]{"MARTA", "onADLoad"});
        // The refresh rebinds every visible item, not just the ad slot.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onADFail(String errorCode) {
        Logger.debug(new Object[]{"MARTA", "onADFail"});
    }

    @Override
    public void onImpression(String id) {
        Logger.debug(new Object[]{"MARTA", "onImpression" + id});
    }

    @Override
    public void onClick(String id) {
        Logger.debug(new Object[]{"MARTA", "onClick" + id});
    }
}
