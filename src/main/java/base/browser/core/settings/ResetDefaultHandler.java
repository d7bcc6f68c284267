package base.browser.core.settings;

import android.os.Handler;
import android.os.Message;

import com.lornelio.browser.settings.ResetDefaultPreference;

/**
 * Tells the preference's listener, on the main thread, that the reset is done
 * (message RESET_CODE).
 */
public class ResetDefaultHandler extends Handler {
    public final ResetDefaultPreference preference;

    public ResetDefaultHandler(ResetDefaultPreference preference) {
        this.preference = preference;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == ResetDefaultPreference.RESET_CODE
                && ResetDefaultPreference.settingListenerOf(preference) != null) {
            ResetDefaultPreference.settingListenerOf(preference).onResetResult(true, msg.what);
        }
    }
}
