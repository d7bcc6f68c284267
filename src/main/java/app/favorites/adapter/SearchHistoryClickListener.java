/*
 * Handles a tap on a search-history row: passes the text currently shown in the row's title view
 * to the adapter's listener, then logs a "show_search_result" analytics event with a source value
 * of 3.
 */
package app.favorites.adapter;

import android.os.Bundle;
import android.view.View;

import com.lornelio.browser.adapter.HistorySearchAdapter;

import app.browser.core.AnalyticsTracker;

public class SearchHistoryClickListener implements View.OnClickListener {
    public final HistorySearchAdapter.HistorySearchViewHolder mItem;
    public final HistorySearchAdapter    mAdapter;

    public SearchHistoryClickListener(final HistorySearchAdapter adapter,
                                      final HistorySearchAdapter.HistorySearchViewHolder item) {
        this.mAdapter = adapter;
        this.mItem = item;
    }

    @Override
    public void onClick(final View view) {
        // The query comes from the displayed title text rather than a stored item, so it follows
        // whatever the holder was last bound to.
        mAdapter.listener.onItemAction(
                mItem.title.getText().toString());

        Bundle bundle = new Bundle();
        bundle.putInt("source", 3);
        AnalyticsTracker.trackEventWithParams(mAdapter.context, "show_search_result", bundle);
    }
}
