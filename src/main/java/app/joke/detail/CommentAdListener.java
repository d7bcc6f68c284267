/*
 * Puts a loaded native ad into the comment list of the joke details screen. When the ad is valid
 * and yields a view, the view goes to the adapter. An empty comment entity with commentType 3 is
 * inserted at list index 4, and the ad's close button is set to remove that entity again.
 * Impression, failure and click callbacks only write debug logs.
 */
package app.joke.detail;

import android.view.View;
import android.widget.ImageView;

import com.bc.datalayer.model.JokeCommentResponse;
import com.bc.mediation.sdk.ad.nativead.BcNativeAd;
import com.bc.mediation.sdk.ad.nativead.NativeAdListener;
import com.lornelio.browser.joke.JokeDetailsActivity;

import com.blankj.utilcode.util.LogUtils;
import app.cloud.CloudManager;

import browser.res.R;

public class CommentAdListener implements NativeAdListener {
    public final JokeDetailsActivity activity;

    public CommentAdListener(JokeDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onADLoad(BcNativeAd bcNativeAd) {
        LogUtils.d("hwh", "onADLoad");

        if (bcNativeAd != null && JokeDetailsActivity.getCommentAd(activity).isAdValid(bcNativeAd)) {
            View adView = JokeDetailsActivity.getCommentAd(activity).getNativeAdView(bcNativeAd, null);
            if (adView != null && JokeDetailsActivity.getAdapter(activity) != null) {

                JokeDetailsActivity.getAdapter(activity).setAdView(adView, bcNativeAd);

                JokeCommentResponse entity = new JokeCommentResponse();
                entity.commentType = 3;
                // Index 4 is fixed. The entity object itself is kept, so the close handler can
                // later find it with indexOf, wherever it sits by then.
                JokeDetailsActivity.getAdapter(activity).addData(4, entity);

                ImageView ivClose = (ImageView) adView.findViewById(R.id.iv_ad_close);
                // When the remote switch is off, only the close icon is hidden; its click listener
                // is still set below.
                if (!CloudManager.getInstance()
                        .getBoolean("ad_btn_switch", true)) {
                    ivClose.setVisibility(View.GONE);
                    }
                ivClose.setOnClickListener(new RemoveCommentClickListener(this, entity));
                }
            }
        }

    @Override
    public void onImpression(String adSourceName) {
        LogUtils.d("hwh", "onImpression" + adSourceName);
    }

    @Override
    public void onADFail(String adSourceName) {
        LogUtils.d("hwh", "onADFail");

    }

    @Override
    public void onClick(String adSourceName) {
        LogUtils.d("hwh", "onClick" + adSourceName);
    }
}
