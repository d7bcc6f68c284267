package app.browser.core.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.lornelio.browser.view.MultiWindowManagerView;

/**
 * Runs around the slide that swaps the normal and incognito stacks on the tab overview: both show
 * while it plays; at its end only the stack of the chosen mode stays, back in place.
 * Guess: arriving in incognito schedules the refresh that may show the private-mode guide
 * (GuideTipsRunnable).
 */
public class AnimateSwapListener extends AnimatorListenerAdapter {
    public final MultiWindowManagerView view;

    public AnimateSwapListener(MultiWindowManagerView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        MultiWindowManagerView.setTransitionRunning(view, true);
        MultiWindowManagerView.getIncognitoOverview(view).setVisibility(View.VISIBLE);
        MultiWindowManagerView.getNormalOverview(view).setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        boolean incognito = MultiWindowManagerView.isIncognito(view);
        View shown = incognito ? MultiWindowManagerView.getIncognitoOverview(view) : MultiWindowManagerView.getNormalOverview(view);
        View hidden = incognito ? MultiWindowManagerView.getNormalOverview(view) : MultiWindowManagerView.getIncognitoOverview(view);
        hidden.setVisibility(View.GONE);
        hidden.setTranslationX(0);
        shown.setTranslationX(0);
        MultiWindowManagerView.setTransitionRunning(view, false);
        if (incognito) {
            view.scheduleRefresh();
        }
    }
}
