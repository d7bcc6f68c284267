/*
 * Decorator that re-posts every NativeAdListener callback through BcAds.runOnUiThread to the
 * wrapped listener; BcNative puts the app's listener inside it. Each argument is a final parameter
 * so the Runnable can still read it after the call returns. A throw from the app's listener is
 * caught inside the Runnable and logged, so it never escapes into whatever runs the posted task.
 */
package com.bc.mediation.sdk.ad.nativead;

import android.util.Log;

import com.bc.mediation.sdk.BcAds;

public class NativeAdListenerUIWrapper implements NativeAdListener{
    /**
     * Receives the forwarded calls; if it were null, each Runnable would throw a
     * NullPointerException that its own catch logs.
     */
    public NativeAdListener listener;

    public NativeAdListenerUIWrapper(NativeAdListener listener){
        this.listener=listener;
    }

    @Override
    public void onADFail(final String errorCode) {
        BcAds.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onADFail(errorCode);
                }catch(Throwable t){
                    // Only the message is logged, under tag "baice"; the stack trace is not
                    // recorded.
                    Log.d("baice","error:"+t.getMessage());
                }
            }
        } );
    }

    @Override
    public void onADLoad(final BcNativeAd nativeAd) {
        BcAds.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onADLoad(nativeAd);
                }catch(Throwable t){
                    Log.d("baice","error:"+t.getMessage());
                }
            }
        } );
    }

    @Override
    public void onClick(final String id) {
        BcAds.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onClick(id);
                }catch(Throwable t){
                    Log.d("baice","error:"+t.getMessage());
                }
            }
        } );
    }

    @Override
    public void onImpression(final String id) {
        BcAds.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onImpression(id);
                }catch(Throwable t){
                    Log.d("baice","error:"+t.getMessage());
                }
            }
        } );
    }
}
