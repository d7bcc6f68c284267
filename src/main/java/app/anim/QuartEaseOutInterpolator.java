/*
 * Quintic ease-out: with t = input - 1 it returns t⁵ + 1, so 0 maps to 0 and 1 to 1, fast at the
 * start and slow at the end.
 */
package app.anim;

import android.view.animation.Interpolator;

/**
 * 五次方缓出：先快后慢
 */
public class QuartEaseOutInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float t = input - 1.0f;
        return t * (t * t * t * t) + 1.0f;
    }
}
