/*
 * Sets the SlideController to state 1 when its animation starts and passes the end of the
 * animation to SlideController.onSlideEnd; repeat events are ignored.
 */
package app.browser.ui;

import android.view.animation.Animation;

public class SlideStartAnimationListener implements Animation.AnimationListener {
    public final SlideController owner;

    public SlideStartAnimationListener(SlideController owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.setState(1);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        SlideController.onSlideEnd(owner);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
