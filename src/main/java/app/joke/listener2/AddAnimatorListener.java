package app.joke.listener2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.lornelio.browser.joke.view.NoAlphaItemAnimator;

public class AddAnimatorListener extends AnimatorListenerAdapter {
    public final NoAlphaItemAnimator animator;
    public final RecyclerView.ViewHolder holder;
    public final View itemView;
    public final ViewPropertyAnimator viewAnimator;

    public AddAnimatorListener(NoAlphaItemAnimator animator, RecyclerView.ViewHolder holder, View itemView, ViewPropertyAnimator viewAnimator) {
        this.animator = animator;
        this.holder = holder;
        this.itemView = itemView;
        this.viewAnimator = viewAnimator;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancelled add still reaches onAnimationEnd afterwards; here only full opacity is
        // restored.
        itemView.setAlpha(1.0F);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Detaching the listener stops it from firing again if this view's animator is reused.
        viewAnimator.setListener(null);
        animator.dispatchAddFinished(holder);
        animator.additionAnimations.remove(holder);
        // This must come last, after the holder leaves additionAnimations, so the completion check
        // sees it gone.
        animator.dispatchFinishedWhenDone();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        animator.dispatchAddStarting(holder);
    }
}
