/*
 * Forwards a hot word picked in the hot-words list to the suggestion adapter's select listener,
 * and does nothing when no select listener is set.
 */
package app.favorites.adapter;

import com.bc.datalayer.model.HotWordsResp;
import com.lornelio.browser.adapter.HotWordsAdapter;
import com.lornelio.browser.adapter.SuggestionAdapter;

public class HotWordSelectListener implements HotWordsAdapter.HotWordSelectListener {
    public final SuggestionAdapter adapter;

    public HotWordSelectListener(SuggestionAdapter suggestionAdapter) {
        this.adapter = suggestionAdapter;
    }

    @Override
    public void onHotWordSelected(HotWordsResp.HotWords hotWords) {
        if (this.adapter.selectListener != null) {
            // The selected HotWords object is passed on as received.
            this.adapter.selectListener.onSuggestionSelected(hotWords);
        }
    }
}
