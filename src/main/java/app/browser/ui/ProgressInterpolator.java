/*
 * Identity interpolator that returns its input unchanged, so an animation using it advances at a
 * constant rate.
 */
package app.browser.ui;

import android.view.animation.Interpolator;

import com.lornelio.browser.view.ProgressView;

public class ProgressInterpolator implements Interpolator {
    public final ProgressView view;

    public ProgressInterpolator(ProgressView view) {
        this.view = view;
    }

    @Override
    public float getInterpolation(float v) {
        return v;
    }
}
