/*
 * Runnable that turns off the refreshing state of the QuYingView content; QuYingObserver posts it
 * 800 ms after an error.
 */
package app.browser.ui;

import com.lornelio.browser.view.QuYingView;

public class QuYingErrorHideTask implements Runnable {
    public final QuYingObserver owner;

    public QuYingErrorHideTask(QuYingObserver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        QuYingView.getContentView(owner.view).setRefreshing(false);
    }
}
