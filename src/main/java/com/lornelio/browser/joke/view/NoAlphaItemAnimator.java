/*
 * Runs the RecyclerView item animations in four kinds: remove, move, change and add. The animate*
 * callbacks each settle the holder's earlier animation, queue the holder in a pending list and
 * return true so that RecyclerView calls runPendingAnimations. That method starts removals at once
 * and hands the move, change and add batches to runnables, posting the later batches on an item
 * view so they wait for the earlier ones. Batches waiting to run and holders whose animators have
 * started are kept in shared lists. endAnimation, endAnimations and isRunning read those lists,
 * and the listeners are given this animator together with the holder.
 */
package com.lornelio.browser.joke.view;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

import app.joke.listener2.AddAnimationsRunnable;
import app.joke.listener2.AddAnimatorListener;
import app.joke.listener2.ChangeAnimationsRunnable;
import app.joke.listener2.MoveAnimationsRunnable;
import app.joke.listener2.MoveAnimatorListener;
import app.joke.listener2.NewHolderChangeListener;
import app.joke.listener2.OldHolderChangeListener;
import app.joke.listener2.RemoveAnimatorListener;

/**
 * The joke list's item animator: the support library's DefaultItemAnimator scheme (removals first,
 * then moves and changes, then additions; pending batches run by the app.joke.listener2 runnables,
 * each animation ended by its listener there) with no fading: items are added and removed without
 * an alpha animation, and a change slides the old and new item views without a cross-fade, so
 * a refreshed item does not blink.
 */
public class NoAlphaItemAnimator extends SimpleItemAnimator {

    /**
     * Cached from a fresh ValueAnimator the first time resetAnimation runs, then shared by every
     * instance of this animator.
     */
    private static TimeInterpolator sDefaultInterpolator;

    /**
     * Queued by the animate* calls during one layout pass and emptied by runPendingAnimations or
     * by the end methods.
     */
    public final ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    public final ArrayList<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    public final ArrayList<MoveInfo> pendingMoveList = new ArrayList<>();
    public final ArrayList<ChangeInfo> pendingChangeList = new ArrayList<>();

    /**
     * Each inner list is one batch copied out of a pending list, kept here while its runnable
     * waits for its posted delay, so the end methods can still find and finish its holders.
     */
    public final ArrayList<ArrayList<RecyclerView.ViewHolder>> pendingAdditions = new ArrayList<>();
    public final ArrayList<ArrayList<MoveInfo>> pendingMoves = new ArrayList<>();
    public final ArrayList<ArrayList<ChangeInfo>> pendingChanges = new ArrayList<>();

    /**
     * Holders whose ViewPropertyAnimator has started; isRunning counts them and endAnimations
     * cancels them through cancelAll.
     */
    public final ArrayList<RecyclerView.ViewHolder> additionAnimations = new ArrayList<>();
    public final ArrayList<RecyclerView.ViewHolder> moveAnimations = new ArrayList<>();
    public final ArrayList<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();
    public final ArrayList<RecyclerView.ViewHolder> changeAnimations = new ArrayList<>();

    /**
     * fromX and fromY already include any translation the view had when the move was queued, so
     * the animated distance is measured from where the view was drawn.
     */
    public static class MoveInfo {
        public RecyclerView.ViewHolder holder;
        public int fromX, fromY, toX, toY;

        MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * endChangeAnimationIfNecessary sets a side to null once it is finished; an entry with both
     * sides null is done and is dropped from its list.
     */
    public static class ChangeInfo {
        public RecyclerView.ViewHolder oldHolder, newHolder;
        public int fromX, fromY, toX, toY;

        ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                int fromX, int fromY, int toX, int toY) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    @Override
    public void runPendingAnimations() {
        // Flags are read before the lists are cleared below, because the delays for later batches
        // depend on which kinds had work.
        boolean removalsPending = !pendingRemovals.isEmpty();
        boolean movesPending = !pendingMoveList.isEmpty();
        boolean changesPending = !pendingChangeList.isEmpty();
        boolean additionsPending = !pendingAdds.isEmpty();
        if (!removalsPending && !movesPending && !additionsPending && !changesPending) {
            return;
        }
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            animateRemoveImpl(holder);
        }
        pendingRemovals.clear();
        if (movesPending) {
            // The batch is a copy, so holders queued while it waits go to the next batch and do
            // not change this one.
            final ArrayList<MoveInfo> moves = new ArrayList<>(pendingMoveList);
            pendingMoves.add(moves);
            pendingMoveList.clear();
            Runnable mover = new MoveAnimationsRunnable(this, moves);
            // Moves wait one remove duration, posted on the first moved view, so removed items
            // clear their space first.
            if (removalsPending) {
                View view = moves.get(0).holder.itemView;
                ViewCompat.postOnAnimationDelayed(view, mover, getRemoveDuration());
            } else {
                mover.run();
            }
        }
        if (changesPending) {
            final ArrayList<ChangeInfo> changes = new ArrayList<>(pendingChangeList);
            pendingChanges.add(changes);
            pendingChangeList.clear();
            Runnable changer = new ChangeAnimationsRunnable(this, changes);
            if (removalsPending) {
                // Posted on the old holder's view; animateChange has already read that view, so it
                // is not null here.
                RecyclerView.ViewHolder holder = changes.get(0).oldHolder;
                ViewCompat.postOnAnimationDelayed(holder.itemView, changer, getRemoveDuration());
            } else {
                changer.run();
            }
        }
        if (additionsPending) {
            final ArrayList<RecyclerView.ViewHolder> additions = new ArrayList<>(pendingAdds);
            pendingAdditions.add(additions);
            pendingAdds.clear();
            Runnable adder = new AddAnimationsRunnable(this, additions);
            if (removalsPending || movesPending || changesPending) {
                long removeDuration = removalsPending ? getRemoveDuration() : 0;
                long moveDuration = movesPending ? getMoveDuration() : 0;
                long changeDuration = changesPending ? getChangeDuration() : 0;
                // Adds wait for the removals and then for the longer of moves and changes. For
                // example, a 120 ms remove and a 250 ms move with no change give 120 + max(250, 0)
                // = 370 ms.
                long totalDelay = removeDuration + Math.max(moveDuration, changeDuration);
                View view = additions.get(0).itemView;
                ViewCompat.postOnAnimationDelayed(view, adder, totalDelay);
            } else {
                adder.run();
            }
        }
    }

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        // resetAnimation first finishes any animation still held for this holder, so the holder is
        // queued only once.
        resetAnimation(holder);
        pendingRemovals.add(holder);
        return true;
    }

    private void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        final ViewPropertyAnimator animation = view.animate();
        // Registered before start so that isRunning counts the removal. The animator is given no
        // property, so the view keeps its alpha and only the duration passes before the listener
        // is called.
        removeAnimations.add(holder);
        animation.setDuration(getRemoveDuration())
                .setListener(new RemoveAnimatorListener(this, holder, animation, view)).start();
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        resetAnimation(holder);
        pendingAdds.add(holder);
        return true;
    }

    public void animateAddImpl(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        final ViewPropertyAnimator animation = view.animate();
        // As with removal, no property is animated, so an added view appears at once at full
        // alpha.
        additionAnimations.add(holder);
        animation.setDuration(getAddDuration())
                .setListener(new AddAnimatorListener(this, holder, view, animation)).start();
    }

    @Override
    public boolean animateMove(final RecyclerView.ViewHolder holder, int fromX, int fromY,
            int toX, int toY) {
        final View view = holder.itemView;
        // Adding the current translation continues an interrupted move from where the view is
        // drawn. For example, fromX 100 with translationX -20 gives 80; with toX 200 that makes
        // deltaX 120. The view, laid out at 200, is shifted by -120 so it still shows at 80.
        fromX += (int) holder.itemView.getTranslationX();
        fromY += (int) holder.itemView.getTranslationY();
        // Runs after the translation is read, because endAnimation sets the translation of a
        // queued move back to 0.
        resetAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // There is no distance to animate, so the move is reported finished right away and false
        // tells RecyclerView that no pending run is needed.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        if (deltaX != 0) {
            view.setTranslationX(-deltaX);
        }
        if (deltaY != 0) {
            view.setTranslationY(-deltaY);
        }
        pendingMoveList.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    public void animateMoveImpl(final RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;
        // Deltas are recomputed from the queued positions; only an axis that moved has its
        // translation animated back to 0.
        final int deltaX = toX - fromX;
        final int deltaY = toY - fromY;
        if (deltaX != 0) {
            view.animate().translationX(0);
        }
        if (deltaY != 0) {
            view.animate().translationY(0);
        }
        final ViewPropertyAnimator animation = view.animate();
        moveAnimations.add(holder);
        animation.setDuration(getMoveDuration())
                .setListener(new MoveAnimatorListener(this, holder, deltaX, view, deltaY, animation)).start();
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
            int fromX, int fromY, int toX, int toY) {
        // An update that reuses the same holder (see canReuseUpdatedViewHolder) is animated as a
        // plain move.
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromX, fromY, toX, toY);
        }
        // The translation is read before resetAnimation, which can zero it, and is put back
        // afterwards so the old view does not jump.
        final float prevTranslationX = oldHolder.itemView.getTranslationX();
        final float prevTranslationY = oldHolder.itemView.getTranslationY();
        resetAnimation(oldHolder);
        // For example, fromX 0, toX 50 and a previous translationX of 10 give deltaX 40. The new
        // view then starts at translationX -40, where the old one is drawn.
        int deltaX = (int) (toX - fromX - prevTranslationX);
        int deltaY = (int) (toY - fromY - prevTranslationY);
        oldHolder.itemView.setTranslationX(prevTranslationX);
        oldHolder.itemView.setTranslationY(prevTranslationY);
        if (newHolder != null) {
            resetAnimation(newHolder);
            newHolder.itemView.setTranslationX(-deltaX);
            newHolder.itemView.setTranslationY(-deltaY);
        }
        pendingChangeList.add(new ChangeInfo(oldHolder, newHolder, fromX, fromY, toX, toY));
        return true;
    }

    public void animateChangeImpl(final ChangeInfo changeInfo) {
        final RecyclerView.ViewHolder holder = changeInfo.oldHolder;
        final View view = holder == null ? null : holder.itemView;
        final RecyclerView.ViewHolder newHolder = changeInfo.newHolder;
        final View newView = newHolder != null ? newHolder.itemView : null;
        if (view != null) {
            final ViewPropertyAnimator oldViewAnim = view.animate().setDuration(getChangeDuration());
            changeAnimations.add(changeInfo.oldHolder);
            // The old view slides by the full layout distance, toX - fromX, as an absolute
            // translation; its alpha is left alone, so nothing fades.
            oldViewAnim.translationX(changeInfo.toX - changeInfo.fromX);
            oldViewAnim.translationY(changeInfo.toY - changeInfo.fromY);
            oldViewAnim.setListener(new OldHolderChangeListener(this, changeInfo, oldViewAnim, view)).start();
        }
        if (newView != null) {
            final ViewPropertyAnimator newViewAnimation = newView.animate();
            changeAnimations.add(changeInfo.newHolder);
            // The new view slides from its negative offset back to 0 over the same change
            // duration, so both views move together.
            newViewAnimation.translationX(0).translationY(0).setDuration(getChangeDuration())
                    .setListener(new NewHolderChangeListener(this, changeInfo, newViewAnimation, newView)).start();
        }
    }

    private void endChangeAnimation(List<ChangeInfo> infoList, RecyclerView.ViewHolder item) {
        // Walks backwards so that removing an entry does not skip the entry after it. An entry is
        // removed only once both of its sides are finished.
        for (int i = infoList.size() - 1; i >= 0; i--) {
            ChangeInfo changeInfo = infoList.get(i);
            if (endChangeAnimationIfNecessary(changeInfo, item)) {
                if (changeInfo.oldHolder == null && changeInfo.newHolder == null) {
                    infoList.remove(changeInfo);
                }
            }
        }
    }

    private void endChangeAnimationIfNecessary(ChangeInfo changeInfo) {
        if (changeInfo.oldHolder != null) {
            endChangeAnimationIfNecessary(changeInfo, changeInfo.oldHolder);
        }
        if (changeInfo.newHolder != null) {
            endChangeAnimationIfNecessary(changeInfo, changeInfo.newHolder);
        }
    }

    /**
     * The new holder is checked first. oldItem is true only for the old side, which is what
     * dispatchChangeFinished needs to tell the two sides apart. Returns false when the item
     * belongs to neither side, and changes nothing in that case.
     */
    private boolean endChangeAnimationIfNecessary(ChangeInfo changeInfo, RecyclerView.ViewHolder item) {
        boolean oldItem = false;
        if (changeInfo.newHolder == item) {
            changeInfo.newHolder = null;
        } else if (changeInfo.oldHolder == item) {
            changeInfo.oldHolder = null;
            oldItem = true;
        } else {
            return false;
        }
        // Alpha, translation X and translation Y are reset, so a view that is later recycled
        // starts unmoved.
        item.itemView.setAlpha(1);
        item.itemView.setTranslationX(0);
        item.itemView.setTranslationY(0);
        dispatchChangeFinished(item, oldItem);
        return true;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        final View view = item.itemView;
        // The view's running animator is cancelled before the item is taken out of the lists
        // below.
        view.animate().cancel();
        // Every entry in the queued moves that holds this item is finished; this loop does not
        // stop at the first match.
        for (int i = pendingMoveList.size() - 1; i >= 0; i--) {
            MoveInfo moveInfo = pendingMoveList.get(i);
            if (moveInfo.holder == item) {
                view.setTranslationY(0);
                view.setTranslationX(0);
                dispatchMoveFinished(item);
                pendingMoveList.remove(i);
            }
        }
        endChangeAnimation(pendingChangeList, item);
        if (pendingRemovals.remove(item)) {
            view.setAlpha(1);
            dispatchRemoveFinished(item);
        }
        if (pendingAdds.remove(item)) {
            view.setAlpha(1);
            dispatchAddFinished(item);
        }

        for (int i = pendingChanges.size() - 1; i >= 0; i--) {
            ArrayList<ChangeInfo> changes = pendingChanges.get(i);
            endChangeAnimation(changes, item);
            if (changes.isEmpty()) {
                pendingChanges.remove(i);
            }
        }
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            ArrayList<MoveInfo> moves = pendingMoves.get(i);
            // Stops after the first match in each batch. A batch that is left empty is removed, so
            // the outer index stays valid because the walk goes backwards.
            for (int j = moves.size() - 1; j >= 0; j--) {
                MoveInfo moveInfo = moves.get(j);
                if (moveInfo.holder == item) {
                    view.setTranslationY(0);
                    view.setTranslationX(0);
                    dispatchMoveFinished(item);
                    moves.remove(j);
                    if (moves.isEmpty()) {
                        pendingMoves.remove(i);
                    }
                    break;
                }
            }
        }
        for (int i = pendingAdditions.size() - 1; i >= 0; i--) {
            ArrayList<RecyclerView.ViewHolder> additions = pendingAdditions.get(i);
            if (additions.remove(item)) {
                view.setAlpha(1);
                dispatchAddFinished(item);
                if (additions.isEmpty()) {
                    pendingAdditions.remove(i);
                }
            }
        }
        removeAnimations.remove(item);
        additionAnimations.remove(item);
        changeAnimations.remove(item);
        moveAnimations.remove(item);
        // When this was the last animation, RecyclerView is told that all animations have
        // finished.
        dispatchFinishedWhenDone();
    }

    private void resetAnimation(RecyclerView.ViewHolder holder) {
        if (sDefaultInterpolator == null) {
            sDefaultInterpolator = new ValueAnimator().getInterpolator();
        }
        // view.animate() returns the same animator for a view, so the default interpolator is set
        // back before the next animation uses it. Then anything still pending or running for the
        // holder is ended.
        holder.itemView.animate().setInterpolator(sDefaultInterpolator);
        endAnimation(holder);
    }

    @Override
    public boolean isRunning() {
        // True while any of the eleven lists holds an entry, whether queued, batched or started.
        return (!pendingAdds.isEmpty()
                || !pendingChangeList.isEmpty()
                || !pendingMoveList.isEmpty()
                || !pendingRemovals.isEmpty()
                || !moveAnimations.isEmpty()
                || !removeAnimations.isEmpty()
                || !additionAnimations.isEmpty()
                || !changeAnimations.isEmpty()
                || !pendingMoves.isEmpty()
                || !pendingAdditions.isEmpty()
                || !pendingChanges.isEmpty());
    }

    /** Tells the RecyclerView that all animations are over, once none is pending or running. */
    public void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimations() {
        // Queued work that never started is finished first, and its views are put back to rest.
        int count = pendingMoveList.size();
        for (int i = count - 1; i >= 0; i--) {
            MoveInfo item = pendingMoveList.get(i);
            View view = item.holder.itemView;
            view.setTranslationY(0);
            view.setTranslationX(0);
            dispatchMoveFinished(item.holder);
            pendingMoveList.remove(i);
        }
        count = pendingRemovals.size();
        for (int i = count - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = pendingRemovals.get(i);
            dispatchRemoveFinished(item);
            pendingRemovals.remove(i);
        }
        count = pendingAdds.size();
        for (int i = count - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = pendingAdds.get(i);
            item.itemView.setAlpha(1);
            dispatchAddFinished(item);
            pendingAdds.remove(i);
        }
        count = pendingChangeList.size();
        for (int i = count - 1; i >= 0; i--) {
            endChangeAnimationIfNecessary(pendingChangeList.get(i));
        }
        pendingChangeList.clear();
        // If only queued work existed, each item has already had its own finished callback, and
        // nothing more happens here.
        if (!isRunning()) {
            return;
        }

        // Batches still waiting for their posted delay are finished next; each batch list is
        // removed once it is empty.
        int listCount = pendingMoves.size();
        for (int i = listCount - 1; i >= 0; i--) {
            ArrayList<MoveInfo> moves = pendingMoves.get(i);
            count = moves.size();
            for (int j = count - 1; j >= 0; j--) {
                MoveInfo moveInfo = moves.get(j);
                RecyclerView.ViewHolder item = moveInfo.holder;
                View view = item.itemView;
                view.setTranslationY(0);
                view.setTranslationX(0);
                dispatchMoveFinished(moveInfo.holder);
                moves.remove(j);
                if (moves.isEmpty()) {
                    pendingMoves.remove(moves);
                }
            }
        }
        listCount = pendingAdditions.size();
        for (int i = listCount - 1; i >= 0; i--) {
            ArrayList<RecyclerView.ViewHolder> additions = pendingAdditions.get(i);
            count = additions.size();
            for (int j = count - 1; j >= 0; j--) {
                RecyclerView.ViewHolder item = additions.get(j);
                View view = item.itemView;
                view.setAlpha(1);
                dispatchAddFinished(item);
                additions.remove(j);
                if (additions.isEmpty()) {
                    pendingAdditions.remove(additions);
                }
            }
        }
        listCount = pendingChanges.size();
        for (int i = listCount - 1; i >= 0; i--) {
            ArrayList<ChangeInfo> changes = pendingChanges.get(i);
            count = changes.size();
            for (int j = count - 1; j >= 0; j--) {
                endChangeAnimationIfNecessary(changes.get(j));
                if (changes.isEmpty()) {
                    pendingChanges.remove(changes);
                }
            }
        }

        // Finally every started animator is cancelled, then RecyclerView is told that all
        // animations are over.
        cancelAll(removeAnimations);
        cancelAll(moveAnimations);
        cancelAll(additionAnimations);
        cancelAll(changeAnimations);

        dispatchAnimationsFinished();
    }

    private void cancelAll(List<RecyclerView.ViewHolder> viewHolders) {
        for (int i = viewHolders.size() - 1; i >= 0; i--) {
            viewHolders.get(i).itemView.animate().cancel();
        }
    }

    @Override
    public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder,
            @NonNull List<Object> payloads) {
        // Non-empty payloads keep the same holder, which routes the change to animateChange with
        // one holder and so to a plain move. Otherwise the SimpleItemAnimator rule decides.
        return !payloads.isEmpty() || super.canReuseUpdatedViewHolder(viewHolder, payloads);
    }
}
