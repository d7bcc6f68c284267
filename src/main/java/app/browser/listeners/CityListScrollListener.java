/*
 * Hides the soft keyboard of ChooseCityActivity when the user starts dragging the city list.
 */
package app.browser.listeners;

import android.widget.AbsListView;

import com.lornelio.browser.activity.ChooseCityActivity;

public class CityListScrollListener implements AbsListView.OnScrollListener {
    private final ChooseCityActivity activity;

    public CityListScrollListener(
            ChooseCityActivity activity
    ) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Only the start of a finger drag hides it; flings and the return to idle leave the
        // keyboard as it is, and onScroll does nothing.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            ChooseCityActivity.hideKeyboard(activity);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

}
