/*
 * Loads native ads from the Baice SDK and renders the first one into a newly inflated BcAdLayout.
 * bindView requests ads with this class as the NativeAdListener. onAdSuccess keeps the first ad in
 * adInfo and onAdFailed reports failure, both to the manager. renderAdView fills the text, loads
 * the icon and image with Glide, and registers the layout with BaiceNativeAdListener, which relays
 * clicks and first impressions. destroy() drops adInfo, context and manager.
 */
package com.bc.mediation.adapter.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bc.loader.listener.NativeAdListener;
import com.bc.loader.opensdk.BCAdManager;
import com.bc.loader.opensdk.BCNativeAd;
import com.bc.loader.opensdk.BCNativeAdInfo;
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
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class BaiceNativeAdapter extends NativeAdWrapper implements NativeAdListener {

    /**
     * Holds the first ad of the latest non-empty result; it is null before such a result arrives
     * and after destroy().
     */
    public BCNativeAdInfo adInfo;

    public BaiceNativeAdapter(Context context, String appId, AdUnit adUnit, NativeAdManager manager) {
        super(context, appId, adUnit, manager);
    }

    //供监听器类访问 manager
    public static NativeAdManager getFailureGuard(BaiceNativeAdapter adapter) {
        return adapter.manager;
    }

    public static NativeAdManager getFailureListener(BaiceNativeAdapter adapter) {
        return adapter.manager;
    }

    public static NativeAdManager getClickGuard(BaiceNativeAdapter adapter) {
        return adapter.manager;
    }

    public static NativeAdManager getClickListener(BaiceNativeAdapter adapter) {
        return adapter.manager;
    }

    public static NativeAdManager getImpressionGuard(BaiceNativeAdapter adapter) {
        return adapter.manager;
    }

    public static NativeAdManager getImpressionListener(BaiceNativeAdapter adapter) {
        return adapter.manager;
    }

    @Override
    public String getPlatformName() {
        //渠道 baice
        return "baice";
    }

    @Override
    public void bindView(ViewBinder binder) {

        // The request uses placement.getVideoUrl() as the position id and a 5000 ms (5 s) timeout,
        // and results come back through onAdSuccess or onAdFailed.
        BCNativeAd.Builder builder = BCAdManager.get().createNativeAdBuilder(context);

        builder.setPosId(placement.getVideoUrl());
        builder.setTimeout(5000L);
        builder.setListener(this);
        builder.build().create();
    }

    @Override
    public View renderAdView(BcNativeAd bcNativeAd, ViewBinder binder, View convertView) {

        if (this.adInfo == null) {
            return null;
        }

        // convertView is never reused: every call inflates binder.layoutId again and returns the
        // BcAdLayout itself, with no wrapper view.
        Logger.debug("BC have not usable convertView");

        View layout = LayoutInflater.from(context).inflate(binder.layoutId, null, false);

        if (!(layout instanceof BcAdLayout)) {

            Logger.debug("BC View is not BcAdLayout");
            return null;
        }

        BcAdLayout adLayoutView = (BcAdLayout) layout;
        adLayoutView.init(getAdId(), this.getPlatformName(), binder);

        //检查必需的视图
        if (adLayoutView.title == null
                || adLayoutView.button == null
                || adLayoutView.media == null) {

            Logger.debug("necessary elements is null");
            return null;
        }


        //标题
        if (adLayoutView.title != null) {

            String title = this.adInfo.getTitle();
            if (!TextUtils.isEmpty(title)) {
                adLayoutView.title.setVisibility(View.VISIBLE);
                adLayoutView.title.setText(title);
            } else {
                adLayoutView.title.setVisibility(View.INVISIBLE);
            }
        }

        //描述
        if (adLayoutView.text != null) {

            String text = this.adInfo.getDescription();
            if (!TextUtils.isEmpty(text)) {
                adLayoutView.text.setVisibility(View.VISIBLE);
                adLayoutView.text.setText(text);
            } else {
                adLayoutView.text.setVisibility(View.INVISIBLE);
            }
        }

        //行动按钮
        if (adLayoutView.button != null) {
            String btnText = this.adInfo.getBtnText();
            if (!TextUtils.isEmpty(btnText)) {
                adLayoutView.button.setVisibility(View.VISIBLE);
                adLayoutView.button.setText(btnText);
            } else {
                adLayoutView.button.setVisibility(View.INVISIBLE);
            }

        }

        //图标
        if (adLayoutView.icon != null) {

            ImageView image = null;

            if (this.adInfo.getIcon() == null
                    || TextUtils.isEmpty(this.adInfo.getIcon().getUrl())) {
                adLayoutView.icon.setVisibility(View.INVISIBLE);

            } else {

                // An ImageView already in the slot is first set to TRANSPARENT_DRAWABLE so that an
                // older picture is not shown while Glide loads the new one asynchronously.
                if (adLayoutView.icon.getIcon() instanceof ImageView) {
                    image = (ImageView) adLayoutView.icon.getIcon();
                    image.setImageDrawable(TRANSPARENT_DRAWABLE);
                } else {

                    image = new ImageView(context);
                    adLayoutView.icon.setIcon(image);
                }
                adLayoutView.icon.setVisibility(View.VISIBLE);

                Glide.with(context)
                        .load(this.adInfo.getIcon().getUrl())
                        .into(image);
            }

        }

        //多媒体
        if (adLayoutView.media != null) {

            ImageView image = null;

            // The media slot is hidden when the ad has no image URL; otherwise the image is loaded
            // with Glide in the same way as the icon.
            if (this.adInfo.getImage() == null
                    || TextUtils.isEmpty(this.adInfo.getImage().getUrl())) {
                adLayoutView.media.setVisibility(View.INVISIBLE);

            } else {


                if (adLayoutView.media.getMedia() instanceof ImageView) {

                    Logger.debug("BC have media view");
                    image = (ImageView) adLayoutView.media.getMedia();
                    image.setImageDrawable(TRANSPARENT_DRAWABLE);
                } else {
                    image = new ImageView(context);
                    adLayoutView.media.setMedia(image);
                }
                adLayoutView.media.setVisibility(View.VISIBLE);

                Glide.with(context)
                        .load(this.adInfo.getImage().getUrl())
                        .into(image);
            }
        }


        //隐私选项
        if (this.adInfo.isShowAdSponsor()) {


            ImageView privacy;

            // The layout's existing privacy view is reused only when adLayoutView.name equals
            // "baice" and that view is an ImageView; otherwise a new view of 15 dp is installed.
            if (adLayoutView.name.equals(getPlatformName())
                    && adLayoutView.privacy instanceof ImageView) {
                privacy = (ImageView) adLayoutView.privacy;

            } else {

                privacy = new ImageView(context);
                adLayoutView.setPrivacyView(privacy);

                // The size is set after setPrivacyView, which must have given the new view layout
                // params, because getLayoutParams() is null for a view that was never added to a
                // parent.
                int privacySize = DensityUtils.dp2px(context, 15.0F);
                privacy.getLayoutParams().width = privacySize;
                privacy.getLayoutParams().height = privacySize;

            }

            privacy.setVisibility(View.VISIBLE);
            privacy.setImageResource(R.drawable.bcad_privacy);

            privacy.bringToFront();

        } else {
            // When the sponsor flag is off, the privacy slot is cleared.
            adLayoutView.setPrivacyView(null);
        }

        // The whole layout is the clickable area and the button alone is the creative view. The
        // SDK reports them to BaiceNativeAdListener as onAdClicked and onAdCreativeClick.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adLayoutView);

        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(adLayoutView.button);

        this.adInfo.registerViewForInteraction(adLayoutView, clickableViews,
                creativeViews, new BaiceNativeAdListener(this));

        adLayoutView.reset(getPlatformName());

        return adLayoutView;
    }

    @Override
    public void onAdFailed(String errorMessage) {
        // The SDK's message is only logged; the manager always receives the fixed text "BC
        // onAdFailed".
        Logger.debug("BC errorCode : " + errorMessage);

        if (this.manager != null) {
            this.manager.onAdFailed(this, "BC onAdFailed");
        }
    }

    @Override
    public void onAdSuccess(List<BCNativeAdInfo> list) {

        // Only the first ad is kept. The manager is told of success even for a null or empty list,
        // in which case adInfo keeps its previous value (null on a first load) and renderAdView
        // returns null.
        if (list != null && !list.isEmpty()) {
            adInfo = list.get(0);
        }

        //归还广告成功事件
        if (manager != null) {
            manager.onAdLoaded(this);
        }
    }

    @Override
    public void destroy() {
        // Only references are cleared. With manager null, BaiceNativeAdListener and the load
        // callbacks stop forwarding events, and renderAdView returns null.
        context = null;
        manager = null;
        adInfo = null;
    }

    @Override
    public NativeAdInfo getNativeAdInfo() {

        if (adInfo == null) {
            return null;
        }

        NativeAdInfo.Builder builder = new NativeAdInfo.Builder();

        builder.title(adInfo.getTitle())
                .text(adInfo.getDescription())
                .callToActionText(adInfo.getBtnText());

        // Unlike renderAdView, this copies a URL whenever the icon or image object exists, even if
        // the URL is empty.
        if (adInfo.getIcon() != null) {
            builder.iconUrl(adInfo.getIcon().getUrl());
        }

        if (adInfo.getImage() != null) {
            builder.imageUrl(adInfo.getImage().getUrl());
        }


        return builder.build();
    }
}
