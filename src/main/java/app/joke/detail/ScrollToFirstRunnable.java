/*
 * Runnable that scrolls the activity's recycler view to adapter position 1, the item right after
 * position 0.
 */
package app.joke.detail;

import com.lornelio.browser.joke.JokeDetailsActivity;

public class ScrollToFirstRunnable implements Runnable {
    public final JokeDetailsActivity activity;

    public ScrollToFirstRunnable(JokeDetailsActivity activity) {
        this.activity = activity;
        }

    @Override
    public void run() {
        activity.recyclerView.scrollToPosition(1);
        }
}
