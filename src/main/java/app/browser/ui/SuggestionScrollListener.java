/*
 * Listens on the suggestion list and acts only when a finger-driven scroll begins; the scroll
 * callbacks that follow are ignored.
 */
package app.browser.ui;

import android.widget.AbsListView;

import com.lornelio.browser.view.SuggestionView;

/**
 * Scrolling the suggestion list by touch hides the keyboard (the field keeps its focus).
 */
public class SuggestionScrollListener implements AbsListView.OnScrollListener {
    public final SuggestionView suggestions;

    public SuggestionScrollListener(SuggestionView suggestions) {
        this.suggestions = suggestions;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A fling after the finger lifts reports SCROLL_STATE_FLING, and the list going idle
        // reports SCROLL_STATE_IDLE, so neither hides the keyboard again.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            suggestions.hideKeyboard(false);
        }
    }

    /**
     * The interface requires this method, and no per-position work is needed here.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
