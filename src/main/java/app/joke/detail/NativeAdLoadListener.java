/*
 * Builds the joke details header ad when a native ad arrives. The activity's header container is
 * emptied first. For a valid ad that yields a view, the container is filled with a divider and the
 * ad view and added as an adapter header. The close button gets an AdCloseListener that removes
 * that header again. The title color follows JokeView's dark-mode flag. The other callbacks only
 * log.
 */
package app.joke.detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bc.mediation.sdk.ad.nativead.BcNativeAd;
import com.bc.mediation.sdk.ad.nativead.NativeAdListener;
import com.bc.mediation.sdk.bean.NativeAdInfo;
import com.lornelio.browser.joke.JokeDetailsActivity;
import com.lornelio.browser.joke.view.JokeView;

import com.blankj.utilcode.util.LogUtils;
import app.cloud.CloudManager;

import browser.res.R;

public class NativeAdLoadListener implements NativeAdListener {
    public final JokeDetailsActivity activity;

    public NativeAdLoadListener(JokeDetailsActivity activity) {
        this.activity = activity;
        }

    @Override
    public void onADLoad(BcNativeAd bcNativeAd) {
        LogUtils.d("hwh", "onADLoad");

        if (JokeDetailsActivity.getHeaderAdParent(activity) != null)
        {
            // The container is cleared before the validity check, so a null or invalid ad still
            // leaves it empty.
            JokeDetailsActivity.getHeaderAdParent(activity).removeAllViews();

            if (bcNativeAd != null && JokeDetailsActivity.getHeaderAd(activity).isAdValid(bcNativeAd)) {
                View adView = JokeDetailsActivity.getHeaderAd(activity).getNativeAdView(bcNativeAd, null);
                if (adView != null) {
                    // 获取原生素材
                    TextView titleView = (TextView) adView.findViewById(R.id.ad_title);
                    titleView.setVisibility(View.VISIBLE);
                    //夜间模式
                    titleView.setTextColor(JokeView.darkMode ? activity.getResources().getColor(R.color.dark_text_color): activity.getResources().getColor(R.color.color222222));


                    NativeAdInfo nativeAdInfo = bcNativeAd.getInfo();
                    // The title is replaced with the info title only when the ad's text field is
                    // empty. Otherwise the view keeps what the ad view already shows.
                    if (nativeAdInfo != null && TextUtils.isEmpty(nativeAdInfo.text)) {
                        titleView.setText(nativeAdInfo.title);
                    }


                    JokeDetailsActivity.getHeaderAdParent(activity).addView(JokeDetailsActivity.newDividerView(activity));
                    JokeDetailsActivity.getHeaderAdParent(activity).addView(adView);

                    JokeDetailsActivity.getAdapter(activity).addHeaderView(JokeDetailsActivity.getHeaderAdParent(activity));

                    View ivClose = adView.findViewById(R.id.iv_ad_close);
                    if (!CloudManager.getInstance().getBoolean("ad_btn_switch", true)) {
                        ivClose.setVisibility(View.GONE);
                    }
                    // AdCloseListener gets this listener and reads its activity field to find the
                    // adapter and the container. It does not hold the ad view itself.
                    ivClose.setOnClickListener(new AdCloseListener(this));
                }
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
