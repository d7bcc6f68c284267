/*
 * Finishes a collapse animation. It re-enables scrolling through the static MyHorizontalScrollView
 * flag, which applies to every instance. It then tells the controller's listener that the
 * transition ended, passing the view and target size, and sets state 2. Finally it hides the view
 * by making it transparent, resetting its vertical translation and setting its width to zero.
 */
package app.browser.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.lornelio.browser.view.MyHorizontalScrollView;

public class SlideCollapseAnimatorAdapter extends AnimatorListenerAdapter{
    public final SlideController owner;
    public final MyHorizontalScrollView.LayoutParams params;

    public SlideCollapseAnimatorAdapter(SlideController owner, MyHorizontalScrollView.LayoutParams params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // 滑动完成
        MyHorizontalScrollView.canScroll = true;
        // Called before the view is hidden and its width is zeroed, so the listener still sees the
        // alpha and size the animation left.
        if(SlideController.getListener(owner) != null){
            SlideController.getListener(owner).onTransitionEnd(SlideController.getView(owner), SlideController.getTargetSize(owner));
        }
        owner.setState(2);
        // 置为完全透明
        SlideController.getView(owner).setAlpha(0f);
        SlideController.getView(owner).setTranslationY(0);
        // 宽度归零
        params.width = 0;
        SlideController.getView(owner).setLayoutParams(params);
    }
}
