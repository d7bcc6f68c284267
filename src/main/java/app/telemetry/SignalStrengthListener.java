/*
 * Telephony callback tied to an RssiScanTask: on a signal-strength report it copies the GSM signal
 * value into that task's collector, then stops the current thread's Looper.
 */
package app.telemetry;

import app.common.log.Logger;

import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

public class SignalStrengthListener extends PhoneStateListener {
    
    public final RssiScanTask owner;
    
    public SignalStrengthListener(RssiScanTask task) {
        super();
        this.owner = task;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        try {
            // 99 is the GSM "unknown" value, so extraInfo is left unchanged.
            if (signalStrength.getGsmSignalStrength() != 99) {
                 CellInfoCollector.setExtraInfo(owner.collector, String.valueOf(signalStrength.getGsmSignalStrength()));
           }
            // Quitting ends the message loop of the thread running this callback, so no later
            // reports are handled on it.
            Looper.myLooper().quit();
        } catch (Throwable ex) {
            Logger.debug(CellInfoCollector.getTag(), "Throwable" + ex.getMessage());
        }
    }
}
