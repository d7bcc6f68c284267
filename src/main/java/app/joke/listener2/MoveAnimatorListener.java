package app.joke.listener2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.lornelio.browser.joke.view.NoAlphaItemAnimator;

public class MoveAnimatorListener extends AnimatorListenerAdapter {
    public final NoAlphaItemAnimator animator;
    public final RecyclerView.ViewHolder holder;
    public final int deltaX;
    public final View itemView;
    public final int deltaY;
    public final ViewPropertyAnimator viewAnimator;

    public MoveAnimatorListener(NoAlphaItemAnimator animator, RecyclerView.ViewHolder holder, int deltaX, View itemView, int deltaY, ViewPropertyAnimator viewAnimator) {
        this.animator = animator;
        this.holder = holder;
        this.deltaX = deltaX;
        this.itemView = itemView;
        this.deltaY = deltaY;
        this.viewAnimator = viewAnimator;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Only the axes that actually moved are reset, and the view snaps back to its laid-out
        // position. onAnimationEnd still follows a cancel.
        if (deltaX != 0) {
            itemView.setTranslationX(0.0F);
        }
        if (deltaY != 0) {
            itemView.setTranslationY(0.0F);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Detaching the listener stops it from firing again if this view's animator is reused.
        viewAnimator.setListener(null);
        animator.dispatchMoveFinished(holder);
        animator.moveAnimations.remove(holder);
        // This must come last, after the holder leaves moveAnimations, so the completion check
        // sees it gone.
        animator.dispatchFinishedWhenDone();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        animator.dispatchMoveStarting(holder);
    }
}
