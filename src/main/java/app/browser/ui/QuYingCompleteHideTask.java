/*
 * Runnable that turns off the refreshing state of the QuYingView content; QuYingObserver posts it
 * 800 ms after completion.
 */
package app.browser.ui;

import com.lornelio.browser.view.QuYingView;

public class QuYingCompleteHideTask implements Runnable {
    public final QuYingObserver owner;

    public QuYingCompleteHideTask(QuYingObserver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        QuYingView.getContentView(owner.view).setRefreshing(false);
    }
}
