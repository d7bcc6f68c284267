/*
 * Handles a click on a section header in the suggestion list, choosing by the header's view type.
 * On the hot-words header it reshuffles the hot words and redraws them; on the history header it
 * asks the adapter to confirm clearing history. Each path tracks its own analytics event.
 */
package app.favorites.adapter;

import android.view.View;

import com.lornelio.browser.adapter.SuggestionAdapter;

import app.browser.core.AnalyticsTracker;

import java.util.Collections;

public class SuggestionHeaderClickListener implements View.OnClickListener {
    public final SuggestionAdapter adapter;
    public final int position;

    public SuggestionHeaderClickListener(SuggestionAdapter suggestionAdapter, int position) {
        this.adapter = suggestionAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.getItemViewType(this.position) == this.adapter.hotWordsViewType) {
            // An empty list is not shuffled, and no switch event is tracked for it.
            if (!this.adapter.hotWords.isEmpty()) {
                Collections.shuffle(this.adapter.hotWords);
                this.adapter.hotWordsAdapter.notifyDataSetChanged();
                AnalyticsTracker.trackEvent(this.adapter.context, "click_hotag_switch");
            }
        } else if (this.adapter.getItemViewType(this.position) == this.adapter.historyViewType) {
            this.adapter.confirmClearHistory();
            AnalyticsTracker.trackEvent(this.adapter.context, "click_clear_search_history");
        }
    }
}
