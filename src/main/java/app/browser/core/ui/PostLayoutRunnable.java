package app.browser.core.ui;

import com.lornelio.browser.view.BrowserView;

/**
 * Posted after the bottom bar is hidden: the touch areas are measured anew on the next touch and
 * the chrome is laid out.
 */
public class PostLayoutRunnable implements Runnable {
    public final BrowserView browserView;

    public PostLayoutRunnable(BrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public void run() {
        BrowserView.resetRectBottoms(browserView);
        browserView.requestLayout();
    }
}
