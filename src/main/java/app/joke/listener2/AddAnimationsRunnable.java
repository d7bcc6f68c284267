package app.joke.listener2;

import android.support.v7.widget.RecyclerView;

import com.lornelio.browser.joke.view.NoAlphaItemAnimator;

import java.util.ArrayList;

/**
 * Starts one queued batch of additions, then empties the batch and removes it from
 * pendingAdditions.
 */
public class AddAnimationsRunnable implements Runnable {
    public final NoAlphaItemAnimator animator;
    public final ArrayList holders;

    public AddAnimationsRunnable(NoAlphaItemAnimator animator, ArrayList holders) {
        this.animator = animator;
        this.holders = holders;
    }

    @Override
    public void run() {
        for (RecyclerView.ViewHolder holder : (ArrayList<RecyclerView.ViewHolder>) holders) {
            animator.animateAddImpl(holder);
        }
        // The batch is cleared only after every add has started.
        holders.clear();
        animator.pendingAdditions.remove(holders);
    }
}
