/*
 * Click handler for the header ad's close button. It removes the header ad container from the joke
 * details adapter's header views, reaching both through the ad listener's activity.
 */
package app.joke.detail;

import android.view.View;

import com.lornelio.browser.joke.JokeDetailsActivity;

public class AdCloseListener implements View.OnClickListener {

    public final NativeAdLoadListener adListener;

    public AdCloseListener(NativeAdLoadListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void onClick(View v) {
        JokeDetailsActivity.getAdapter(adListener.activity).removeHeaderView(JokeDetailsActivity.getHeaderAdParent(adListener.activity));
    }

}
