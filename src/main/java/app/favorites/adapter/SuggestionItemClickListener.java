/*
 * Handles a click on a suggestion row by handing its HistoryItem to the adapter's listener, first
 * giving it a search URL when its mapped type is 0, 7 or 10.
 */
package app.favorites.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import com.quqi.browser.R;

import app.model.HistoryItem;

public class SuggestionItemClickListener implements View.OnClickListener {

    private final SuggestionsAdapter adapter;

    public SuggestionItemClickListener(
            SuggestionsAdapter adapter
    ) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        RelativeLayout container = (RelativeLayout) view;
        HistoryItem item = (HistoryItem) container.getTag(R.id.a5d);
        int source = this.adapter.toSourceType(item.getType());
        if (source == 0 || source == 7 || source == 10) {
            // The URL is set on the stored item itself, so the row's item keeps the built URL
            // afterwards; type 11 items keep the text createSearchItemFor put there.
            item.setUrl(adapter.buildSuggestUrl(item.getTitle()));
        }
        adapter.getListener().onItemSelected(item);
    }
}
