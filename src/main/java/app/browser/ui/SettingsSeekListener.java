/*
 * Applies the read-settings popup's seek bar to the window brightness while it moves. When the
 * user starts dragging, it unchecks the popup's checkbox so the manual level takes over.
 */
package app.browser.ui;

import android.widget.SeekBar;

import browser.settings.BrowserSettings;
import app.browser.ui2.BrowserWindowUtils;

import com.lornelio.browser.activity.MainSettingActivity;

public class SettingsSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ReadSettingsPopup owner;

    public SettingsSeekListener(ReadSettingsPopup popup) {
        this.owner = popup;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Negative progress is clamped to 0.
        int nProgress = progress > 0 ? progress : 0;
        // Outside night mode, when the popup lives in the settings activity, a night-mode layer is
        // added to that activity's decor view before the brightness is set.
        if (!ReadSettingsPopup.isNightMode(this.owner) && (ReadSettingsPopup.getContext(this.owner) instanceof MainSettingActivity)) {
            BrowserWindowUtils.addNightModeLayer(
                    ReadSettingsPopup.getContext(this.owner),
                    ((MainSettingActivity) ReadSettingsPopup.getContext(this.owner)).getWindow().getDecorView());
        }

        BrowserWindowUtils.setWindowBrightness(
                ReadSettingsPopup.getContext(this.owner),
                ReadSettingsPopup.isNightMode(this.owner),
                nProgress);
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging turns off the checkbox and its stored flag straight away. The level itself is
        // saved later, when done runs syncProgress.
        if (this.owner.isNightChecked()) {
            ReadSettingsPopup.getNightCheckBox(this.owner).setChecked(false);
            BrowserSettings.getInstance().setShowNightModeTip(false);
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
