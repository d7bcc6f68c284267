/*
 * On a history title button click, asks the adapter's data source to search with a null query
 * under the adapter's dataLock and logs the item title.
 */
package app.favorites.adapter;

import android.view.View;
import android.widget.Button;

import app.model.HistoryItem;
import app.common.log.Logger;

public class HistoryButtonClickListener implements View.OnClickListener {

    private final SearchSuggestionAdapter adapter;

    public HistoryButtonClickListener(
            SearchSuggestionAdapter adapter
    ) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Button titleName = (Button) v;
        // The tagged HistoryItem is read only for the log message.
        HistoryItem item = (HistoryItem) titleName.getTag();
        synchronized (adapter.dataLock) {
            adapter.dataSource.search(null);
            Logger.log("SuggestionsSearchAdapter", "open the" + item.getTitle());
        }
    }
}
