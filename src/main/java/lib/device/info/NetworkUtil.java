package lib.device.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

/**
 * The active network as the account DeviceInfo reports it: type, operator and subtype names.
 * Guess: with no active network, type and subtype are empty strings.
 */
public class NetworkUtil {

    public static class NetworkInfo {
        public String type = "";
        public String operator = "";
        public String subtype = "";
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        NetworkInfo ni = new NetworkInfo();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
        if (active != null) {
            ni.type = active.getTypeName();
            ni.subtype = active.getSubtypeName();
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            ni.operator = tm.getNetworkOperatorName();
        }
        return ni;
    }
}
