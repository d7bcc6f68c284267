package app.browser.core.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.lornelio.browser.view.MultiWindowManagerView;

/**
 * Ends the slide-out that runs when the mode just chosen on the tab overview has no tabs: the
 * other mode's stack is hidden and put back in place, and the (empty) stack of the chosen mode
 * shows. Guess: as the swap listener, it marks the transition running while it plays.
 */
public class AnimateInListener extends AnimatorListenerAdapter {
    public final MultiWindowManagerView view;

    public AnimateInListener(MultiWindowManagerView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        MultiWindowManagerView.setTransitionRunning(view, true);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        boolean incognito = MultiWindowManagerView.isIncognito(view);
        View shown = incognito ? MultiWindowManagerView.getIncognitoOverview(view) : MultiWindowManagerView.getNormalOverview(view);
        View hidden = incognito ? MultiWindowManagerView.getNormalOverview(view) : MultiWindowManagerView.getIncognitoOverview(view);
        hidden.setVisibility(View.GONE);
        hidden.setTranslationX(0);
        shown.setTranslationX(0);
        shown.setVisibility(View.VISIBLE);
        MultiWindowManagerView.setTransitionRunning(view, false);
    }
}
