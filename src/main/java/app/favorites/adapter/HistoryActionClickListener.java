/*
 * Handles clicks on a history row's action icon by passing a keyword back to the
 * SearchSuggestionAdapter's data source.
 */
package app.favorites.adapter;

import android.view.View;
import android.widget.ImageView;

import app.model.HistoryItem;

public class HistoryActionClickListener implements View.OnClickListener {

    private final SearchSuggestionAdapter adapter;

    public HistoryActionClickListener(
            SearchSuggestionAdapter adapter
    ) {
        this.adapter = adapter;
    }


    @Override
    public void onClick(View v) {
        HistoryItem item = (HistoryItem) ((ImageView) v).getTag();
        String query;
        int type = adapter.mapItemType(item.getType());
        // Mapped types 0, 7 and 10 pass the item's title; every other type passes its URL. The
        // call is made while holding the adapter's dataLock.
        if (type == 0 || type == 7 || type == 10) {
            query = item.getTitle();
        } else {
            query = item.getUrl();
        }
        synchronized (adapter.dataLock) {
            adapter.dataSource.onKeywordSelected(query);
        }
    }
}
