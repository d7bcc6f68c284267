/*
 * Posted by SplashAdListener after an ad failure; calls startBrowser on that listener's activity
 * when the remaining delay expires.
 */
package app.browser.listeners;

import com.lornelio.browser.activity.SplashActivity;

public class SplashDelayedDismiss implements Runnable {

    public final SplashAdListener owner;

    public SplashDelayedDismiss(SplashAdListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SplashActivity.startBrowser(owner.activity);
    }
}
