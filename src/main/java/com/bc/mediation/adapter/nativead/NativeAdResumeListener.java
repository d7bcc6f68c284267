/*
 * Resumes a GDT native ad whenever the headless ResumeDispatchFragment reports that its hosting
 * Activity resumed.
 */
package com.bc.mediation.adapter.nativead;

import com.bc.mediation.nativead.manager.ResumeDispatchFragment;
import com.bc.mediation.core.Logger;

public class NativeAdResumeListener implements ResumeDispatchFragment.ResumeListener {

    public final GdtNativeAd adapter;

    public NativeAdResumeListener(GdtNativeAd adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResume() {
        Logger.debug("GDT onResume,id:" + adapter.getAdId());
        // The ad is re-read on each call, so once destroy() has cleared it the resume does
        // nothing.
        if (GdtNativeAd.getNativeAd(adapter) != null) {
            GdtNativeAd.getNativeAd(adapter).resume();
        }
    }
}
