package app.joke.listener2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.lornelio.browser.joke.view.NoAlphaItemAnimator;

public class OldHolderChangeListener extends AnimatorListenerAdapter {
    public final NoAlphaItemAnimator animator;
    public final NoAlphaItemAnimator.ChangeInfo changeInfo;
    public final ViewPropertyAnimator viewAnimator;
    public final View itemView;

    public OldHolderChangeListener(NoAlphaItemAnimator animator, NoAlphaItemAnimator.ChangeInfo changeInfo, ViewPropertyAnimator viewAnimator, View itemView) {
        this.animator = animator;
        this.changeInfo = changeInfo;
        this.viewAnimator = viewAnimator;
        this.itemView = itemView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // true marks the old holder in the change dispatches; NewHolderChangeListener passes
        // false.
        animator.dispatchChangeStarting(changeInfo.oldHolder, true);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Alpha and both translations are reset so the holder can be reused with no leftover fade
        // or offset.
        viewAnimator.setListener(null);
        itemView.setAlpha(1.0F);
        itemView.setTranslationX(0.0F);
        itemView.setTranslationY(0.0F);
        animator.dispatchChangeFinished(changeInfo.oldHolder, true);
        animator.changeAnimations.remove(changeInfo.oldHolder);
        // This must come last, after the holder leaves changeAnimations, so the completion check
        // sees it gone.
        animator.dispatchFinishedWhenDone();
    }
}
