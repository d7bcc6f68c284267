package app.browser.ui;

import android.animation.ObjectAnimator;
import android.view.ViewTreeObserver;

import com.lornelio.browser.view.SuggestionView;

/**
 * Follows the keyboard under the suggestion panel on every layout: when it comes up, the
 * quick-input row (URLHint) slides up into view above it; when it goes down, the row slides back
 * down by the window's height, out of sight, where the panel first puts it.
 */
public class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public static final long SLIDE_MS = 200L;

    public final SuggestionView suggestions;

    public LayoutChangeListener(SuggestionView suggestions) {
        this.suggestions = suggestions;
    }

    @Override
    public void onGlobalLayout() {
        boolean shown = suggestions.isKeyboardShown(suggestions);
        if (shown == suggestions.keyboardVisible || suggestions.urlHint == null) {
            return;
        }
        suggestions.keyboardVisible = shown;
        if (suggestions.showAnimator != null) {
            suggestions.showAnimator.cancel();
        }
        if (suggestions.hideAnimator != null) {
            suggestions.hideAnimator.cancel();
        }
        float from = suggestions.urlHint.getTranslationY();
        if (shown) {
            suggestions.showAnimator = ObjectAnimator.ofFloat(suggestions.urlHint, "translationY", from, 0f);
            suggestions.showAnimator.setDuration(SLIDE_MS).start();
        } else {
            float to = suggestions.statusBarHelper.getDecorViewHeight();
            suggestions.hideAnimator = ObjectAnimator.ofFloat(suggestions.urlHint, "translationY", from, to);
            suggestions.hideAnimator.setDuration(SLIDE_MS).start();
        }
    }
}
