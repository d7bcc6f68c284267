/*
 * Routes native ad loading through one shared static loader that must be set with setLoader first.
 * Until then, loadNativeAd returns null.
 */
package com.bc.mediation.core;

import android.content.Context;

import com.bc.mediation.init.SdkInitializer;
import com.bc.mediation.sdk.ad.nativead.BcNativeEvent;
import com.bc.mediation.sdk.ad.nativead.NativeAdListener;
import com.bc.mediation.sdk.ad.nativead.ViewBinder;

public class NativeAds {

    public static SdkInitializer loader;

    public static BcNativeEvent loadNativeAd(Context context, String placementId, NativeAdListener listener, ViewBinder nativeAdViewBinder, boolean autoLoad) {
        SdkInitializer current = loader;
        if (current == null) {
            // The failure code is sent only when a listener exists and autoLoad is true. Otherwise
            // the caller learns of the failure only from the null result.
            if (listener != null && autoLoad) {
                listener.onADFail("2002");
            }
            return null;
        } else {
            return current.createNativeAd(context, placementId, listener, nativeAdViewBinder, autoLoad);
        }
    }

    public static void setLoader(SdkInitializer loader) {
        NativeAds.loader = loader;
    }

    public static boolean hasLoader(){
        return loader != null;
    }

}
