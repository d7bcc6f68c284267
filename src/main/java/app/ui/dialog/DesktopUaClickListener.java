/*
 * Applies the desktop choice in a two-option user-agent picker. It checks the desktop option and
 * clears the mobile one, then stores the R.string.xu value under the browser_ua preference.
 * Finally it copies the desktop option's tag into the preference summary and dismisses the
 * ActionDialog2.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import com.lornelio.browser.settings.ListPreference;
import com.quqi.browser.R;

import browser.settings.BrowserSettings;

public final class DesktopUaClickListener implements View.OnClickListener {

    public final CheckedTextView mobileOption;
    public final CheckedTextView desktopOption;
    public final ListPreference preference;
    public final Context context;
    public final ActionDialog2 dialog;

    public DesktopUaClickListener(CheckedTextView desktopOption, CheckedTextView mobileOption, Context context, ListPreference preference, ActionDialog2 dialog) {
        this.desktopOption = desktopOption;
        this.mobileOption = mobileOption;
        this.context = context;
        this.preference = preference;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        desktopOption.setChecked(true);
        mobileOption.setChecked(false);
        BrowserSettings.getInstance().setStringPref("browser_ua", context.getString(R.string.xu));
        // The desktop option's tag must be set, since calling toString() on a null tag throws
        // before the dialog is dismissed.
        preference.setSummary(desktopOption.getTag().toString());
        dialog.dismiss();
    }
}
