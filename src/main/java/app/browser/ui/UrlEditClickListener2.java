/*
 * Handles taps on the URL editor's helper keys. Two keys move the caret in the input one character
 * left or right. Any other key inserts its text. When the hint bar's type is non-zero, the text
 * replaces the selection or goes in at the caret. Otherwise the text is treated as a scheme-like
 * hint that rewrites the whole input.
 */
package app.browser.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lornelio.browser.view.UrlEditView;
import com.quqi.browser.R;

public class UrlEditClickListener2 implements View.OnClickListener {
    public final UrlEditView editView;

    public UrlEditClickListener2(UrlEditView urlEditView) {
        this.editView = urlEditView;
    }

    @Override
    public void onClick(View v) {
        // A TextView with empty text is ignored, cursor keys included. A view that is not a
        // TextView continues with an empty hint.
        CharSequence hintResult = "";
        if (v instanceof TextView) {
            hintResult = ((TextView) v).getText().toString();
            if (TextUtils.isEmpty(hintResult)) {
                return;
            }
        }

        // With text "abc" and the caret at 2, the caret moves to 1 and any selection collapses. At
        // position 0, a selection collapses to 0. An empty input is left alone.
        if (v.getId() == R.id.abx) { // Move left
            int pos = 0;
            if (UrlEditView.getUrlInput(this.editView).getText().length() > 0 && UrlEditView.getUrlInput(this.editView).getSelectionStart() > 0) {
                pos = UrlEditView.getUrlInput(this.editView).getSelectionStart() - 1;
                UrlEditView.getUrlInput(this.editView).setSelection(pos);
                return;
            } else if (UrlEditView.getUrlInput(this.editView).getText().length() > 0 && UrlEditView.getUrlInput(this.editView).getSelectionStart() == 0) {
                if (UrlEditView.getUrlInput(this.editView).hasSelection()) {
                    UrlEditView.getUrlInput(this.editView).setSelection(0);
                }
                return;
            }
        } else if (v.getId() == R.id.aby) { // move right pos
            int pos = 0;
            if (UrlEditView.getUrlInput(this.editView).getText().length() > 0 && UrlEditView.getUrlInput(this.editView).hasSelection() && UrlEditView.getUrlInput(this.editView).getText().length() == UrlEditView.getUrlInput(this.editView).getSelectionEnd()) {
                UrlEditView.getUrlInput(this.editView).setSelection(UrlEditView.getUrlInput(this.editView).getText().length());
                return;
            } else if (UrlEditView.getUrlInput(this.editView).getText().length() > 0 && UrlEditView.getUrlInput(this.editView).getSelectionStart() < UrlEditView.getUrlInput(this.editView).getText().length()) {
                pos = UrlEditView.getUrlInput(this.editView).getSelectionStart() + 1;
                UrlEditView.getUrlInput(this.editView).setSelection(pos);
                return;
            }
            return;
        } else if (UrlEditView.getHintBar(this.editView).getHintType() != 0) {
            int startSelection = UrlEditView.getUrlInput(this.editView).getSelectionStart();
            int endSelection = UrlEditView.getUrlInput(this.editView).getSelectionEnd();
            Editable itemData = UrlEditView.getUrlInput(this.editView).getText();
            if (UrlEditView.getUrlInput(this.editView).hasSelection()) {
                // min and max handle a backward selection, where start exceeds end. After the
                // replacement the caret goes to the end of the whole text.
                itemData.replace(Math.min(startSelection, endSelection), Math.max(startSelection, endSelection), hintResult);

                UrlEditView.getUrlInput(this.editView).setSelection(UrlEditView.getUrlInput(this.editView).getText().toString().length());
                return;
            } else {
                itemData.insert(startSelection, hintResult);
                return;
            }
        } else {
            if (String.valueOf(hintResult).startsWith("h")) {
                UrlEditView.getUrlInput(this.editView).setText(hintResult + "://");
            } else {
                // Keep the scheme already typed and put the hint after it
                String editStr = UrlEditView.getUrlInput(this.editView).getText().toString();
                int index = editStr.indexOf("://");
                if (-1 != index) {
                    hintResult = editStr.substring(0, index + 3) + hintResult;
                }
                UrlEditView.getUrlInput(this.editView).setText(hintResult);
            }
            // Both branches leave the caret at the end of the new text.
            UrlEditView.getUrlInput(this.editView).setSelection(UrlEditView.getUrlInput(this.editView).getText().toString().length());
        }
    }
}
