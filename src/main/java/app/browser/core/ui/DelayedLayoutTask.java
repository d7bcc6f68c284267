package app.browser.core.ui;

import com.lornelio.browser.view.BrowserView;

/**
 * Runs 300 ms after the content is switched: the header auto-hide listens to layouts again, the
 * touch areas are measured anew and the chrome is laid out.
 */
public class DelayedLayoutTask implements Runnable {
    public final BrowserView browserView;

    public DelayedLayoutTask(BrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public void run() {
        browserView.registerLayoutListener();
        BrowserView.resetRectBottoms(browserView);
        browserView.requestLayout();
    }
}
