package app.browser.ui;

/**
 * The delayed hit test of a confirmed single tap (touch page turning): hands message 6 to the
 * tab's handler, which turns the page when the tap hit no link and the page did not move.
 */
public class HitTestRunnable implements Runnable {
    public final WebGestureListener listener;

    public HitTestRunnable(WebGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (BrowserTab.getHandler(listener.owner) != null) {
            BrowserTab.getHandler(listener.owner).sendEmptyMessage(6);
        }
    }
}
