package app.browser.listeners;

import com.lornelio.browser.activity.SplashActivity;

/**
 * Runnable wrapper around startBrowser so the call can be posted.
 */
public class SplashDismissRunnable implements Runnable {

    public final SplashActivity activity;

    public SplashDismissRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SplashActivity.startBrowser(this.activity);
    }
}
