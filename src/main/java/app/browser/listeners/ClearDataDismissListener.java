/*
 * Dialog button handler that only dismisses the dialog, whichever button it is bound to, and
 * leaves the activity's data and checkboxes untouched.
 */
package app.browser.listeners;

import android.content.DialogInterface;

import com.lornelio.browser.activity.ClearDataActivity;

/**
 * Dismiss listener for dialog
 */
public class ClearDataDismissListener implements DialogInterface.OnClickListener {
    public final ClearDataActivity activity;
    
    public ClearDataDismissListener(ClearDataActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
