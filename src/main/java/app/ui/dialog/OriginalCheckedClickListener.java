/*
 * Sends event 66387972 with true to the current activity if one exists. It then marks the checkbox
 * preference as originally checked and dismisses the dialog.
 */
package app.ui.dialog;

import android.content.DialogInterface;

import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.settings.CheckBoxPreference;

import app.browser.core.SingletonHolder;

public final class OriginalCheckedClickListener implements DialogInterface.OnClickListener {

    public final CheckBoxPreference preference;

    public OriginalCheckedClickListener(CheckBoxPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BCBrowserActivity currentActivity = SingletonHolder.currentActivity;
        // currentActivity is a shared static that can be null; in that case the event is skipped,
        // but the preference is still updated and the dialog closed.
        if (currentActivity != null) {
            currentActivity.sendEvent(66387972, new Object[]{true});
        }
        preference.setOriginalChecked(true);
        dialog.dismiss();
    }

}
