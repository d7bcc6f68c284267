package base.browser.core.settings;

import android.content.DialogInterface;

import com.lornelio.browser.settings.ResetDefaultPreference;

/**
 * Cancel button of ResetDefaultPreference's confirm dialog: closes the dialog, nothing is reset.
 */
public class QQNativeAdapter implements DialogInterface.OnClickListener {
    public final ResetDefaultPreference preference;

    public QQNativeAdapter(ResetDefaultPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
