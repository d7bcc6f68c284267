/*
 * A Handler that reloads the suggestion adapter's history when it receives a message whose what is
 * 1, and ignores every other message.
 */
package app.favorites.adapter;

import android.os.Handler;
import android.os.Message;

import com.lornelio.browser.adapter.SuggestionAdapter;

public class SuggestionRefreshHandler extends Handler {
    public final SuggestionAdapter adapter;

    public SuggestionRefreshHandler(SuggestionAdapter suggestionAdapter) {
        this.adapter = suggestionAdapter;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            this.adapter.loadHistory();
        }
    }
}
