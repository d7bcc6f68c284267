/*
 * Runnable that animates a cell's radius back from the view's activated radius to its normal
 * radius. It runs over 192 ms with the view's interpolator and passes null as the last argument to
 * startRadiusAnimation.
 */
package app.pattern.lock.anim;

import com.lornelio.browser.pattern.view.SuperBrowserLockView;

public class ResetAnimationTask implements Runnable {
    public final SuperBrowserLockView view;
    public final SuperBrowserLockView.CellState state;

    public ResetAnimationTask(SuperBrowserLockView view, SuperBrowserLockView.CellState state) {
        this.view = view;
        this.state = state;
    }

    @Override
    public void run() {
        SuperBrowserLockView v = view;
        SuperBrowserLockView.startRadiusAnimation(v, SuperBrowserLockView.getActivatedRadius(v),
                SuperBrowserLockView.getNormalRadius(v),
                192L,
                SuperBrowserLockView.getInterpolator(v),
                state,
                null);
    }
}
