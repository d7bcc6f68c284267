/*
 * Positive-button handler for the clear-data dialog: it dismisses the dialog first, then calls the
 * activity's clearSelectedData for the checked categories.
 */
package app.browser.listeners;

import android.content.DialogInterface;

import com.lornelio.browser.activity.ClearDataActivity;

/**
 * Confirm button click listener
 */
public class ClearDataConfirmListener implements DialogInterface.OnClickListener {
    public final ClearDataActivity activity;
    
    public ClearDataConfirmListener(ClearDataActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ClearDataActivity.clearSelectedData(activity);
    }
}
