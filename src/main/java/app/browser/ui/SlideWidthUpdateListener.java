/*
 * Drives a slide's width from a ValueAnimator. It also keeps a separate displayed width: the
 * animated width divided by scale, capped at maxValue and never allowed to grow.
 */
package app.browser.ui;

import android.animation.ValueAnimator;

import com.lornelio.browser.view.MyHorizontalScrollView;

public class SlideWidthUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SlideController owner;
    public final int maxValue;
    public final MyHorizontalScrollView.LayoutParams params;
    public final float scale;
    public int lastValue;

    public SlideWidthUpdateListener(SlideController owner, int maxValue, MyHorizontalScrollView.LayoutParams params, float scale) {
        this.owner = owner;
        this.maxValue = maxValue;
        this.params = params;
        this.scale = scale;
        lastValue = maxValue;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        params.width = (Integer) valueAnimator.getAnimatedValue();
        // With scale 0 the division is skipped and displayedWidth keeps its last value.
        if (scale != 0) {
            int diff = (int) (params.width / scale);
            if (diff > maxValue) diff = maxValue;
            // 保证数值只减不增
            if (lastValue < diff) {
                // A scaled value that would rise becomes one below the previous value instead.
                // With maxValue 100 and scale 2, a width of 150 gives 75; a following width of 160
                // would give 80, so it drops to 74.
                diff = lastValue - 1;
            }
            // Clamped at zero, so the downward steps stop there.
            if (diff <= 0) diff = 0;
            lastValue = diff;
            params.displayedWidth = diff;
        }

        SlideController.getView(owner).setLayoutParams(params);
    }
}
