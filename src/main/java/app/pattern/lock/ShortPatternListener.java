/*
 * Pattern listener that enforces a minimum length before saving: a too-short pattern shows the
 * R.string.aa7 hint and clears the drawing, and any other pattern goes to
 * PatternActivity.savePattern.
 */
package app.pattern.lock;

import android.view.View;

import com.lornelio.browser.pattern.PatternActivity;
import com.lornelio.browser.pattern.view.SuperBrowserLockView;
import com.quqi.browser.R;

import java.util.List;

public class ShortPatternListener extends SuperBrowserLockView.OnPatternListener {
    public final PatternActivity activity;

    public ShortPatternListener(PatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPatternDetected(List<SuperBrowserLockView.Cell> pattern, String patternString) {
        // The check is on the pattern string's length, so a 3-character string is rejected and a
        // 4-character one is saved.
        if (patternString.length() < 4) {
            PatternActivity.getHintView(activity).setVisibility(View.VISIBLE);
            PatternActivity.getHintView(activity).setText(R.string.aa7);
            PatternActivity.clearPattern(activity);
            return;
        }
        PatternActivity.savePattern(activity, patternString);
    }
}
