/*
 * Wraps one feed ad from the TT SDK as a mediation native ad. bindView starts a load for a single
 * ad with this object as the SDK listener. onFeedAdLoad keeps the first returned ad in feedAd and
 * tells the manager it loaded, and onError reports a failure instead. renderAdView then fills a
 * BcAdLayout from feedAd and registers it for clicks, while getNativeAdInfo returns the same
 * fields as plain data. destroy drops context, manager and feedAd, so later renders return null
 * and later SDK callbacks no longer reach a manager.
 */
package com.bc.mediation.adapter.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;

import java.util.ArrayList;
import java.util.List;

public class ToutiaoNativeAdapter extends NativeAdWrapper implements TTAdNative.FeedAdListener {


    /**
     * Set only by onFeedAdLoad and cleared by destroy; while it is null, renderAdView and
     * getNativeAdInfo both return null.
     */
    public TTFeedAd feedAd;
    public boolean adReady = true;

    public ToutiaoNativeAdapter(Context context, String adId, AdUnit placement, NativeAdManager manager) {
        super(context, adId, placement, manager);
    }


    @Override
    public View renderAdView(BcNativeAd BcNativeAd, ViewBinder binder, View convertView) {
        if (feedAd == null) {
            return null;
        }

        BcAdLayout adViewLayout;
        // A recycled view is reused only if it is a BcAdLayout tagged with this adapter's platform
        // name ("toutiao"); a view tagged by another adapter is replaced with a fresh inflation,
        // which init tags for this platform.
        if (convertView instanceof BcAdLayout && getPlatformName().equals(((BcAdLayout) convertView).name)) {
            Logger.debug("TT have usable convertView");
            adViewLayout = (BcAdLayout) convertView;
        } else {
            Logger.debug("TT have not usable convertView");
            // Inflated with no root and attachToRoot false, so the caller decides where the
            // returned view is attached.
            View inflatedView = LayoutInflater.from(context).inflate(binder.layoutId, null, false);
            if (inflatedView instanceof BcAdLayout) {
                adViewLayout = (BcAdLayout) inflatedView;
                adViewLayout.init(getAdId(), getPlatformName(), binder);
            } else {
                Logger.debug("TT View is not BcAdLayout");
                return null;
            }
        }

        // 缺少必要元素，不展示
        if (adViewLayout.title == null || adViewLayout.button == null || adViewLayout.media == null) {
            Logger.debug("necessary elements is null");
            return null;
        }

        // Text slots with an empty SDK value are hidden with INVISIBLE, which keeps their space in
        // the layout and stops stale text from a recycled view from showing.
        if (adViewLayout.title != null) {
            String name = feedAd.getTitle();
            if (!TextUtils.isEmpty(name)) {
                adViewLayout.title.setVisibility(View.VISIBLE);
                adViewLayout.title.setText(name);
            } else {
                adViewLayout.title.setVisibility(View.INVISIBLE);
            }
        }

        if (adViewLayout.text != null) {
            String description = feedAd.getDescription();
            if (!TextUtils.isEmpty(description)) {
                adViewLayout.text.setVisibility(View.VISIBLE);
                adViewLayout.text.setText(description);
            } else {
                adViewLayout.text.setVisibility(View.INVISIBLE);
            }
        }

        if (adViewLayout.button != null) {
            String callToAction = feedAd.getButtonText();
            if (!TextUtils.isEmpty(callToAction)) {
                adViewLayout.button.setVisibility(View.VISIBLE);
                adViewLayout.button.setText(callToAction);
            } else {
                adViewLayout.button.setVisibility(View.INVISIBLE);
            }
        }

        if (adViewLayout.icon != null) {
            TTImage icon = feedAd.getIcon();
            // An icon that is null, fails isValid or has an empty URL hides the icon slot instead
            // of loading anything.
            if (icon == null || !icon.isValid() || TextUtils.isEmpty(icon.getImageUrl())) {
                adViewLayout.icon.setVisibility(View.INVISIBLE);
            } else {
                ImageView iconImageView;
                if (adViewLayout.icon.getIcon() instanceof ImageView) {
                    iconImageView = (ImageView) adViewLayout.icon.getIcon();
                    // A reused ImageView is cleared to the transparent drawable first, so a
                    // recycled view does not show the previous ad's icon while Glide loads the new
                    // one.
                    iconImageView.setImageDrawable(TRANSPARENT_DRAWABLE);
                } else {
                    iconImageView = new ImageView(context);
                    adViewLayout.icon.setIcon(iconImageView);
                }
                adViewLayout.icon.setVisibility(View.VISIBLE);
                Glide.with(context).load(icon.getImageUrl()).into(iconImageView);
            }
        }

        if (adViewLayout.media != null) {
            // Media starts hidden and becomes visible only once an image or the SDK's video view
            // is placed in it; any other image mode leaves it hidden.
            adViewLayout.media.setVisibility(View.INVISIBLE);
            int mode = feedAd.getImageMode();
            // 图片类广告
            if (mode == 16
                    || mode == 2
                    || mode == 3
                    || mode == 4) {
                // Only the first entry of the image list is shown, and only when it passes
                // isValid.
                if (feedAd.getImageList() != null && !feedAd.getImageList().isEmpty()) {
                    TTImage image = feedAd.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        ImageView mainImageView;
                        if (adViewLayout.media.getMedia() instanceof ImageView) {
                            Logger.debug("TT have media view");
                            mainImageView = (ImageView) adViewLayout.media.getMedia();
                            mainImageView.setImageDrawable(TRANSPARENT_DRAWABLE);
                        } else {
                            mainImageView = new ImageView(context);
                            adViewLayout.media.setMedia(mainImageView);
                        }
                        adViewLayout.media.setVisibility(View.VISIBLE);
                        Glide.with(context).load(image.getImageUrl()).into(mainImageView);
                    }
                }
            } else if (mode == 5) {
                // 视频广告
                View adView = feedAd.getAdView();
                if (adView != null) {
                    // An Android view can have only one parent, so the SDK's view is detached from
                    // any previous container before being placed here; removeAllViews clears every
                    // child of that container, not just this view.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeAllViews();
                    }
                    adViewLayout.media.setMedia(adView);
                    adViewLayout.media.setVisibility(View.VISIBLE);
                }
            }
        }

        if (feedAd.getAdLogo() != null) {
            ImageView privacyView;
            // The existing privacy view is reused only when the layout is tagged for this platform
            // and already holds an ImageView; otherwise a new ImageView sized 15dp square is
            // installed, with the size written into its layout params.
            if (adViewLayout.name.equals(getPlatformName()) && adViewLayout.privacy instanceof ImageView) {
                privacyView = (ImageView) adViewLayout.privacy;
            } else {
                privacyView = new ImageView(context);
                adViewLayout.setPrivacyView(privacyView);
                int size = DensityUtils.dp2px(context, 15.0F);
                privacyView.getLayoutParams().width = size;
                privacyView.getLayoutParams().height = size;
            }
            privacyView.setVisibility(View.VISIBLE);
            privacyView.setImageBitmap(feedAd.getAdLogo());
            privacyView.bringToFront();
        } else {
            // With no ad logo the privacy view is set to null instead of leaving an earlier
            // platform's logo in place.
            adViewLayout.setPrivacyView(null);
        }

        // The whole layout is registered as the clickable area and only the button as the creative
        // view; click events go to a ToutiaoNativeAdListener built around this adapter.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adViewLayout);

        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(adViewLayout.button);

        feedAd.registerViewForInteraction(adViewLayout, clickableViews, creativeViews, new ToutiaoNativeAdListener(this));
        adViewLayout.reset(getPlatformName());
        return adViewLayout;
    }

    @Override
    public void bindView(ViewBinder binder) {
        // Despite its name, this starts an ad request and does not use the binder: the slot asks
        // for one ad, accepts 640x320 images, allows deep links, and takes its code id from the
        // placement's getVideoUrl() value.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placement.getVideoUrl())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(1)
                .build();

        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        // Without an SDK ad manager the failure goes to the manager at once; otherwise the result
        // arrives later through onError or onFeedAdLoad on this object.
        if (ttAdManager == null) {
            if (manager != null) manager.onAdFailed(this, "TTAdManager is null");
        } else {
            ttAdManager.createAdNative(context).loadFeedAd(adSlot, this);
        }
    }

    @Override
    public String getPlatformName() {
        return "toutiao";
    }

    @Override
    public void destroy() {
        // Clearing these fields makes every later manager callback a no-op and makes renderAdView
        // return null.
        context = null;
        manager = null;
        this.feedAd = null;
    }

    @Override
    public NativeAdInfo getNativeAdInfo() {
        if (feedAd == null) {
            return null;
        }
        NativeAdInfo.Builder builder = new NativeAdInfo.Builder();
        // Title, description and button text are copied as returned, even when empty, while the
        // icon and image URLs are added only for images that pass isValid.
        builder.title(feedAd.getTitle())
                .text(feedAd.getDescription())
                .callToActionText(feedAd.getButtonText());
        TTImage icon = feedAd.getIcon();
        if (icon != null && icon.isValid()) {
            builder.iconUrl(icon.getImageUrl());
        }
        if (feedAd.getImageList() != null && !feedAd.getImageList().isEmpty()) {
            TTImage image = feedAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                builder.imageUrl(image.getImageUrl());
            }
        }
        return builder.build();
    }

    //=====ttFeedAdListener=====
    @Override
    public void onError(int errorCode, String errorMessage) {
        // Only the error code goes into the message passed to the manager; the SDK's error text is
        // only logged.
        String message = "TT errorCode : " + errorCode;
        Logger.debug(message + ",errorMessage : " + errorMessage);
        if (manager != null) manager.onAdFailed(this, message);
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> list) {
        // Only the first ad in the list is kept. The manager hears onAdLoaded even when the list
        // is null or empty, and in that case feedAd keeps whatever value it had before.
        if (list != null && !list.isEmpty()) {
            feedAd = list.get(0);
        }

        if (manager != null) manager.onAdLoaded(this);

    }
}
