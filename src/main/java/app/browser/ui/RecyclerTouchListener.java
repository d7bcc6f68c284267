package app.browser.ui;

import android.view.MotionEvent;
import android.view.View;

import com.lornelio.browser.view.SuggestionView;

/**
 * Dragging the hot-word and history list hides the keyboard; the touch itself goes on to the list.
 */
public class RecyclerTouchListener implements View.OnTouchListener {
    public final SuggestionView suggestions;

    public RecyclerTouchListener(SuggestionView suggestions) {
        this.suggestions = suggestions;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            suggestions.hideKeyboard(false);
        }
        return false;
    }
}
