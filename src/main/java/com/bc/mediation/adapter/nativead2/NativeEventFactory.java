package com.bc.mediation.adapter.nativead2;

import android.content.Context;

import com.bc.mediation.nativead.manager.CachedNativeAdEvent;
import com.bc.mediation.cache.AdGroup;
import com.bc.mediation.cache2.ConfigLoader;
import com.bc.mediation.core.Logger;
import com.bc.mediation.sdk.ad.nativead.BcNativeEvent;
import com.bc.mediation.sdk.ad.nativead.NativeAdListener;
import com.bc.mediation.sdk.ad.nativead.ViewBinder;

/**
 * Builds the native ad event for a position. Positions whose AdGroup has type "original_adv" get a
 * CachedNativeAdEvent built from the context, position id, listener and binder. Any other position
 * gets null, and the listener hears failure code "2003" only when isDefaultCache is true.
 */
public class NativeEventFactory {

    public static final NativeEventFactory INSTANCE = new NativeEventFactory();

    public static NativeEventFactory getInstance() {
        return INSTANCE;
    }

    public BcNativeEvent createNativeEvent(Context context, String posId, NativeAdListener listener, ViewBinder binder, boolean isDefaultCache) {
        AdGroup adGroup = ConfigLoader.findPosition(posId);
        if (adGroup != null && adGroup.getType().equals("original_adv")) {
            Logger.debug(String.format("create native event for placement : %s", posId));
            return new CachedNativeAdEvent(context, posId, listener, binder);
        } else {
            // The failure goes to the listener only when there is one and isDefaultCache is set;
            // either way the caller must handle the null return.
            if (listener != null && isDefaultCache) {
                listener.onADFail("2003");
            }
            return null;
        }
    }
}
