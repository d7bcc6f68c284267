/*
 * Receives splash ad events for the splash activity. Clicks, skip and time-over dismissals and
 * load failures end in startBrowser, a failure being held back until the splash delay has elapsed
 * since ad loading began; showing the ad reveals the splash container and records an analytics
 * event.
 */
package app.browser.listeners;

import android.view.View;

import com.bc.loader.code.DismissCode;
import com.bc.loader.listener.SplashViewListener;
import com.lornelio.browser.activity.SplashActivity;

import app.browser.core.AnalyticsTracker;
import com.blankj.utilcode.util.LogUtils;

/**
 * Every ad outcome that ends the splash goes through startBrowser.
 */
public class SplashAdListener implements SplashViewListener {

    public final SplashActivity activity;

    public SplashAdListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClick() {
        LogUtils.d("Splash", "onAdClick");
        AnalyticsTracker.trackEvent(this.activity, "click_openscreenad");
        SplashActivity.startBrowser(this.activity);
    }

    @Override
    public void onAdDismiss(int reason) {
        LogUtils.d("Splash", "onAdDismiss");
        // Dismiss reasons other than skip and time-over only log and leave the splash up.
        if (reason == DismissCode.CLICK_SKIP) {
            SplashActivity.startBrowser(this.activity);
        } else if (reason == DismissCode.TIME_OVER) {
            SplashActivity.startBrowser(this.activity);
        }
    }

    @Override
    public void onAdFailed(int code, String msg) {
        LogUtils.d("Splash", "onAdFailed");
        long currentTime = System.currentTimeMillis();
        // Worked numbers: with a splash delay of 3000 ms and a failure 1200 ms after loading
        // started, delay is 1800, so startBrowser runs 1800 ms later; with no handler or no time
        // left it runs at once.
        long delay = SplashActivity.getSplashDelay(this.activity) - Math.abs(currentTime - SplashActivity.getAdLoadStartTime(this.activity));
        if (delay > 0L && SplashActivity.getHandler() != null) {
            SplashActivity.getHandler().postDelayed(new SplashDelayedDismiss(this), delay);
        } else {
            SplashActivity.startBrowser(this.activity);
        }
    }

    @Override
    public void onAdShow() {
        LogUtils.d("Splash", "onAdShow");
        SplashActivity.getSplashContainer(this.activity).setVisibility(View.VISIBLE);
        AnalyticsTracker.trackEvent(this.activity, "show_openscreenad");
    }
}
