/*
 * Records the x of each touch-down for the history fragment, which the long-press handler uses to
 * place its popup; returning false leaves the touch to the view.
 */
package app.browser.listeners2;

import android.view.MotionEvent;
import android.view.View;

import com.lornelio.browser.fragment.HistoryFragment;

public class HistoryTouchListener implements View.OnTouchListener {
    public final HistoryFragment fragment;

    public HistoryTouchListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            HistoryFragment.setTouchX(fragment, event.getX());
        }
        return false;
    }
}
