package app.browser.core.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;

import com.quqi.browser.R;

import app.browser.dialog.DialogActions;
import app.ui.dialog.ActionDialog2;

/**
 * Blocking question of the start screen (privacy agreement, exit): a title, a content text whose
 * links can be tapped, a confirm button and an Exit button. Confirm reports onPositive, Exit
 * onNeutral and back onNegative; the dialog never closes itself and a tap outside does nothing,
 * so the listener decides.
 */
public class ConfirmDialog extends ActionDialog2 implements DialogInterface.OnClickListener {

    public final DialogActions.Listener listener;

    public ConfirmDialog(Activity activity, DialogActions.Listener listener) {
        super(activity);
        this.listener = listener;
        setCanceledOnTouchOutside(false);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        setNeutralButton(R.string.core_confirm_dialog_exit, this);
        prepare();
    }

    public void setTitleText(int titleResId) {
        setTitle(titleResId);
    }

    public void setConfirmText(int textResId) {
        setPositiveButton(textResId, this);
    }

    public void setContent(int textResId) {
        setMessage(textResId);
    }

    public void setContent(CharSequence text) {
        setMessage(text);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE) {
            listener.onPositive();
        } else if (which == BUTTON_NEUTRAL) {
            listener.onNeutral();
        }
    }

    @Override
    public void onBackPressed() {
        listener.onNegative();
    }
}
