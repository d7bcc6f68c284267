package app.joke.listener2;

import com.lornelio.browser.joke.view.NoAlphaItemAnimator;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Starts one queued batch of changes, then empties the batch and removes it from pendingChanges.
 */
public class ChangeAnimationsRunnable implements Runnable {
    public final NoAlphaItemAnimator animator;
    public final ArrayList changes;

    public ChangeAnimationsRunnable(NoAlphaItemAnimator animator, ArrayList changes) {
        this.animator = animator;
        this.changes = changes;
    }

    @Override
    public void run() {
        Iterator iterator = changes.iterator();
        while (iterator.hasNext()) {
            NoAlphaItemAnimator.ChangeInfo changeinfo = (NoAlphaItemAnimator.ChangeInfo) iterator.next();
            animator.animateChangeImpl(changeinfo);
        }
        // The batch is cleared only after every change in it has started.
        changes.clear();
        animator.pendingChanges.remove(changes);
    }
}
