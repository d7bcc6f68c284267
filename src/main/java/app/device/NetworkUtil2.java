/*
 * Reports whether the device currently has a connected active network, as seen by
 * ConnectivityManager.
 */
package app.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil2 {
    /**
     * 判断是否联网 true为可用，false为不可用
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = null;
            try {
                // A failure here is printed and then treated as no network, because networkInfo
                // stays null.
                networkInfo = connectivityManager.getActiveNetworkInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return (networkInfo != null && networkInfo.isConnected()) ? true : false;
        }
        // A null context also counts as not connected.
        return false;
    }//end of isNetworkConnected
}
