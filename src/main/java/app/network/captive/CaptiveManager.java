/*
 * Keeps one NetworkChangeReceiver registered for connectivity broadcasts, so that each Wi-Fi
 * connection can start a captive check, and holds the listener that ListenerAdapter forwards
 * results to. init must be called with a context before anything is received. release unregisters
 * the receiver and clears the shared instance.
 */
package app.network.captive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import app.browser.ui2.NetworkStatus;

public class CaptiveManager {
	
	public static CaptiveManager instance;
    public IntentFilter filter = null;
	public BroadcastReceiver receiver = null;
	public NetworkStatus statusCallback;
	public CaptiveDetector.CheckListener listener;
	public Context appContext;

	public static CaptiveManager getInstance() {
		if (instance == null) {
			instance = new CaptiveManager();
		}
		return instance;
	}
	
	
	public void init(Context context) {
		this.appContext = context;
		registerReceiver(context);
	}
	
	public void setListener(CaptiveDetector.CheckListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The listener is cleared only when the same object is passed, so an older owner cannot remove
	 * a listener set later.
	 */
	public void removeListener(CaptiveDetector.CheckListener listener) {
		if (this.listener == listener) {
			this.listener = null;
		}
	}
	
	public void setStatusCallback(NetworkStatus statusCallback) {
		this.statusCallback = statusCallback;
	}

    private void registerReceiver(Context context) {
        filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // A receiver is created and registered only when none exists, so calling init twice does
        // not register twice. unregisterReceiver nulls it, so a later init registers again.
        if (receiver == null) {			
            receiver = new NetworkChangeReceiver(this, context);
     
            if (context != null) { 
				try {
					context.registerReceiver(receiver, filter);			
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        }
    }

    public void unregisterReceiver(Context context) {
    	try {
            if (context != null && receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
                
            }
        } catch (Exception e) {   
            e.printStackTrace();
        }
    }

    public void release() {
    	unregisterReceiver(appContext);
    	statusCallback = null;
    	appContext = null;
    	instance = null;
    }

    public void notifyStatus(Context context, String url, boolean detected,
    		boolean uiThread) {
    }
}
