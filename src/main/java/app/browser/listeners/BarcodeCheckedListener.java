/*
 * Mirrors a compound button's checked state onto the scan screen's flash manager on every change:
 * checked turns the flash on, unchecked turns it off.
 */
package app.browser.listeners;

import android.widget.CompoundButton;

import com.lornelio.browser.activity.BarcodeActivity;

public class BarcodeCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final BarcodeActivity activity;

    public BarcodeCheckedListener(BarcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        BarcodeActivity.getFlashManager(this.activity).setFlashOn(isChecked);
    }
}
