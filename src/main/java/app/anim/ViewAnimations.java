/*
 * Builds enter and exit animations for a view: a slight scale between 0.9 and 1.0, anchored near
 * the left or right edge at the top, optionally paired with a fade. Each piece runs DURATION ms
 * with a decelerate interpolator. The fade is left out of both sets whenever AppConfig reports
 * fading disabled.
 */
package app.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import app.browser.core.config.AppConfig;

public class ViewAnimations {
    /**
     * Length in milliseconds shared by all four animations.
     */
    public static final int DURATION = 200;

    public static AnimationSet scaleDownFadeOut(boolean pivotLeft) {
        // Passing false keeps each child animation on its own interpolator instead of one shared
        // by the set.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleDown(pivotLeft));
        // With fading disabled the set only scales, so the view stays fully opaque.
        if (!AppConfig.isFadeDisabled()) {
            animationSet.addAnimation(fadeOut());
        }
        return animationSet;
    }
    public static AnimationSet fadeInScaleUp(boolean pivotLeft) {
        AnimationSet animationSet = new AnimationSet(false);
        if (!AppConfig.isFadeDisabled()) {
            animationSet.addAnimation(fadeIn());
        }
        animationSet.addAnimation(scaleUp(pivotLeft));
        return animationSet;
    }

    public static AlphaAnimation fadeIn() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(DURATION);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        return alphaAnimation;
    }

    public static ScaleAnimation scaleUp(boolean pivotLeft) {
        // Pivot x is 10% of the width for left and 90% otherwise; pivot y of 0 keeps the top edge
        // fixed while scaling.
        float pivotXValue = pivotLeft ? 0.1f : 0.9f;
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0.9f, 1.0f, 0.9f, 1.0f,
                Animation.RELATIVE_TO_SELF, pivotXValue,
                Animation.RELATIVE_TO_SELF, 0.0f);
        scaleAnimation.setDuration(DURATION);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        return scaleAnimation;
    }


    public static AlphaAnimation fadeOut() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(DURATION);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        return alphaAnimation;
    }

    public static ScaleAnimation scaleDown(boolean pivotLeft) {
        float pivotXValue = pivotLeft ? 0.1f : 0.9f;
        // Mirror of scaleUp, shrinking to 90% around the same pivot.
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.0f, 0.9f, 1.0f, 0.9f,
                Animation.RELATIVE_TO_SELF, pivotXValue,
                Animation.RELATIVE_TO_SELF, 0.0f);
        scaleAnimation.setDuration(DURATION);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        return scaleAnimation;
    }
}
