/*
 * Handles the result of the load that showAd starts. The first returned ad replaces any earlier
 * one, gets its listeners, and is rendered.
 */
package app.user;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import app.common.log.Logger;

import java.util.List;

public class InteractionAdLoadListener implements TTAdNative.NativeExpressAdListener {
    public final InteractionAdHelper helper;

    public InteractionAdLoadListener(InteractionAdHelper interactionAdHelper) {
        this.helper = interactionAdHelper;
    }

    @Override
    public void onError(int code, String message) {
        Logger.d("InteractionUtils","onError" + message);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // A null or empty result returns early, so any earlier stored ad stays in place.
        if (ads == null || ads.size() == 0) {
            return;
        }
        TTNativeExpressAd previous = InteractionAdHelper.getExpressAd(helper);
        // The previous ad is destroyed only when it is a different object from the new one, so an
        // ad that is about to be reused is never destroyed.
        if (previous != null && previous != ads.get(0)) {
            previous.destroy();
        }
        // The ad is stored before bind and render because the render-success callback reads it
        // back from the helper.
        InteractionAdHelper.setExpressAd(helper,ads.get(0));
        InteractionAdHelper.bindExpressAd(helper, InteractionAdHelper.getExpressAd(helper));
        InteractionAdHelper.getExpressAd(helper).render();
    }

}
