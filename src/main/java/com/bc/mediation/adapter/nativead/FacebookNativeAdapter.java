/*
 * Loads one Facebook Audience Network native ad and renders it inside a NativeAdLayout that wraps
 * a BcAdLayout. bindView creates the NativeAd and starts loading with this class as the listener.
 * Load, error, click and impression callbacks go straight to the manager when it is non-null.
 * renderAdView needs a loaded, still-valid ad and registers interaction again on every call, and
 * destroy() destroys the ad and clears context and manager.
 */
package com.bc.mediation.adapter.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.bc.mediation.nativead.manager.NativeAdManager;
import com.bc.mediation.nativead.manager.NativeAdWrapper;
import com.bc.mediation.cache.AdUnit;
import com.bc.mediation.core.Logger;
import com.bc.mediation.sdk.ad.nativead.BcNativeAd;
import com.bc.mediation.sdk.ad.nativead.ViewBinder;
import com.bc.mediation.sdk.ad.nativead.view.BcAdLayout;
import com.bc.mediation.sdk.bean.NativeAdInfo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeAdapter extends NativeAdWrapper implements NativeAdListener {

    /**
     * A new ad is created by each bindView call; the field is null before that and after
     * destroy().
     */
    public NativeAd nativeAd;

    public FacebookNativeAdapter(Context context, String appId, AdUnit adUnit, NativeAdManager manager) {

        super(context, appId, adUnit, manager);
    }

    @Override
    public String getPlatformName() {
        //渠道 facebook
        return "facebook";
    }

    @Override
    public void bindView(ViewBinder binder) {

        // placement.getVideoUrl() supplies the Facebook placement id.
        this.nativeAd = new NativeAd(context, placement.getVideoUrl());

        this.nativeAd.setAdListener(this);
        this.nativeAd.loadAd();
    }

    @Override
    public View renderAdView(BcNativeAd bcNativeAd, ViewBinder binder, View convertView) {

        // Returns null before the load finishes or once the SDK marks the ad invalidated, so
        // rendering works only after onAdLoaded.
        if (this.nativeAd == null || !this.nativeAd.isAdLoaded() || this.nativeAd.isAdInvalidated()) {
            return null;
        }

        AdIconView iconView = null;
        NativeAdLayout nativeAdView = null;
        MediaView mediaView = null;
        BcAdLayout adLayoutView = null;

        // A convertView is reused only when it is a NativeAdLayout whose first child is a
        // BcAdLayout, which is the shape this method returns.
        if (convertView instanceof NativeAdLayout
                && ((NativeAdLayout) convertView).getChildAt(0) instanceof BcAdLayout) {

            Logger.debug("facebook have usable convertView");

            nativeAdView = (NativeAdLayout) convertView;
            adLayoutView = (BcAdLayout) nativeAdView.getChildAt(0);
        } else {

            Logger.debug("facebook have not usable convertView");

            View layout = LayoutInflater.from(context).inflate(binder.layoutId, null, false);

            if (!(layout instanceof BcAdLayout)) {

                Logger.debug("facebook View is not BcAdLayout");
                return null;
            }

            adLayoutView = (BcAdLayout) layout;
            adLayoutView.init(getAdId(), this.getPlatformName(), binder);

            nativeAdView = new NativeAdLayout(context);
            nativeAdView.addView(adLayoutView);

        }

        //检查必需的视图
        if (adLayoutView.title == null
                || adLayoutView.button == null
                || adLayoutView.media == null) {

            Logger.debug("necessary elements is null");
            return null;
        }

        //解除之前绑定的视图
        this.nativeAd.unregisterView();

        // The unregisterView call above drops the ad's earlier view registration, which is needed
        // when the same ad or a reused view is registered again. clickableViews then collects only
        // the assets that have content.
        List<View> clickableViews = new ArrayList<>();

        //标题
        String title = this.nativeAd.getAdvertiserName();
        // The headline slot shows the advertiser name.
        if (!TextUtils.isEmpty(title)) {
            adLayoutView.title.setVisibility(View.VISIBLE);
            adLayoutView.title.setText(title);

            clickableViews.add(adLayoutView.title);

        } else {
            adLayoutView.title.setVisibility(View.INVISIBLE);
        }

        //描述
        if (adLayoutView.text != null) {

            String text = this.nativeAd.getAdBodyText();
            if (!TextUtils.isEmpty(text)) {
                adLayoutView.text.setVisibility(View.VISIBLE);

                adLayoutView.text.setText(text);
                clickableViews.add(adLayoutView.text);
            } else {
                adLayoutView.text.setVisibility(View.INVISIBLE);
            }
        }

        //行动建议按钮
        if (this.nativeAd.hasCallToAction()) {
            adLayoutView.button.setVisibility(View.VISIBLE);

            adLayoutView.button.setText(this.nativeAd.getAdCallToAction());
            clickableViews.add(adLayoutView.button);
        } else {
            adLayoutView.button.setVisibility(View.INVISIBLE);
        }

        //图标
        if (adLayoutView.icon != null) {

            // Whenever an icon slot exists it becomes visible and holds an AdIconView, which the
            // SDK fills during registration.
            if (adLayoutView.icon.getIcon() instanceof AdIconView) {
                iconView = (AdIconView) adLayoutView.icon.getIcon();
            } else {

                iconView = new AdIconView(context);
                adLayoutView.icon.setIcon(iconView);
            }

            adLayoutView.icon.setVisibility(View.VISIBLE);
        }


        //多媒体
        if (adLayoutView.media.getMedia() instanceof MediaView) {

            Logger.debug("facebook have media view");
            mediaView = (MediaView) adLayoutView.media.getMedia();
        } else {
            mediaView = new MediaView(context);
            adLayoutView.media.setMedia(mediaView);
        }

        // The MediaView, like the AdIconView, is filled by the SDK through
        // registerViewForInteraction rather than here. An AdOptionsView bound to this ad and
        // wrapper becomes the privacy view.
        adLayoutView.media.setVisibility(View.VISIBLE);

        //隐私
        adLayoutView.setPrivacyView(new AdOptionsView(context, nativeAd, nativeAdView));

        //注册可点击的视图
        if (iconView == null) {
            // The overload depends on whether an icon slot exists: without one only the media view
            // is passed, otherwise the AdIconView is passed as well.
            this.nativeAd.registerViewForInteraction(adLayoutView, mediaView, clickableViews);
        } else {
            this.nativeAd.registerViewForInteraction(adLayoutView, mediaView, iconView, clickableViews);
        }
        adLayoutView.reset(getPlatformName());

        return nativeAdView;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        //归还广告成功事件
        if (manager != null) {
            manager.onAdLoaded(this);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

        //广告点击事件
        if (manager != null) {
            manager.onAdClicked(this);
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // For example, error code 7 is reported as "Facebook errorCode : 7", and the error message
        // text goes only to the log.
        String error = "Facebook errorCode : " + adError.getErrorCode();
        Logger.debug(error + ",errorMessage : " + adError.getErrorMessage());

        //归还广告失败事件
        if (manager != null) {
            manager.onAdFailed(this, error);
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {

        //广告展示事件
        if (manager != null) {
            manager.onAdImpression(this);
        }
    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void destroy() {
        // Clearing manager stops all callback forwarding, and the SDK ad is destroyed and nulled
        // so renderAdView and getNativeAdInfo return null.
        context = null;
        manager = null;

        if (this.nativeAd != null) {
            this.nativeAd.destroy();
            this.nativeAd = null;
        }
    }

    @Override
    public NativeAdInfo getNativeAdInfo() {

        if (this.nativeAd == null) {
            return null;
        }

        // Only the text fields are filled; no icon or image URL is set for this network.
        return new NativeAdInfo.Builder()
                .title(this.nativeAd.getAdvertiserName())
                .text(this.nativeAd.getAdBodyText())
                .callToActionText(this.nativeAd.getAdCallToAction())
                .build();
    }

}
