/*
 * Turns a tapped search-history entry into an action on the suggestion adapter's listener. The
 * entry's text is either opened as typed or wrapped in a search URL for the configured engine, and
 * a click event is then tracked. Nothing happens when the adapter has no listener.
 */
package app.favorites.adapter;

import com.lornelio.browser.adapter.HistorySearchAdapter;
import com.lornelio.browser.adapter.SuggestionAdapter;

import app.browser.core.AnalyticsTracker;
import app.device2.DataSizeFormatter;
import app.device2.StringUtils;
import browser.settings.BrowserSettings;

import java.net.URLEncoder;

public class HistoryItemClickListener2 implements HistorySearchAdapter.HistoryActionListener {
    public final SuggestionAdapter adapter;

    @Override
    public void onItemAction(Object data) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onAction(65601547);
            String text = data.toString();
            // domain-like input or input that is not a URL is opened as typed, anything else is searched
            if (text.matches("[a-zA-Z0-9-_]+\\.[a-zA-Z_-]{2,3}$") || !StringUtils.isSearchText(text)) {
                this.adapter.listener.onAction(65601540, text);
            } else {
                // The text is URL-encoded before it goes into the search URL.
                String searchUrl = DataSizeFormatter.buildSearchUrl(BrowserSettings.getInstance().getSearchEngineType(), URLEncoder.encode(data.toString()));
                this.adapter.listener.onAction(65601539, searchUrl, data.toString());
            }
            AnalyticsTracker.trackEvent(this.adapter.context, "click_search_history");
        }
    }

    public HistoryItemClickListener2(SuggestionAdapter suggestionAdapter) {
        this.adapter = suggestionAdapter;
    }
}
