package app.favorites.adapter;

import com.bc.datalayer.model.HotWordsResp;
import com.lornelio.browser.adapter.HotWordsAdapter;
import com.lornelio.browser.adapter.SuggestionAdapter;

public class HotWordSelectListener implements HotWordsAdapter.OnHotWordSelectedListener {
    public final SuggestionAdapter adapter;

    public HotWordSelectListener(SuggestionAdapter suggestionAdapter) {
        this.adapter = suggestionAdapter;
    }

    @Override
    public void onHotWordSelected(HotWordsResp.HotWords hotWords) {
        // Forwards the chosen hot word to the adapter's select listener. With no listener set, the
        // selection is dropped.
        if (SuggestionAdapter.getSelectListener(this.adapter) != null) {
            SuggestionAdapter.getSelectListener(this.adapter).onHotWordSelected(hotWords);
        }
    }
}
