package app.telemetry;

import android.content.Context;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * One RSSI reading on its own thread: prepares a looper, listens for signal strengths with
 * SignalStrengthListener (which stores the level in the collector and quits the looper after the
 * first callback), then stops listening.
 */
public class RssiScanTask implements Runnable {

    public final CellInfoCollector collector;
    public final Context context;

    public RssiScanTask(CellInfoCollector collector, Context context) {
        this.collector = collector;
        this.context = context;
    }

    @Override
    public void run() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return;
        }
        Looper.prepare();
        SignalStrengthListener listener = new SignalStrengthListener(this);
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        Looper.loop();
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
    }
}
