/*
 * Native-ad entry point for one placement that hands all real work to a BcNativeEvent obtained
 * from NativeAds.loadNativeAd. The context is held weakly, and a non-null app listener is wrapped
 * in NativeAdListenerUIWrapper before it reaches the event. The event is created in the
 * constructor when context and binder are present, or lazily on the first loadAd. getCacheAd,
 * getNativeAdView and isAdValid only delegate while an event exists and otherwise return null or
 * false. After destroy, the event is gone and loadAd fails with "2008".
 */
package com.bc.mediation.sdk.ad.nativead;

import android.content.Context;
import android.view.View;

import com.bc.mediation.core.Logger;
import com.bc.mediation.core.NativeAds;
import com.bc.mediation.sdk.ad.Ad;

import java.lang.ref.WeakReference;

public class BcNative implements Ad{
    public BcNativeEvent nativeEvent;

    /**
     * Weak so this object does not keep the context alive; loadAd re-reads it each time and fails
     * once it is gone.
     */
    public final WeakReference<Context> mContext;
    public final String placementId;
    public final ViewBinder viewBinder;

    public NativeAdListener listener;

    public BcNative(Context context, String placementId, ViewBinder viewBinder, NativeAdListener listener){
        mContext = new WeakReference<>(context);
        this.placementId=placementId;

        this.viewBinder=viewBinder;

        // A null listener stays null, which is why every failure callback below is guarded by a
        // null check.
        if(listener!=null) {
            this.listener=new NativeAdListenerUIWrapper(listener);
        }

        try {
            Logger.debug(String.format("create BcNative for placement : %s", placementId));
            // The constructor passes false as the last argument, while lazy creation in loadAd
            // passes true; any throw is logged and leaves nativeEvent null so loadAd can retry
            // creation.
            if(context!=null&&viewBinder!=null) {
                nativeEvent = NativeAds.loadNativeAd(context, placementId, this.listener, viewBinder, false);
            }
        }catch (Throwable t){
            Logger.debug("native ad loadNativeEvent error",t);
        }
    }

    @Override
    public void destroy(){
        Logger.debug("native ad destroy");
        // Once cleared, a later loadAd finds no context and reports "2008" instead of loading.
        mContext.clear();
        if(nativeEvent!=null){
            nativeEvent.destroy();
            // Nulling the event makes the getters return null or false rather than calling into a
            // destroyed event.
            nativeEvent=null;
        }
    }

    public BcNativeAd getCacheAd() {
        Logger.debug("native ad getCacheAd");
        if(nativeEvent==null){
            Logger.debug("nativeEvent is null");
            return null;
        }

       return nativeEvent.getCacheAd();
    }

    public View getNativeAdView(BcNativeAd nativeAd,View oldAdView){
        Logger.debug("native ad getNativeAdView");
        if(nativeAd==null){
            Logger.debug("nativeAd is null");
            return null;
        }
        if(nativeEvent==null){
            Logger.debug("nativeEvent is null");
            return null;
        }
        if(viewBinder==null){
            Logger.debug("viewBinder is null");
            return null;
        }
        return  nativeEvent.getNativeAdView(nativeAd,oldAdView);
    }

    public boolean isAdValid(BcNativeAd nativeAd) {
        Logger.debug("native ad isAdValid");
        if(nativeAd==null){
            Logger.debug("nativeAd is null");
            return false;
        }
        if(nativeEvent==null){
            Logger.debug("nativeEvent is null");
            return false;
        }

        return nativeEvent.isAdValid(nativeAd);
    }

    @Override
    public void loadAd() {
        Logger.debug("native ad loadAd");
        Context context = mContext.get();
        if(context==null){
            Logger.debug("context is null");

            if(listener!=null) {
                listener.onADFail("2008");
            }

            return;
        }

        if(viewBinder==null){
            Logger.debug("viewBinder is null");

            if(listener!=null) {
                listener.onADFail("2009");
            }

            return;
        }

        try {
            if (nativeEvent == null) {
                nativeEvent = NativeAds.loadNativeAd(context, placementId, listener, viewBinder, true);
            }
            // If creation still yields null, the method returns without calling load and without
            // any listener callback.
            if(nativeEvent==null) {
                Logger.debug("nativeEvent is null");
                return;
            }
            nativeEvent.load();
        }catch (Throwable t){
            Logger.debug("native ad load error",t);
        }
    }
}
