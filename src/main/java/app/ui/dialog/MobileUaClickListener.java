/*
 * Applies the mobile choice in a two-option user-agent picker. It checks the mobile option and
 * clears the desktop one, then stores the R.string.xv value under browser_ua. Finally it shows the
 * mobile option's tag as the summary and dismisses the ActionDialog2. UserAgentChooserDialog reads
 * a stored value equal to xv as mobile mode.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import com.lornelio.browser.settings.ListPreference;
import com.quqi.browser.R;

import browser.settings.BrowserSettings;

public final class MobileUaClickListener implements View.OnClickListener {

    public final CheckedTextView mobileOption;
    public final CheckedTextView desktopOption;
    public final Context context;
    public final ListPreference preference;
    public final ActionDialog2 dialog;

    public MobileUaClickListener(CheckedTextView mobileOption, CheckedTextView desktopOption, Context context, ListPreference preference, ActionDialog2 dialog) {
        this.mobileOption = mobileOption;
        this.desktopOption = desktopOption;
        this.context = context;
        this.preference = preference;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        mobileOption.setChecked(true);
        desktopOption.setChecked(false);
        BrowserSettings.getInstance().setStringPref("browser_ua", context.getString(R.string.xv));
        // The mobile option's tag must be set, since calling toString() on a null tag throws
        // before the dialog is dismissed.
        preference.setSummary(mobileOption.getTag().toString());
        dialog.dismiss();
    }
}
