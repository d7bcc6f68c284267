/*
 * Animator listener that clears the given cell state's lineAnimator reference when its animation
 * ends.
 */
package app.pattern.lock.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.lornelio.browser.pattern.view.SuperBrowserLockView;

public class ClearStateOnEndListener extends AnimatorListenerAdapter {
    public final SuperBrowserLockView view;
    public final SuperBrowserLockView.CellState state;

    public ClearStateOnEndListener(SuperBrowserLockView view, SuperBrowserLockView.CellState state) {
        this.view = view;
        this.state = state;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The state then no longer refers to the finished animator, so code reading lineAnimator
        // sees no animation attached.
        state.lineAnimator = null;
    }
}
