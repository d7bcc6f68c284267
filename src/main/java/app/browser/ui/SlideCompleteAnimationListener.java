/*
 * Tracks a slide animation for SlideController. It sets state 1 when the animation starts. When it
 * ends, it re-enables scrolling on the static MyHorizontalScrollView flag, clears the controller's
 * sliding flag and sets state 2.
 */
package app.browser.ui;

import android.view.animation.Animation;

import com.lornelio.browser.view.MyHorizontalScrollView;

public class SlideCompleteAnimationListener implements Animation.AnimationListener {
    public final SlideController owner;

    public SlideCompleteAnimationListener(SlideController owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.setState(1);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 滑动完成
        MyHorizontalScrollView.canScroll = true;
        SlideController.setSliding(owner, false);
        owner.setState(2);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
