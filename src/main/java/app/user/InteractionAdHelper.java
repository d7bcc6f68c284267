/*
 * Loads and shows one interstitial express ad through the ad SDK. The constructor gets an ad
 * loader from the SDK manager, and showAd asks it for one ad with an InteractionAdLoadListener.
 * That listener stores the ad in expressAd and binds listeners through the static accessors, then
 * renders it. On render success, InteractionAdListener shows the ad over the stored activity.
 * expressAd is the state shared by all these classes, and destroyAd releases it.
 */
package app.user;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import network.okhttp.AdSdkHelper;
import app.browser.core.AnalyticsTracker;
import app.common.log.Logger;

public class InteractionAdHelper {

    /**
     * Stays null when the SDK manager was unavailable at construction; showAd then loads nothing.
     */
    public TTAdNative adNative;
    public Activity activity;
    public TTNativeExpressAd expressAd;

    public static final String tag = "InteractionUtils";

    public InteractionAdHelper(Activity activity) {
        this.activity = activity;
        TTAdManager mTTAdManager = AdSdkHelper.getAdManager();
        if (mTTAdManager != null) {
            adNative = mTTAdManager.createAdNative(activity);
            AdSdkHelper.getAdManager().requestPermissionIfNecessary(activity);
        }
    }

    /**
     * These static accessors are how the listener classes read and replace the helper's state.
     */
    public static TTNativeExpressAd getExpressAd(InteractionAdHelper helper) {
        return helper.expressAd;
    }

    public static void bindExpressAd(InteractionAdHelper helper,TTNativeExpressAd ad) {
        helper.bindListeners(ad);
    }

    public static TTNativeExpressAd setExpressAd(InteractionAdHelper helper,TTNativeExpressAd ttNativeExpressAd) {
        helper.expressAd = ttNativeExpressAd;
        return ttNativeExpressAd;
    }

    public static Activity getActivity(InteractionAdHelper helper) {
        return helper.activity;
    }

    /**
     * The analytics event and the log line happen before the null check, so they are recorded even
     * when no ad can be requested.
     */
    public void showAd(String adId) {
        AnalyticsTracker.trackEvent(activity,"show_joke_Interstitialad");
        Logger.d("dev", "开始展示插屏广告……");
        if (adNative != null) {
            // Requests exactly one ad with deep links allowed; the express view size is 300 by 300
            // and the accepted image size is 600 by 600.
            AdSlot mAdSlot = new AdSlot.Builder()
                    .setCodeId(adId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(300, 300)
                    .setImageAcceptedSize(600, 600)
                    .build();
            adNative.loadInteractionExpressAd(mAdSlot, new InteractionAdLoadListener(this));
        }
    }

    /**
     * The interaction listener is always attached; the download listener is attached only for ads
     * whose interaction type is an app download.
     */
    private void bindListeners(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new InteractionAdListener(this));
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new AppDownloadListener(this));

    }

    /**
     * Does nothing when no ad has been stored yet.
     */
    public void destroyAd() {
        if (expressAd != null) {
            expressAd.destroy();
        }
    }


}
