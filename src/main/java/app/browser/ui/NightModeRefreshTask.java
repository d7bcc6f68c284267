/*
 * Runnable that asks the NightModeView to animate, passing the view itself as the target.
 */
package app.browser.ui;

import com.lornelio.browser.view.NightModeView;

public class NightModeRefreshTask implements Runnable {
    public final NightModeView view;

    public NightModeRefreshTask(NightModeView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.animateView(view);
    }
}
