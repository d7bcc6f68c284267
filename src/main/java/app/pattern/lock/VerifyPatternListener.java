/*
 * Pattern listener that compares the drawn pattern string with the one stored under
 * KEY_SAVED_PATTERN in the "lock" preferences. On a match it either runs the activity's setup
 * steps or unlocks, and then hides the hint. On a mismatch it clears the drawing and shows the
 * R.string.aa7 hint.
 */
package app.pattern.lock;

import android.view.View;

import com.lornelio.browser.pattern.PatternActivity;
import com.lornelio.browser.pattern.view.SuperBrowserLockView;
import com.quqi.browser.R;

import com.blankj.utilcode.util.SPUtils;

import java.util.List;

public class VerifyPatternListener extends SuperBrowserLockView.OnPatternListener {
    public final PatternActivity activity;

    public VerifyPatternListener(PatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPatternDetected(List<SuperBrowserLockView.Cell> pattern, String patternString) {
        String pwd = SPUtils.getInstance(PatternConstants.PREF_NAME)
                .getString(PatternConstants.KEY_SAVED_PATTERN, "");
        if (patternString.equals(pwd)) {
            // In mode 2 the title changes to R.string.nl, and nextSetupStep runs before
            // finishSetup; any other mode unlocks directly.
            if (2 == PatternActivity.getMode(activity)) {
                PatternActivity.getTitleView(activity).setText(R.string.nl);
                PatternActivity.nextSetupStep(activity);
                PatternActivity.finishSetup(activity);
            } else {
                PatternActivity.unlock(activity);
            }
            PatternActivity.getHintView(activity).setVisibility(View.INVISIBLE);
        } else {
            PatternActivity.clearPattern(activity);
            PatternActivity.getHintView(activity).setVisibility(View.VISIBLE);
            PatternActivity.getHintView(activity).setText(R.string.aa7);
        }
    }
}
