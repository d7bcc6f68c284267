package app.joke.listener2;

import com.lornelio.browser.joke.view.NoAlphaItemAnimator;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Starts one queued batch of moves, then empties the batch and removes it from pendingMoves.
 */
public class MoveAnimationsRunnable implements Runnable {
    public final NoAlphaItemAnimator animator;
    public final ArrayList moves;

    public MoveAnimationsRunnable(NoAlphaItemAnimator animator, ArrayList moves) {
        this.animator = animator;
        this.moves = moves;
    }

    @Override
    public void run() {
        Iterator iterator = moves.iterator();
        while (iterator.hasNext()) {
            NoAlphaItemAnimator.MoveInfo moveinfo = (NoAlphaItemAnimator.MoveInfo) iterator.next();
            animator.animateMoveImpl(moveinfo.holder, moveinfo.fromX, moveinfo.fromY, moveinfo.toX, moveinfo.toY);
        }
        // The batch is cleared only after every move in it has started.
        moves.clear();
        animator.pendingMoves.remove(moves);
    }
}
