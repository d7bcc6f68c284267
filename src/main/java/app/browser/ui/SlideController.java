package app.browser.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.lornelio.browser.view.MyHorizontalScrollView;

/**
 * Slides one page of a MyHorizontalScrollView: slideIn moves it in from the right, slideOut moves
 * it back out, collapse shrinks its width to nothing and fades it (the page's neighbours close up).
 * While a slide runs the row can't be dragged (MyHorizontalScrollView.canScroll). State: 0 before,
 * 1 while sliding, 2 when done.
 * Guesses: scale is the ratio of the laid-out width to the displayed one during a collapse
 * (1 when the caller gives none); the listener hears the end of the collapse and the slide-in.
 */
public class SlideController {

    public interface TransitionListener {
        void onTransitionEnd(View view, int targetSize);
    }

    public final View view;
    public final int targetSize;
    public TransitionListener listener;
    public boolean sliding;
    public int state;

    public SlideController(View view, int targetSize, TransitionListener listener) {
        this.view = view;
        this.targetSize = targetSize;
        this.listener = listener;
    }

    public static TransitionListener getListener(SlideController controller) {
        return controller.listener;
    }

    public static View getView(SlideController controller) {
        return controller.view;
    }

    public static int getTargetSize(SlideController controller) {
        return controller.targetSize;
    }

    public static void setSliding(SlideController controller, boolean sliding) {
        controller.sliding = sliding;
    }

    public static void onSlideEnd(SlideController controller) {
        controller.finishSlideIn();
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void slideIn() {
        if (sliding) return;
        sliding = true;
        MyHorizontalScrollView.canScroll = false;
        view.setAlpha(1f);
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(250);
        animation.setAnimationListener(new SlideStartAnimationListener(this));
        view.startAnimation(animation);
    }

    public void slideOut() {
        if (sliding) return;
        sliding = true;
        MyHorizontalScrollView.canScroll = false;
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(250);
        animation.setAnimationListener(new SlideCompleteAnimationListener(this));
        view.startAnimation(animation);
    }

    public void collapse(float scale) {
        MyHorizontalScrollView.LayoutParams params = (MyHorizontalScrollView.LayoutParams) view.getLayoutParams();
        int width = params.width >= 0 ? params.width : view.getWidth();
        MyHorizontalScrollView.canScroll = false;
        state = 1;
        ValueAnimator animator = ValueAnimator.ofInt(width, 0);
        animator.addUpdateListener(new SlideWidthUpdateListener(this, width, params, scale));
        animator.addListener(new SlideCollapseAnimatorAdapter(this, params));
        animator.setDuration(250);
        animator.start();
    }

    public void finishSlideIn() {
        sliding = false;
        MyHorizontalScrollView.canScroll = true;
        state = 2;
        if (listener != null) {
            listener.onTransitionEnd(view, targetSize);
        }
    }
}
