/*
 * Handler that applies SuggestionView updates by message type on the looper of the thread that
 * created it. It can replace the input text, clear it, switch the action button between cancel, go
 * and search, and show matching hints. The show-URL and show-search messages change the button
 * only when actionButtonState differs, so repeated messages don't reset its text and tag. Hint
 * messages create the SuggestionsAdapter once and reuse it after that.
 */
package app.browser.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.favorites.adapter.SuggestionsAdapter;
import com.lornelio.browser.view.SuggestionView;
import com.quqi.browser.R;

/**
 * Message handling
 * 
 */
public class SuggestionHandler extends Handler {

    public final SuggestionView suggestions;

    public SuggestionHandler(SuggestionView suggestions) {
        this.suggestions = suggestions;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {

            // msg.obj must be a String. After the text is replaced, the cursor moves to its end so
            // typing continues after the corrected input.
            case SuggestionView.MSG_FIX_PUNCTUATION:
                suggestions.urlEditText.setText((String) msg.obj);
                // set cursor to end
                suggestions.urlEditText.setSelection(suggestions.urlEditText.getText().length());
                suggestions.suggestionList.setVisibility(View.VISIBLE);
                break;
            // Clearing the input always resets the button to cancel and hides the suggestion list,
            // whatever state it was in before.
            case SuggestionView.MSG_CLEAR_INPUT:
                suggestions.actionButton.setText(R.string.ha);
                suggestions.actionButton.setTag("cancel");
                // The button state: 0 is cancel, 1 is go, 2 is search.
                suggestions.actionButtonState = 0;
                suggestions.urlEditText.setHint(suggestions.getContext().getString(R.string.a1q));
                suggestions.suggestionList.setVisibility(View.GONE);
                break;
            case SuggestionView.MSG_SHOW_URL:
                // This guard makes repeated show-URL messages cheap: the tag and label are written
                // only on the change into state 1.
                if (suggestions.actionButtonState != 1) {
                    suggestions.actionButton.setTag("go");
                    suggestions.actionButton.setText(R.string.qn);
                    suggestions.actionButtonState = 1;
                }
                break;
            case SuggestionView.MSG_SHOW_SEARCH:
                if (suggestions.actionButtonState != 2) {
                    suggestions.actionButton.setTag("search");
                    suggestions.actionButton.setText(R.string.a1u);
                    suggestions.actionButtonState = 2;
                }
                break;
            case SuggestionView.MSG_SHOW_HINTS:
                // msg.obj must be a String, or the cast throws here.
                String input = (String) msg.obj;

                suggestions.setBackgroundColor(suggestions.lastMessageType);
                // The adapter is built on the first hint message and attached to the list. Later
                // messages only call search on it.
                if (suggestions.historyAdapter == null) {
                    suggestions.historyAdapter = new SuggestionsAdapter(suggestions.context, suggestions);
                    suggestions.suggestionList.setAdapter(suggestions.historyAdapter);
                }
                suggestions.historyAdapter.search(input);
                if (suggestions.suggestionList.getVisibility() != View.VISIBLE) {
                    suggestions.suggestionList.setVisibility(View.VISIBLE);
                }

                break;
        }
    }
}
