package base.browser.core.settings;

import android.content.DialogInterface;

import com.lornelio.browser.settings.ResetDefaultPreference;

import browser.settings.BrowserSettings;

/**
 * OK button of ResetDefaultPreference's confirm dialog: closes the dialog, resets the settings
 * to their defaults and reports the result through the preference's handler.
 */
public class ResetConfirmListener implements DialogInterface.OnClickListener {
    public final ResetDefaultPreference preference;

    public ResetConfirmListener(ResetDefaultPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        BrowserSettings.getInstance().resetToDefaults();
        ResetDefaultPreference.handlerOf(preference).sendEmptyMessage(ResetDefaultPreference.RESET_CODE);
    }
}
