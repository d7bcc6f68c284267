/*
 * Dismisses whichever dialog delivered the click, ignoring which button was pressed.
 */
package app.ui.dialog;

import android.content.DialogInterface;

public final class CloseClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
