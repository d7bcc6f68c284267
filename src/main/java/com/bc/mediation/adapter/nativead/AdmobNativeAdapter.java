/*
 * Loads one AdMob unified native ad and renders it into the host's BcAdLayout. bindView starts the
 * request. onUnifiedNativeAdLoaded stores the ad in nativeAd and tells the manager, while
 * AdmobAdListener relays clicks, impressions and failures. renderAdView and getNativeAdInfo return
 * null until nativeAd is set, so they are only useful after a successful load. destroy() releases
 * the ad and clears context and manager, after which callbacks are not forwarded and rendering
 * returns null.
 */
package com.bc.mediation.adapter.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bc.mediation.R;
import com.bc.mediation.nativead.manager.NativeAdManager;
import com.bc.mediation.nativead.manager.NativeAdWrapper;
import com.bc.mediation.cache.AdUnit;
import com.bc.mediation.core.Logger;
import app.context.util.DensityUtils;
import com.bc.mediation.sdk.ad.nativead.BcNativeAd;
import com.bc.mediation.sdk.ad.nativead.ViewBinder;
import com.bc.mediation.sdk.ad.nativead.view.BcAdLayout;
import com.bc.mediation.sdk.bean.NativeAdInfo;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * This class is also the unified-ad callback: bindView passes this to forUnifiedNativeAd, so the
 * loaded ad arrives in onUnifiedNativeAdLoaded.
 */
public class AdmobNativeAdapter extends NativeAdWrapper implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    /**
     * Set only by onUnifiedNativeAdLoaded and cleared by destroy(); null means there is nothing to
     * render or describe.
     */
    public UnifiedNativeAd nativeAd;

    public AdmobNativeAdapter(Context context, String appId, AdUnit adUnit, NativeAdManager manager) {
        super(context, appId, adUnit, manager);
    }

    //供监听器类访问 manager
    public static NativeAdManager getFailureGuard(AdmobNativeAdapter adapter) {
        // All six accessors return the same manager field, so in AdmobAdListener each guard check
        // is a null check on the same object that then receives the event.
        return adapter.manager;
    }

    public static NativeAdManager getFailureListener(AdmobNativeAdapter adapter) {
        return adapter.manager;
    }

    public static NativeAdManager getClickGuard(AdmobNativeAdapter adapter) {
        return adapter.manager;
    }

    public static NativeAdManager getClickListener(AdmobNativeAdapter adapter) {
        return adapter.manager;
    }

    public static NativeAdManager getImpressionGuard(AdmobNativeAdapter adapter) {
        return adapter.manager;
    }

    public static NativeAdManager getImpressionListener(AdmobNativeAdapter adapter) {
        return adapter.manager;
    }


    @Override
    public String getPlatformName() {
        //渠道 admob
        return "admob";
    }

    /**
     * Starts an asynchronous load whose result arrives through onUnifiedNativeAdLoaded or
     * AdmobAdListener.onAdFailedToLoad. Multiple images are not requested, so the ad carries at
     * most one main image.
     */
    @Override
    public void bindView(ViewBinder binder) {

        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setRequestMultipleImages(false)
                .build();

        // The string from placement.getVideoUrl() is passed as the AdMob ad unit id, and every
        // call builds a new AdLoader and a new AdmobAdListener.
        AdLoader adLoader = new AdLoader.Builder(context, placement.getVideoUrl())
                .forUnifiedNativeAd(this)
                .withAdListener(new AdmobAdListener(this))
                .withNativeAdOptions(adOptions)
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Returns a UnifiedNativeAdView that wraps the BcAdLayout. It returns null when no ad is
     * loaded, when the inflated layout is not a BcAdLayout, or when the title, button or media
     * slot is missing.
     */
    @Override
    public View renderAdView(BcNativeAd bcNativeAd, ViewBinder binder, View convertView) {

        if (this.nativeAd == null) {
            return null;
        }

        UnifiedNativeAdView nativeAdView = null;
        BcAdLayout adLayoutView = null;

        // A convertView is reused only when it has the shape this method returns: a
        // UnifiedNativeAdView whose first child is a BcAdLayout. A reused layout keeps its earlier
        // privacy icon and is not initialised again.
        if (convertView instanceof UnifiedNativeAdView
                && ((UnifiedNativeAdView) convertView).getChildAt(0) instanceof BcAdLayout) {

            Logger.debug("admob have usable convertView");

            nativeAdView = (UnifiedNativeAdView) convertView;
            adLayoutView = (BcAdLayout) nativeAdView.getChildAt(0);
        } else {

            Logger.debug("admob have not usable convertView");

            View layout = LayoutInflater.from(context).inflate(binder.layoutId, null, false);

            if (!(layout instanceof BcAdLayout)) {

                Logger.debug("admob layout is not BcAdLayout");
                return null;
            }

            adLayoutView = (BcAdLayout) layout;
            adLayoutView.init(getAdId(), this.getPlatformName(), binder);

            nativeAdView = new UnifiedNativeAdView(context);
            nativeAdView.addView(adLayoutView);

            ImageView privacy = new ImageView(context);
            // The icon is added before it is sized because a new ImageView has no layout params
            // until a parent assigns them. The casts below need those params to be
            // RelativeLayout.LayoutParams, which pin the 15 dp icon to the top-left corner.
            adLayoutView.addView(privacy);

            int privacySize = DensityUtils.dp2px(context, 15.0F);
            privacy.getLayoutParams().width = privacySize;
            privacy.getLayoutParams().height = privacySize;
            privacy.setImageResource(R.drawable.ad_privacy);
            ((RelativeLayout.LayoutParams) privacy.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ((RelativeLayout.LayoutParams) privacy.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);

            privacy.bringToFront();

        }

        //检查必需的视图
        if (adLayoutView.title == null
                || adLayoutView.button == null
                || adLayoutView.media == null) {

            Logger.debug("necessary elements is null");
            return null;
        }


        //标题
        String title = this.nativeAd.getHeadline();
        // Empty assets are made INVISIBLE rather than GONE, so the layout keeps their space, and
        // an asset view is registered with the wrapper only when it has content.
        if (!TextUtils.isEmpty(title)) {
            adLayoutView.title.setVisibility(View.VISIBLE);

            adLayoutView.title.setText(title);
            nativeAdView.setHeadlineView(adLayoutView.title);
        } else {
            adLayoutView.title.setVisibility(View.INVISIBLE);
        }

        //描述
        if (adLayoutView.text != null) {

            String text = this.nativeAd.getBody();
            if (!TextUtils.isEmpty(text)) {
                adLayoutView.text.setVisibility(View.VISIBLE);

                adLayoutView.text.setText(text);
                nativeAdView.setBodyView(adLayoutView.text);
            } else {
                adLayoutView.text.setVisibility(View.INVISIBLE);
            }
        }

        //行动建议按钮
        String btnText = this.nativeAd.getCallToAction();
        if (!TextUtils.isEmpty(btnText)) {
            adLayoutView.button.setVisibility(View.VISIBLE);

            adLayoutView.button.setText(btnText);
            nativeAdView.setCallToActionView(adLayoutView.button);
        } else {
            adLayoutView.button.setVisibility(View.INVISIBLE);
        }


        //图标
        if (adLayoutView.icon != null) {

            if (this.nativeAd.getIcon() == null
                    || this.nativeAd.getIcon().getDrawable() == null) {
                adLayoutView.icon.setVisibility(View.INVISIBLE);

            } else {

                ImageView image;
                if (adLayoutView.icon.getIcon() instanceof ImageView) {
                    image = (ImageView) adLayoutView.icon.getIcon();
                } else {

                    image = new ImageView(context);
                    adLayoutView.icon.setIcon(image);
                }
                adLayoutView.icon.setVisibility(View.VISIBLE);

                image.setImageDrawable(this.nativeAd.getIcon().getDrawable());
                nativeAdView.setIconView(image);
            }

        }

        //多媒体
        MediaView media;
        // Media is always shown because the SDK draws the ad's main image or video into the
        // MediaView itself.
        if (adLayoutView.media.getMedia() instanceof MediaView) {

            Logger.debug("admob have media view");
            media = (MediaView) adLayoutView.media.getMedia();
        } else {
            media = new MediaView(context);
            adLayoutView.media.setMedia(media);
        }
        adLayoutView.media.setVisibility(View.VISIBLE);
        // Every asset view is registered before setNativeAd binds the ad below, so the SDK already
        // has them when it binds.
        nativeAdView.setMediaView(media);

        //隐私
        adLayoutView.setPrivacyView(null);

        //绑定广告
        nativeAdView.setNativeAd(nativeAd);
        adLayoutView.reset(getPlatformName());

        return nativeAdView;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {

        // The ad is stored before the manager is told, so nativeAd is already set when onAdLoaded
        // runs. After destroy() the manager is null, so the ad is kept but no one is notified.
        this.nativeAd = nativeAd;

        //归还广告成功事件
        if (manager != null) {

            manager.onAdLoaded(this);
        }
    }

    @Override
    public void destroy() {
        // Clearing manager here makes the listener guards and onUnifiedNativeAdLoaded drop later
        // events. nativeAd is destroyed through the SDK and then nulled, so render and info calls
        // return null.
        context = null;
        manager = null;

        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public NativeAdInfo getNativeAdInfo() {

        if (nativeAd == null) {
            return null;
        }

        // Title, body and call to action are copied as given and may be null. Icon and image URLs
        // are set only when present; for example, an ad with an empty image list yields info with
        // no image URL.
        NativeAdInfo.Builder builder = new NativeAdInfo.Builder();

        builder.title(nativeAd.getHeadline())
                .text(nativeAd.getBody())
                .callToActionText(nativeAd.getCallToAction());

        if (nativeAd.getIcon() != null && nativeAd.getIcon().getUri() != null) {
            builder.iconUrl(nativeAd.getIcon().getUri().toString());
        }

        if (nativeAd.getImages() != null && !nativeAd.getImages().isEmpty()) {
            if (nativeAd.getImages().get(0) != null
                    && nativeAd.getImages().get(0).getUri() != null) {
                builder.imageUrl(nativeAd.getImages().get(0).getUri().toString());
            }
        }


        return builder.build();
    }


}
