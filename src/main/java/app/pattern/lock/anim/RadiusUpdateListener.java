/*
 * Animator update listener that copies each animated value into the cell state's radius and
 * invalidates the view so it redraws.
 */
package app.pattern.lock.anim;

import android.animation.ValueAnimator;

import com.lornelio.browser.pattern.view.SuperBrowserLockView;

public class RadiusUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SuperBrowserLockView view;
    public final SuperBrowserLockView.CellState state;

    public RadiusUpdateListener(SuperBrowserLockView view, SuperBrowserLockView.CellState state) {
        this.view = view;
        this.state = state;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, or this cast fails.
        state.radius = (Float) animation.getAnimatedValue();
        view.invalidate();
    }
}
