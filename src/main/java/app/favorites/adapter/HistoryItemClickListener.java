/*
 * Handles a click on a history row: reports the row's item to the adapter, then hands the data
 * source a fresh HistoryItem carrying the mapped type, title, extra and a URL.
 */
package app.favorites.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import com.quqi.browser.R;

import app.model.HistoryItem;

public class HistoryItemClickListener implements View.OnClickListener {

    private final SearchSuggestionAdapter adapter;

    public HistoryItemClickListener(
            SearchSuggestionAdapter adapter
    ) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        RelativeLayout container = (RelativeLayout) v;
        // The item is stored on the container under the R.id.a5d key, not as its plain tag.
        HistoryItem item = (HistoryItem) container.getTag(R.id.a5d);
        int dsType = this.adapter.mapItemType(item.getType());
        adapter.onItemClicked(item);
        // For mapped types 0, 7 and 10 the URL is built from the title by adapter.buildSearchUrl;
        // otherwise the item's own URL is kept. The original item is left unchanged.
        if (dsType == 0 || dsType == 7 || dsType == 10) {
            String url = adapter.buildSearchUrl(item.getTitle());
            HistoryItem newItem = new HistoryItem();
            newItem.setUrl(url);
            newItem.setType(dsType);
            newItem.setTitle(item.getTitle());
            newItem.setExtra(item.getExtra());
            adapter.dataSource.onItemSelected(newItem);
        } else {
            String url = item.getUrl();
            HistoryItem newItem = new HistoryItem();
            newItem.setUrl(url);
            newItem.setType(dsType);
            newItem.setTitle(item.getTitle());
            newItem.setExtra(item.getExtra());
            adapter.dataSource.onItemSelected(newItem);
        }
    }
}
