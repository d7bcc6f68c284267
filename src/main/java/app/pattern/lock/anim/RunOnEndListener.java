/*
 * Animator listener that runs an optional action once the animation ends; a null action makes it
 * do nothing.
 */
package app.pattern.lock.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.lornelio.browser.pattern.view.SuperBrowserLockView;

public class RunOnEndListener extends AnimatorListenerAdapter {
    public final SuperBrowserLockView view;
    public final Runnable action;

    public RunOnEndListener(SuperBrowserLockView view, Runnable action) {
        this.view = view;
        this.action = action;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Animator also calls onAnimationEnd after a cancel, so the action runs in that case too.
        if (action != null) {
            action.run();
        }
    }
}
