/*
 * Turns connectivity broadcasts into NetworkStateMonitor states by reading the Wi-Fi and mobile
 * NetworkInfo states. lastState remembers the last state dispatched, so repeated broadcasts with
 * the same outcome are ignored.
 */
package app.network.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.telephony.TelephonyManager;

public class NetworkStateReceiver extends BroadcastReceiver {
	public final NetworkStateMonitor monitor;
    public NetworkInfo.State wifiState = null;
    public NetworkInfo.State mobileState = null;
    /**
     * -2 matches no state, so the first broadcast that fits a branch always dispatches.
     */
    public int lastState = -2;

	public NetworkStateReceiver(NetworkStateMonitor monitor) {
		this.monitor = monitor;
	}

    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            wifiState = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null ? null
                            : connectivityManager
                                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            mobileState = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? null
                            : connectivityManager
                                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed lookup drops the broadcast without changing lastState.
            return;
        }

        // All three branches need both states to be non-null, and when Wi-Fi and mobile are both
        // connected no branch matches. For example, Wi-Fi CONNECTED and mobile DISCONNECTED with
        // lastState MOBILE gives STATE_WIFI, and the same broadcast again gives nothing.
        if (wifiState != null && mobileState != null
            && State.CONNECTED != wifiState
            && State.CONNECTED == mobileState && lastState != NetworkStateMonitor.STATE_MOBILE) {
            // 无线网络断开，移动网络连接
            monitor.dispatchState(NetworkStateMonitor.STATE_MOBILE);
            // lastState is set after dispatchState, so it records the state just announced.
            lastState = NetworkStateMonitor.STATE_MOBILE;
            int subType = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getSubtype();
            // A 2G subtype sets monitor.dataSwitched; this method never sets it back to false.
            if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                    || subType == TelephonyManager.NETWORK_TYPE_CDMA
                    || subType == TelephonyManager.NETWORK_TYPE_EDGE) {
                monitor.dataSwitched = true;
            }
        } else if (wifiState != null && mobileState != null
            && State.CONNECTED == wifiState
            && State.CONNECTED != mobileState && lastState != NetworkStateMonitor.STATE_WIFI) {
            // 无线网络连接，移动网络断开
            monitor.dispatchState(NetworkStateMonitor.STATE_WIFI);
            lastState = NetworkStateMonitor.STATE_WIFI;
        } else if (wifiState != null && mobileState != null
            && State.CONNECTED != wifiState && State.CONNECTED != mobileState
            && lastState != NetworkStateMonitor.STATE_NONE) {
            // 无线网络断开，移动网络断开
            monitor.dispatchState(NetworkStateMonitor.STATE_NONE);
            lastState = NetworkStateMonitor.STATE_NONE;
        }
    }
}
