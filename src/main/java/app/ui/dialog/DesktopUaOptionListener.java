/*
 * Marks the desktop option checked and the mobile one unchecked, then sets the screen orientation
 * setting to 1. It also shows the desktop option's tag as the preference summary, dismisses the
 * dialog and asks UiRefresher to refresh.
 */
package app.ui.dialog;

import android.view.View;
import android.widget.CheckedTextView;

import com.lornelio.browser.settings.ListPreference;

import app.browser.core.control.UiRefresher;
import browser.settings.BrowserSettings;

public final class DesktopUaOptionListener implements View.OnClickListener {

    public final CheckedTextView desktopOption;
    public final CheckedTextView mobileOption;
    public final ListPreference preference;
    public final ActionDialog2 dialog;

    public DesktopUaOptionListener(CheckedTextView desktopOption, CheckedTextView mobileOption, ListPreference preference, ActionDialog2 dialog) {
        this.desktopOption = desktopOption;
        this.mobileOption = mobileOption;
        this.preference = preference;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        desktopOption.setChecked(true);
        mobileOption.setChecked(false);
        BrowserSettings.getInstance().setScreenOrientation(1);
        preference.setSummary(desktopOption.getTag().toString());
        dialog.dismiss();
        // The refresh runs last, after the new setting is stored and the dialog is closed.
        UiRefresher.getInstance().refresh();
    }
}
