/*
 * When the prompt dialog is cancelled, cancels the pending JavaScript prompt result so the page's
 * waiting prompt call returns, then dismisses the dialog.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

public final class PromptCancelListener implements DialogInterface.OnCancelListener {

    public final JsPromptResult result;

    public PromptCancelListener(JsPromptResult result) {
        this.result = result;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        result.cancel();
        dialog.dismiss();
    }

}
