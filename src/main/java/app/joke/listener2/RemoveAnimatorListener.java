package app.joke.listener2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.lornelio.browser.joke.view.NoAlphaItemAnimator;

public class RemoveAnimatorListener extends AnimatorListenerAdapter {
    public final NoAlphaItemAnimator animator;
    public final RecyclerView.ViewHolder holder;
    public final ViewPropertyAnimator viewAnimator;
    public final View itemView;

    public RemoveAnimatorListener(NoAlphaItemAnimator animator, RecyclerView.ViewHolder holder, ViewPropertyAnimator viewAnimator, View itemView) {
        this.animator = animator;
        this.holder = holder;
        this.viewAnimator = viewAnimator;
        this.itemView = itemView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Detaching the listener stops it from firing again if this view's animator is reused.
        viewAnimator.setListener(null);
        // Alpha goes back to 1 so a reused view is never left partly transparent.
        itemView.setAlpha(1.0F);
        animator.dispatchRemoveFinished(holder);
        animator.removeAnimations.remove(holder);
        // This must come last, after the holder leaves removeAnimations, so the completion check
        // sees it gone.
        animator.dispatchFinishedWhenDone();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        animator.dispatchRemoveStarting(holder);
    }
}
