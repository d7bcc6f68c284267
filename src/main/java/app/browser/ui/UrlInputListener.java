package app.browser.ui;

import android.text.TextUtils;

import app.browser.core.SingletonHolder;
import app.device2.DataSizeFormatter;
import app.device2.StringUtils;
import browser.settings.BrowserSettings;
import com.lornelio.browser.view.SuggestionView;
import com.lornelio.browser.view.UrlEditText;

import java.net.URLEncoder;

/**
 * input call back
 * 
 */
public class UrlInputListener implements UrlEditText.OnSubmitListener {

    public final SuggestionView suggestions;

    public UrlInputListener(SuggestionView suggestions) {
        this.suggestions = suggestions;
    }

    @Override
    public void onSubmit(String input) {
        String text = input.trim();
        boolean isGoAction = true;
        if (StringUtils.isSearchText(text) && !text.matches("[a-zA-Z0-9-_]+\\.[a-zA-Z_-]{2,3}$")) {
            isGoAction = false;
        }

        if (isGoAction) {
            // Empty input skips normalisation but is still passed to openUrl as an empty string.
            if (text != null && !TextUtils.isEmpty(text)) {

                text = StringUtils.normalizeUrl(text);
                if (!StringUtils.hasScheme(text)) {
                    text = "http://" + text;
                }
            }
            suggestions.openUrl(text, -1, null);
            if (text != null && !TextUtils.isEmpty(text)) {
                if (!text.equals("about:blank")) {
                    SingletonHolder.getDataStore().addInput(text, null, 0);
                }
            }
        } else {
            int searchType = BrowserSettings.getInstance().getSearchEngineType();

            // Encodes the untrimmed input with the platform default charset, so leading or
            // trailing spaces appear in the query as '+'.
            String markedSearch = URLEncoder.encode(input);
            String searchUrl = DataSizeFormatter.buildSearchUrl(searchType, markedSearch);

            suggestions.openUrl(searchUrl, 0, text);
            if (text != null && !TextUtils.isEmpty(text)) {
                if (!text.equals("about:blank")) {
                    SingletonHolder.getDataStore().addInput(null, text, 1);
                }
            }
        }
    }
}
