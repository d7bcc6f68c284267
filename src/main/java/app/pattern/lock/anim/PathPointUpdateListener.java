/*
 * Animator update listener that moves a cell state's line end point linearly between the stored
 * start and end coordinates, using the animated value as the fraction. It then invalidates the
 * view so it redraws.
 */
package app.pattern.lock.anim;

import android.animation.ValueAnimator;

import com.lornelio.browser.pattern.view.SuperBrowserLockView;

public class PathPointUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SuperBrowserLockView view;
    public final SuperBrowserLockView.CellState state;
    public final float startX;
    public final float endX;
    public final float startY;
    public final float endY;

    public PathPointUpdateListener(SuperBrowserLockView view, SuperBrowserLockView.CellState state,
                                    float startX, float endX, float startY, float endY) {
        this.view = view;
        this.state = state;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, or this cast fails. With fraction 0.25, startX 0
        // and endX 100, lineEndX becomes 25.
        float fraction = (Float) animation.getAnimatedValue();
        state.lineEndX = startX * (1 - fraction) + endX * fraction;
        state.lineEndY = startY * (1 - fraction) + endY * fraction;
        view.invalidate();
    }
}
