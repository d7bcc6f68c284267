/*
 * Logs each native ad callback (load, failure, click, impression) under the "AdController" tag and
 * does nothing else. JokeAdManager passes a new instance to the BcNative it builds.
 */
package app.joke.ad;

import android.util.Log;

import com.bc.mediation.sdk.ad.nativead.BcNativeAd;
import com.bc.mediation.sdk.ad.nativead.NativeAdListener;

public final class AdListenerLogger implements NativeAdListener {

    @Override
    public void onADLoad(BcNativeAd ad) {
        // The loaded ad object is appended to the message through its string form.
        Log.d("AdController", "-----onADLoad-----"+ad);


    }

    @Override
    public void onADFail(String errorcode) {
        Log.d("AdController", "-----onADFail-----,errorcode:"+errorcode);
    }

    @Override
    public void onClick(String clickMsg) {
        Log.d("AdController", "-----onClick-----");
    }

    @Override
    public void onImpression(String impressionMsg) {
        Log.d("AdController", "-----onImpression-----");

    }

}
