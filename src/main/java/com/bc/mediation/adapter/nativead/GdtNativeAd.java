/*
 * Adapts one GDT unified native ad to the mediation layer's NativeAdWrapper. bindView starts a
 * load, and the result arrives through onADLoaded or onNoAD, which store the ad and tell the
 * NativeAdManager. renderAdView then fills a BcAdLayout from that ad, wraps it in the SDK's
 * NativeAdContainer and binds it for clicks. Video binding and resume handling wait until the view
 * is attached to a window, through NativeAdAttachListener and NativeAdResumeListener. Those
 * helpers reach the ad and the manager through the static accessors, and destroy() clears both so
 * later callbacks do nothing.
 */
package com.bc.mediation.adapter.nativead;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bc.mediation.nativead.manager.NativeAdManager;
import com.bc.mediation.nativead.manager.NativeAdWrapper;
import com.bc.mediation.nativead.manager.ResumeDispatchFragment;
import com.bc.mediation.cache.AdUnit;
import com.bc.mediation.core.Logger;
import com.bc.mediation.init.GdtInitializer;
import com.bc.mediation.sdk.ad.nativead.BcNativeAd;
import com.bc.mediation.sdk.ad.nativead.ViewBinder;
import com.bc.mediation.sdk.ad.nativead.view.BcAdLayout;
import com.bc.mediation.sdk.bean.NativeAdInfo;
import com.bumptech.glide.Glide;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GdtNativeAd extends NativeAdWrapper implements NativeADUnifiedListener {

    /**
     * All four static listener accessors return the same manager field, which destroy() sets to
     * null, so callers must null-check the result before using it.
     */
    public static NativeAdManager getAdListener(GdtNativeAd adapter) {
        return adapter.manager;
    }

    /**
     * Gives NativeAdAttachListener access to the private resume registration once the layout is
     * attached to a window.
     */
    public static void attachLifeListener(GdtNativeAd adapter, BcAdLayout adView) {
        adapter.registerLifeListener(adView);
    }

    public static NativeAdManager getImpressionListener(GdtNativeAd adapter) {
        return adapter.manager;
    }

    public static NativeAdManager getClickListener(GdtNativeAd adapter) {
        return adapter.manager;
    }

    public static NativeAdManager getCloseListener(GdtNativeAd adapter) {
        return adapter.manager;
    }

    /**
     * Set by onADLoaded to the first loaded ad and set back to null by destroy(); every method
     * that uses it checks for null first.
     */
    public NativeUnifiedADData nativeAd;

    public GdtNativeAd(Context context, String adId, AdUnit placement, NativeAdManager manager) {
        super(context, adId, placement, manager);
    }

    @Override
    public View renderAdView(BcNativeAd nativeAd, ViewBinder viewBinder, View convertView) {
        // There is no ad before a successful load or after destroy(), so no view is produced.
        if (this.nativeAd == null) {
            return null;
        }
        NativeAdContainer container;
        BcAdLayout adView;
        // A recycled view is reused only if it has the shape this method returns, a
        // NativeAdContainer whose first child is a BcAdLayout; anything else is replaced by a
        // fresh inflation.
        if (convertView instanceof NativeAdContainer
                && (((NativeAdContainer) convertView).getChildAt(0) instanceof BcAdLayout)) {
            Logger.debug("GDT have usable convertView");
            container = (NativeAdContainer) convertView;
            adView = (BcAdLayout) container.getChildAt(0);
        } else {
            Logger.debug("GDT have not usable convertView");
            // The layout is inflated without a parent, and its root must itself be a BcAdLayout or
            // rendering stops with null.
            View view = LayoutInflater.from(context).inflate(viewBinder.layoutId, null, false);
            if (!(view instanceof BcAdLayout)) {
                Logger.debug("GDT View is not BcAdLayout");
                return null;
            }
            adView = (BcAdLayout) view;
            adView.init(getAdId(), getPlatformName(), viewBinder);
            // bindAdToView below is given a NativeAdContainer, so the layout is wrapped in one and
            // the container, not adView, is what callers receive.
            container = new NativeAdContainer(context);
            container.addView(adView);
        }

        // Title, button and media are required; if the layout lacks any of them, no view is
        // returned.
        if (adView.title == null || adView.button == null || adView.media == null) {
            Logger.debug("necessary elements is null");
            return null;
        }

        if (adView.title != null) {
            String title = this.nativeAd.getTitle();
            if (!TextUtils.isEmpty(title)) {
                adView.title.setVisibility(View.VISIBLE);
                adView.title.setText(title);
            } else {
                adView.title.setVisibility(View.INVISIBLE);
            }
        }

        if (adView.text != null) {
            String desc = this.nativeAd.getDesc();
            if (!TextUtils.isEmpty(desc)) {
                adView.text.setVisibility(View.VISIBLE);
                adView.text.setText(desc);
            } else {
                adView.text.setVisibility(View.INVISIBLE);
            }
        }

        if (adView.button != null) {
            // The button gets one of two fixed labels chosen by isAppAd(); the ad's own text is
            // not used.
            String callToActionText = this.nativeAd.isAppAd() ? "下载" : "浏览";
            adView.button.setVisibility(View.VISIBLE);
            adView.button.setText(callToActionText);
        }

        if (adView.icon != null) {
            String iconUrl = this.nativeAd.getIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageView imageView;
                if (adView.icon.getIcon() instanceof ImageView) {
                    imageView = (ImageView) adView.icon.getIcon();
                    // A reused ImageView is cleared before Glide loads the new URL, so the
                    // previous ad's picture does not show while the load is in flight.
                    imageView.setImageDrawable(TRANSPARENT_DRAWABLE);
                } else {
                    imageView = new ImageView(context);
                    adView.icon.setIcon(imageView);
                }
                adView.icon.setVisibility(View.VISIBLE);
                Glide.with(context).load(iconUrl).into(imageView);
            } else {
                adView.icon.setVisibility(View.INVISIBLE);
            }
        }

        MediaView mediaView = null;
        if (adView.media != null) {

            // Media starts hidden and is shown only by a branch that supplies content, so an
            // unlisted pattern type or a blank URL leaves it invisible.
            adView.media.setVisibility(View.INVISIBLE);

            // Removes the attach listener left by an earlier render of a recycled layout;
            // bindMediaListener installs the new one.
            adView.setListener(null);

            switch (this.nativeAd.getAdPatternType()) {
                // video
                case 2:
                    if (adView.media.getMedia() instanceof MediaView) {
                        Logger.debug("GDT have media view");
                        // mediaView is assigned only in this video branch; for every other type it
                        // stays null, and the attach listener then skips bindMediaView.
                        mediaView = (MediaView) adView.media.getMedia();
                    } else {
                        mediaView = new MediaView(context);
                        adView.media.setMedia(mediaView);
                    }
                    adView.media.setVisibility(View.VISIBLE);
                    break;
                // image list: the first image is shown
                case 3:
                    // With a list of three URLs, only the first is loaded; if that first entry is
                    // blank, the media area stays hidden even when later entries are not.
                    List<String> imgList = this.nativeAd.getImgList();
                    if (imgList != null && !imgList.isEmpty()) {
                        String imageUrl = imgList.get(0);
                        if (!TextUtils.isEmpty(imageUrl)) {

                            ImageView imageView;
                            if (adView.media.getMedia() instanceof ImageView) {
                                Logger.debug("GDT have media view");
                                imageView = (ImageView) adView.media.getMedia();
                                imageView.setImageDrawable(TRANSPARENT_DRAWABLE);
                            } else {
                                imageView = new ImageView(context);
                                adView.media.setMedia(imageView);
                            }
                            adView.media.setVisibility(View.VISIBLE);
                            Glide.with(context).load(imageUrl).into(imageView);
                        }
                    }
                    break;
                // the main image is shown as media
                case 1:
                case 4:
                    String iconUrl = this.nativeAd.getImgUrl();
                    if (!TextUtils.isEmpty(iconUrl)) {
                        ImageView imageView;
                        if (adView.media.getMedia() instanceof ImageView) {
                            Logger.debug("GDT have media view");
                            imageView = (ImageView) adView.media.getMedia();
                            imageView.setImageDrawable(TRANSPARENT_DRAWABLE);
                        } else {
                            imageView = new ImageView(context);
                            adView.media.setMedia(imageView);
                        }
                        adView.media.setVisibility(View.VISIBLE);
                        Glide.with(context).load(iconUrl).into(imageView);
                    }
                    break;
            }
        }

        // Video binding and resume registration are deferred to attach time, when the view's
        // parent chain can lead to the hosting Activity.
        bindMediaListener(adView, mediaView);

        adView.setPrivacyView(null);

        // Only the button is handed to bindAdToView as a clickable view.
        List<View> views = new ArrayList<>();
        views.add(adView.button);
        this.nativeAd.bindAdToView(context, container, null, views);
        // A new event listener is set on every render, after bindAdToView has been called.
        this.nativeAd.setNativeAdEventListener(new QQNativeAdListener(this));

        adView.reset(getPlatformName());

        return container;
    }

    private void bindMediaListener(BcAdLayout adView, MediaView mediaView) {
        NativeAdAttachListener listener = new NativeAdAttachListener(this, mediaView, adView);
        adView.setListener(listener);
    }

    // Finds the hosting activity and registers a resume callback through a headless fragment.
    private void registerLifeListener(BcAdLayout adView) {
        // Walks up the parent chain until it finds a view whose context is an Activity, and stops
        // without one at a view with no parent.
        View targetView = adView;
        Activity activity = null;
        while (true) {
            Context context = targetView.getContext();
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            }
            View temp = (View) targetView.getParent();
            if (temp == null) {
                break;
            }
            targetView = temp;
        }
        // If no Activity is found, no resume listener is registered.
        if (activity != null) {
            FragmentManager fm = activity.getFragmentManager();
            // All ads in an Activity share one headless fragment, found by a fixed tag; a new one
            // is added only when that lookup finds none.
            ResumeDispatchFragment fragment = (ResumeDispatchFragment) fm.findFragmentByTag("BC_LifeListenerFragment");
            if (fragment == null) {
                fragment = new ResumeDispatchFragment();
                fm.beginTransaction().add(fragment, "BC_LifeListenerFragment").commitAllowingStateLoss();
            }
            // The listener is registered under the layout's id.
            fragment.addListener(adView.id, new NativeAdResumeListener(this));
        }
    }

    @Override
    public void bindView(ViewBinder viewBinder) {
        // viewBinder is not used here; one ad is requested with this object as listener, and the
        // result comes back through onADLoaded or onNoAD.
        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(context,
                GdtInitializer.appId, placement.getVideoUrl(), this);
        nativeUnifiedAD.loadData(1);
    }

    @Override
    public String getPlatformName() {
        return "gdt";
    }

    @Override
    public void destroy() {
        // Nulling manager makes every later callback skip notification; the ad is destroyed and
        // dropped, so renderAdView and getNativeAdInfo then return null.
        context = null;
        manager = null;
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public NativeAdInfo getNativeAdInfo() {
        // Copies the loaded ad's text and image URLs into an info object, with the same fixed
        // label rule as the rendered button.
        if (nativeAd == null) {
            return null;
        }
        NativeAdInfo.Builder builder = new NativeAdInfo.Builder();
        builder.title(nativeAd.getTitle())
                .text(nativeAd.getDesc())
                .iconUrl(nativeAd.getIconUrl())
                .imageUrl(nativeAd.getImgUrl());
        builder.callToActionText(nativeAd.isAppAd() ? "下载" : "浏览");
        return builder.build();
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        // Only the first ad is kept. On a null or empty list, nativeAd keeps its earlier value,
        // but the manager is still told the load succeeded.
        if (list != null && !list.isEmpty()) {
            nativeAd = list.get(0);
        }
        if (manager != null) {
            manager.onAdLoaded(this);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // The manager receives only the code text; the message is added for the log line alone.
        String errorCodeText = "GDT errorCode : " + adError.getErrorCode();
        String errorMessage = errorCodeText + ",errorMessage : " + adError.getErrorMsg();
        Logger.debug(errorMessage);
        if (manager != null) {
            manager.onAdFailed(this, errorCodeText);
        }
    }

    /**
     * Used by the attach and resume listeners; it returns null before a load or after destroy().
     */
    public static NativeUnifiedADData getNativeAd(GdtNativeAd adapter) {
        return adapter.nativeAd;
    }
}
