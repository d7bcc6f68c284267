package app.browser.core.ui;

import com.lornelio.browser.view.BrowserView;

/**
 * Puts the header and the content of the main-screen chrome back in their resting places.
 */
public class RestoreTask implements Runnable {
    public final BrowserView browserView;

    public RestoreTask(BrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public void run() {
        browserView.restoreHeaderPosition(false);
    }
}
