/*
 * Removes every child of the NightModeView once its animation ends; start and repeat events are
 * ignored.
 */
package app.browser.ui;

import android.view.animation.Animation;

import com.lornelio.browser.view.NightModeView;

public class NightModeAnimationListener implements Animation.AnimationListener {
    public final NightModeView view;

    public NightModeAnimationListener(NightModeView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs after the animation's last frame, so the children stay visible for the whole
        // animation.
        view.removeAllViews();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
