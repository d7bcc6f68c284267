/*
 * Reacts to interaction and render events of the stored express ad. A click is tracked as an
 * analytics event and logged, while a show or a render failure is only logged. A render success is
 * what actually puts the ad on screen.
 */
package app.user;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import app.browser.core.AnalyticsTracker;
import app.common.log.Logger;

public class InteractionAdListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    public final InteractionAdHelper helper;

    public InteractionAdListener(InteractionAdHelper helper) {
        this.helper  = helper;
    }

    @Override
    public void onAdClicked(View view, int type) {
        AnalyticsTracker.trackEvent(InteractionAdHelper.getActivity(helper),"click_joke_Interstitialad");
        Logger.d("InteractionUtils","广告被点击");
    }

    @Override
    public void onAdShow(View view, int type) {
        Logger.d("InteractionUtils","广告展示");
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        Logger.d("InteractionUtils","onRenderFail" + msg + " code:" + code);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Logger.d("InteractionUtils","渲染成功");
        // The load listener only calls render(), so showing happens here, using whichever ad and
        // activity the helper holds at this moment.
        InteractionAdHelper.getExpressAd(helper).showInteractionExpressAd(InteractionAdHelper.getActivity(helper));
    }
}
