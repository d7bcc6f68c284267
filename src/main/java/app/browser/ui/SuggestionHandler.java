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
        // Codes: 110 fills the URL box, 112 resets to cancel, 113 and 114 switch the button to go
        // or search, and 115 runs a suggestion query. For 110 and 115, msg.obj must be a String.
        switch (msg.what) {

            case 110:
                String str = (String) msg.obj;
                SuggestionView.getUrlEditText(suggestions).setText(str);
                // set cursor to end
                SuggestionView.getUrlEditText(suggestions).setSelection(SuggestionView.getUrlEditText(suggestions).getText().length());
                SuggestionView.getSuggestionList(suggestions).setVisibility(View.VISIBLE);
                break;
            case 112:
                SuggestionView.getActionButton(suggestions).setText(R.string.ha);
                SuggestionView.getActionButton(suggestions).setTag("cancel");
                // The scroll offset doubles as the button state: 0 is cancel, 1 is go, 2 is
                // search.
                SuggestionView.setScrollOffset(suggestions, 0);
                SuggestionView.getUrlEditText(suggestions).setHint(suggestions.getContext().getString(R.string.a1q));
                SuggestionView.getSuggestionList(suggestions).setVisibility(View.GONE);
                break;
            case 113:
                // Skips the update when the button already shows go, so repeated messages change
                // nothing.
                if (SuggestionView.getScrollOffset(suggestions) != 1) {
                    SuggestionView.getActionButton(suggestions).setTag("go");
                    SuggestionView.getActionButton(suggestions).setText(R.string.qn);
                    SuggestionView.setScrollOffset(suggestions, 1);
                }
                break;
            case 114:
                if (SuggestionView.getScrollOffset(suggestions) != 2) {
                    SuggestionView.getActionButton(suggestions).setTag("search");
                    SuggestionView.getActionButton(suggestions).setText(R.string.a1u);
                    SuggestionView.setScrollOffset(suggestions, 2);
                }
                break;
            case 115:
                String input = (String) msg.obj;

                suggestions.setBackgroundColor(SuggestionView.getLastMessageType(suggestions));
                // The adapter is created once, on the first query, and reused afterwards.
                if (SuggestionView.getHistoryAdapter(suggestions) == null) {
                    SuggestionView.setHistoryAdapter(suggestions, new SuggestionsAdapter(SuggestionView.getHostContext(suggestions), suggestions));
                    SuggestionView.getSuggestionList(suggestions).setAdapter(SuggestionView.getHistoryAdapter(suggestions));
                }
                SuggestionView.getHistoryAdapter(suggestions).search(input);
                if (SuggestionView.getSuggestionList(suggestions).getVisibility() != View.VISIBLE) {
                    SuggestionView.getSuggestionList(suggestions).setVisibility(View.VISIBLE);
                }

                break;
        }
    }
}
