package app.ui.dialog;

import android.app.Activity;

import com.quqi.browser.R;

/**
 * Message dialog of the QR scan screen, with a spinner (R.id.abd) under the message for work
 * in progress; callers hide the spinner for a plain message. OK closes it. (Guess: the one
 * caller only hides abd and sets a message, so abd is taken to be the spinner.)
 */
public class ScanResultDialog extends ActionDialog2 {

    public ScanResultDialog(Activity activity) {
        super(activity);
        setContentLayout(R.layout.scan_result_dialog);
        setPositiveButton(R.string.confirm_dialog_ok, new DismissButtonListener(this));
        prepare();
    }
}
