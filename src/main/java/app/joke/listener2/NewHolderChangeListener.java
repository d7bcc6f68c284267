package app.joke.listener2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.lornelio.browser.joke.view.NoAlphaItemAnimator;

public class NewHolderChangeListener extends AnimatorListenerAdapter {
    public final NoAlphaItemAnimator animator;
    public final NoAlphaItemAnimator.ChangeInfo changeInfo;
    public final ViewPropertyAnimator viewAnimator;
    public final View itemView;

    public NewHolderChangeListener(NoAlphaItemAnimator animator, NoAlphaItemAnimator.ChangeInfo changeInfo, ViewPropertyAnimator viewAnimator, View itemView) {
        this.animator = animator;
        this.changeInfo = changeInfo;
        this.viewAnimator = viewAnimator;
        this.itemView = itemView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // false marks the new holder in the change dispatches; OldHolderChangeListener passes
        // true.
        animator.dispatchChangeStarting(changeInfo.newHolder, false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Alpha and both translations are reset so the holder can be reused with no leftover fade
        // or offset.
        viewAnimator.setListener(null);
        itemView.setAlpha(1.0F);
        itemView.setTranslationX(0.0F);
        itemView.setTranslationY(0.0F);
        animator.dispatchChangeFinished(changeInfo.newHolder, false);
        animator.changeAnimations.remove(changeInfo.newHolder);
        // This must come last, after the holder leaves changeAnimations, so the completion check
        // sees it gone.
        animator.dispatchFinishedWhenDone();
    }
}
