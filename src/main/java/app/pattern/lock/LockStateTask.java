/*
 * Runnable that, when run, calls start() on the object PatternActivity.getResetTask returns for
 * the held activity.
 */
package app.pattern.lock;

import com.lornelio.browser.pattern.PatternActivity;

public class LockStateTask implements Runnable {
    public final PatternActivity activity;

    public LockStateTask(PatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PatternActivity.getResetTask(activity).start();
    }
}
