/*
 * Listens to the show animation that AutoHideController starts. It marks the controller as
 * animating while the animation runs. When the animation ends it clears that mark, calls the
 * host's onHide, shows any item queued during the run, and schedules the hide task after
 * hideDelayMs.
 */
package app.browser.ui;

import android.view.animation.Animation;

public class AutoHideAnimationListener implements Animation.AnimationListener {
    public final AutoHideController owner;

    public AutoHideAnimationListener(AutoHideController owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        AutoHideController.setAnimating(owner, true);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AutoHideController.setAnimating(owner, false);
        owner.host.onHide();
        if (AutoHideController.isPendingShow(owner)) {
            AutoHideController.setPendingShow(owner, false);
            owner.host.showItem(AutoHideController.getPendingItem(owner));
        }
        AutoHideController.getHandler(owner).postDelayed(AutoHideController.getHideTask(owner), owner.hideDelayMs);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
