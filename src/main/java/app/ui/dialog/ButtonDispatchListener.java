/*
 * Routes a click on one of three button ids to the ActionDialog2's positive, negative or neutral
 * listener, which it reads through the dialog's static getters. Each listener gets the dialog and
 * the matching DialogInterface button constant.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

import com.quqi.browser.R;

public class ButtonDispatchListener implements View.OnClickListener {

    public final ActionDialog2 dialog;

    public ButtonDispatchListener(ActionDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A null listener is skipped, and a view whose id matches none of the three ids does
        // nothing; each getter is called twice, once to test and once to invoke.
        if (v.getId() == R.id.ev && ActionDialog2.getPositiveListener(dialog) != null) {
            ActionDialog2.getPositiveListener(dialog).onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
        if (v.getId() == R.id.ew && ActionDialog2.getNegativeListener(dialog) != null) {
            ActionDialog2.getNegativeListener(dialog).onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
        if (v.getId() == R.id.ex && ActionDialog2.getNeutralListener(dialog) != null) {
            ActionDialog2.getNeutralListener(dialog).onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
        }

    }
}
