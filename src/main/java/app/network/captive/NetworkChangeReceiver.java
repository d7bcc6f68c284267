/*
 * Starts a captive-portal check whenever a connectivity broadcast reports Wi-Fi connected and the
 * shared detector is idle. CaptiveManager registers it without a Handler, so onReceive runs on the
 * main thread, as startCheck requires. The detector is built with the context given at
 * registration, not the broadcast's. Exceptions, such as a missing network extra, are swallowed.
 */
package app.network.captive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangeReceiver extends BroadcastReceiver {
	public final CaptiveManager owner;
	public final Context context;

	public NetworkChangeReceiver(CaptiveManager owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		try {
			if (!intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				return;
			}

			NetworkInfo info = intent.getParcelableExtra(
					ConnectivityManager.EXTRA_NETWORK_INFO);

			if (info.getType() != ConnectivityManager.TYPE_WIFI || !info.isConnected()) {
				return;
			}
			
			if (CaptiveDetector.getInstance(this.context).isRunning()) {
				return;
			}

			CaptiveDetector.getInstance(this.context).startCheck(new ListenerAdapter(this));
	
		} catch (Exception e) {
			
		}
	}
}
