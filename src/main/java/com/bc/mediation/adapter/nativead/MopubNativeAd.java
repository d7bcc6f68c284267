/*
 * Adapts one MoPub static native ad to the mediation layer's NativeAdWrapper. bindView builds a
 * MoPub ViewBinder that maps fixed view ids and the caller's title, text and call-to-action ids,
 * then requests an ad; onNativeLoad or onNativeFail reports the outcome to the NativeAdManager.
 * renderAdView prepares a BcAdLayout by stamping those same ids onto its root, icon, media and
 * privacy views, so MoPub's renderer can find and fill them. MopubNativeEventListener forwards
 * impressions and clicks back through the static accessors.
 */
package com.bc.mediation.adapter.nativead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bc.mediation.nativead.manager.NativeAdManager;
import com.bc.mediation.nativead.manager.NativeAdWrapper;
import com.bc.mediation.cache.AdUnit;
import com.bc.mediation.core.Logger;
import app.context.util.DensityUtils;
import com.bc.mediation.sdk.ad.nativead.BcNativeAd;
import com.bc.mediation.sdk.ad.nativead.ViewBinder;
import com.bc.mediation.sdk.ad.nativead.view.BcAdLayout;
import com.bc.mediation.sdk.bean.NativeAdInfo;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.StaticNativeAd;

import java.util.concurrent.atomic.AtomicInteger;

public class MopubNativeAd extends NativeAdWrapper implements MoPubNative.MoPubNativeNetworkListener {
    /**
     * Shared by every instance; it is seeded to 1 in the static block before the id fields below
     * take their values.
     */
    public static final AtomicInteger idCounter;

    // Hands out view ids in the range 1..0x00FFFFFF.
    public static int nextId() {
        while (true) {
            // Compare-and-set loop: it retries if another thread advanced the counter in between.
            // It returns the old value, so a counter at 0x00FFFFFF returns 0x00FFFFFF and leaves 1
            // behind.
            final int result = idCounter.get();
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (idCounter.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    static {
        idCounter = new AtomicInteger(1);
    }

    /**
     * Static initialisers run in textual order after the counter is seeded, so these ids come out
     * as 1, 2, 3 and 4, and they stay fixed for the process.
     */
    public final static int layoutId = nextId();
    public final static int iconId = nextId();
    public final static int mediaId = nextId();
    public final static int privacyId = nextId();

    /**
     * Each accessor returns the same manager field, which destroy() nulls.
     */
    public static NativeAdManager getAdListener(MopubNativeAd adapter) {
        return adapter.manager;
    }

    public static NativeAdManager getImpressionListener(MopubNativeAd adapter) {
        return adapter.manager;
    }

    public static NativeAdManager getClickListener(MopubNativeAd adapter) {
        return adapter.manager;
    }

    public static NativeAdManager getCloseListener(MopubNativeAd adapter) {
        return adapter.manager;
    }

    public MoPubNative moPubNative;
    /**
     * Set by onNativeLoad and cleared by destroy(); renderAdView and getNativeAdInfo bail out
     * while it is null.
     */
    public NativeAd nativeAd;

    public MopubNativeAd(Context context, String adId, AdUnit placement, NativeAdManager manager) {
        super(context, adId, placement, manager);
    }

    @Override
    public View renderAdView(BcNativeAd nativeAd, ViewBinder viewBinder, View convertView) {
        if (this.nativeAd == null) {
            return null;
        }
        BcAdLayout adView;
        if (convertView instanceof BcAdLayout) {
            // A recycled BcAdLayout is reused only if it was last initialised for this platform's
            // name; layouts from other platforms are re-inflated.
            if (getPlatformName().equals(((BcAdLayout) convertView).name)) {
                Logger.debug("mopub have usable convertView");
                adView = (BcAdLayout) convertView;
            } else {
                Logger.debug("mopub have not usable convertView");
                View view = LayoutInflater.from(context).inflate(viewBinder.layoutId, null, false);
                if (!(view instanceof BcAdLayout)) {
                    Logger.debug("mopub View is not BcAdLayout");
                    return null;
                }
                adView = (BcAdLayout) view;
                adView.init(getAdId(), getPlatformName(), viewBinder);
            }
        } else {
            Logger.debug("mopub have not usable convertView");
            View view = LayoutInflater.from(context).inflate(viewBinder.layoutId, null, false);
            if (!(view instanceof BcAdLayout)) {
                Logger.debug("mopub View is not BcAdLayout");
                return null;
            }
            adView = (BcAdLayout) view;
            adView.init(getAdId(), getPlatformName(), viewBinder);
        }
        // The root id must equal the layoutId given to the MoPub ViewBinder in bindView.
        adView.setId(layoutId);

        if (adView.title == null || adView.button == null || adView.media == null) {
            Logger.debug("necessary elements is null");
            return null;
        }

        if (adView.icon != null) {
            ImageView imageView;
            if (adView.icon.getIcon() instanceof ImageView) {
                imageView = (ImageView) adView.icon.getIcon();
                imageView.setImageDrawable(TRANSPARENT_DRAWABLE);
            } else {
                imageView = new ImageView(context);
                adView.icon.setIcon(imageView);
            }
            // Gives the icon the id registered as iconImageId, so MoPub's renderer places the icon
            // image here.
            imageView.setId(iconId);
            adView.icon.setVisibility(View.VISIBLE);
        }

        if (adView.media != null) {
            ImageView imageView;
            if (adView.media.getMedia() instanceof ImageView) {
                Logger.debug("mopub have media view");
                imageView = (ImageView) adView.media.getMedia();
                imageView.setImageDrawable(TRANSPARENT_DRAWABLE);
            } else {
                imageView = new ImageView(context);
                adView.media.setMedia(imageView);
            }
            // Gives the media view the id registered as mainImageId.
            imageView.setId(mediaId);
            adView.media.setVisibility(View.VISIBLE);
        }

        ImageView imageView;
        // The privacy ImageView is reused only on a layout already set up for this platform;
        // otherwise a new one is attached and sized to a 15dp square.
        if (adView.name.equals(getPlatformName()) && adView.privacy instanceof ImageView) {
            imageView = (ImageView) adView.privacy;
        } else {
            imageView = new ImageView(context);
            adView.setPrivacyView(imageView);
            int width = DensityUtils.dp2px(context, 15.0F);
            imageView.getLayoutParams().width = width;
            imageView.getLayoutParams().height = width;
        }
        imageView.setId(privacyId);
        imageView.setVisibility(View.VISIBLE);
        imageView.bringToFront();

        // prepare(adView) comes before renderAdView(adView), which fills the views the ViewBinder
        // ids locate.
        this.nativeAd.prepare(adView);
        this.nativeAd.renderAdView(adView);

        // A new event listener is set on every render.
        this.nativeAd.setMoPubNativeEventListener(new MopubNativeEventListener(this));

        adView.reset(getPlatformName());

        return adView;
    }

    @Override
    public void bindView(ViewBinder viewBinder) {
        // Title, text and call-to-action ids come from the caller's binder; the layout, icon, main
        // image and privacy ids are the static ones that renderAdView applies.
        com.mopub.nativeads.ViewBinder viewBinder2 = new com.mopub.nativeads.ViewBinder.Builder(layoutId)
                .titleId(viewBinder.titleId)
                .textId(viewBinder.textId)
                .iconImageId(iconId)
                .mainImageId(mediaId)
                .privacyInformationIconImageId(privacyId)
                .callToActionId(viewBinder.callToActionId)
                .build();
        final MoPubStaticNativeAdRenderer staticNativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder2);
        // placement.getVideoUrl() is passed as MoPubNative's ad unit argument, and this object
        // receives the load result.
        this.moPubNative = new MoPubNative(context, placement.getVideoUrl(), this);
        moPubNative.registerAdRenderer(staticNativeAdRenderer);
        moPubNative.makeRequest();
    }

    @Override
    public String getPlatformName() {
        return "mopub";
    }

    @Override
    public void destroy() {
        // Nulling manager makes later load and event callbacks skip notification; the request
        // object and the ad are both destroyed.
        context = null;
        manager = null;
        if (moPubNative != null) {
            moPubNative.destroy();
            moPubNative = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public NativeAdInfo getNativeAdInfo() {
        // Info is available only for a loaded ad whose base ad is a StaticNativeAd; any other kind
        // yields null.
        if (nativeAd == null || nativeAd.getBaseNativeAd() == null
                || !(nativeAd.getBaseNativeAd() instanceof StaticNativeAd)) {
            return null;
        }
        StaticNativeAd baseNativeAd = (StaticNativeAd) nativeAd.getBaseNativeAd();
        NativeAdInfo.Builder builder = new NativeAdInfo.Builder();
        builder.title(baseNativeAd.getTitle())
                .text(baseNativeAd.getText())
                .callToActionText(baseNativeAd.getCallToAction())
                .iconUrl(baseNativeAd.getIconImageUrl())
                .imageUrl(baseNativeAd.getMainImageUrl());
        return builder.build();
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
        // Only the error code's string form goes to the manager.
        String errorMessage = "MoPub errorCode : " + errorCode.toString();
        if (manager != null) {
            manager.onAdFailed(this, errorMessage);
        }
    }

    @Override
    public void onNativeLoad(NativeAd nativeAd) {
        // The ad is stored before the manager is notified, so a manager that renders right away
        // sees it.
        this.nativeAd = nativeAd;
        if (manager != null) {
            manager.onAdLoaded(this);
        }
    }
}
