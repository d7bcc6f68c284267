/*
 * Eases from 0 to 1 as 4x² up to input 0.5, then a parabola dips and climbs back to 1.
 */
package app.anim;

import android.view.animation.Interpolator;

/**
 * 前半段二次加速到 1，后半段先回落再回到 1
 */
public class QuadEaseInOutInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        if (input <= 0.5f) {
            return square(input) * 4.0f;
        } else {
            // Meets 1 at inputs 0.5 and 1.0, with its lowest value 0.9 at input 0.75.
            return -2.4f * input + 1.6f * square(input) + 1.8f;
        }
    }

    private float square(float f) {
        return f * f;
    }
}
