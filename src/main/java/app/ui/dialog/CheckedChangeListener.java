/*
 * Copies a compound button's new checked state into three places: the held checkbox, the browser
 * setting written by setPluginSupportNoMind, and the tab's pluginSupportChecked flag.
 * ConfirmCheckedClickListener later reads that flag.
 */
package app.ui.dialog;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import browser.settings.BrowserSettings;
import app.browser.ui.BrowserTab;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final CheckBox checkBox;
    public final BrowserTab tab;

    public CheckedChangeListener(CheckBox checkBox, BrowserTab tab) {
        this.checkBox = checkBox;
        this.tab = tab;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        checkBox.setChecked(isChecked);
        BrowserSettings.getInstance().setPluginSupportNoMind(isChecked);
        tab.pluginSupportChecked = isChecked;
    }
}
