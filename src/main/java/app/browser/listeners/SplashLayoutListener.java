/*
 * Once layout has run, measures the gap between the first two indicator dots, stores it as the dot
 * distance that SplashPageListener multiplies by page position, then unregisters itself.
 */
package app.browser.listeners;

import android.view.ViewTreeObserver;

import com.lornelio.browser.activity.SplashActivity;

public class SplashLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final SplashActivity activity;

    public SplashLayoutListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Example: dots whose left edges are at 0 and 30 give a distance of 30.
        SplashActivity.setDotDistance(activity, SplashActivity.getDotContainer(activity).getChildAt(1).getLeft() - SplashActivity.getDotContainer(activity).getChildAt(0).getLeft());
        SplashActivity.getSelectedDot(activity).getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
