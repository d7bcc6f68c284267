package app.browser.ui;

import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.lornelio.browser.view.SuggestionView;
import com.lornelio.browser.view.UrlEditText;

/**
 * A tap on a key of the suggestion panel's quick-input row (URLHint). With hint type 0 the key
 * starts the address: "http"/"https" become the scheme, a host prefix goes after a typed scheme;
 * with any other type the key's text replaces the selection or goes in at the cursor. The cursor
 * ends after the new text.
 */
public class UrlHintClickListener implements View.OnClickListener {
    public final SuggestionView suggestions;

    public UrlHintClickListener(SuggestionView suggestions) {
        this.suggestions = suggestions;
    }

    @Override
    public void onClick(View v) {
        if (!(v instanceof TextView)) {
            return;
        }
        String hint = ((TextView) v).getText().toString();
        if (hint.length() == 0) {
            return;
        }
        UrlEditText input = suggestions.urlEditText;
        if (suggestions.urlHint.getHintType() != 0) {
            int start = Math.max(input.getSelectionStart(), 0);
            int end = Math.max(input.getSelectionEnd(), 0);
            Editable text = input.getText();
            text.replace(Math.min(start, end), Math.max(start, end), hint);
            input.setSelection(Math.min(start, end) + hint.length());
            return;
        }
        if (hint.startsWith("h")) {
            input.setText(hint + "://");
        } else {
            String typed = input.getText().toString();
            int index = typed.indexOf("://");
            input.setText(index != -1 ? typed.substring(0, index + 3) + hint : hint);
        }
        input.setSelection(input.getText().length());
    }
}
