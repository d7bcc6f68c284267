/*
 * Confirms a pending JavaScript prompt with the text in the input field, so the page receives that
 * string as the prompt's return value, then dismisses the dialog.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

public final class PromptConfirmListener implements DialogInterface.OnClickListener {

    public final EditText input;
    public final JsPromptResult result;

    public PromptConfirmListener(EditText input, JsPromptResult result) {
        this.input = input;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (input.getText().toString() != null) {
            result.confirm(input.getText().toString());
        } else {
            result.confirm();
        }
        dialog.dismiss();
    }

}
