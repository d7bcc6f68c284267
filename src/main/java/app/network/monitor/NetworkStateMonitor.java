/*
 * Tracks whether the device is on Wi-Fi, mobile data or no network, and pauses or resumes
 * downloads as Wi-Fi comes and goes. The constructor registers NetworkStateReceiver on the app
 * context. The receiver calls dispatchState only when the state category changes, and
 * dispatchState updates state, runs the download logic and then notifies the StateListeners. The
 * first dispatch only records the state; download actions start with the second.
 */
package app.network.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lornelio.baselibrary.utils.NetUtils;
import com.lornelio.browser.download.DownloadNotification;
import com.lornelio.browser.download.DownloadService;

import app.browser.core.SingletonHolder;
import app.download.multi.DownloadTaskManager;
import app.common.log.Logger;

import java.util.ArrayList;

/**
 * 网络监测辅助类 可以知道当前是否是无线状态和移动网络状态
 */
public class NetworkStateMonitor {

    public static final int STATE_NONE = -1; // 无网络
    public static final int STATE_MOBILE = 0; // 移动网络
    public static final int STATE_WIFI = 1; // 无线网络

    /**
     * -2 means no broadcast has been handled yet, so isDisconnected, isWifi and isMobile are all
     * false until then.
     */
    public int state = -2;
    public BroadcastReceiver receiver = new NetworkStateReceiver(this);
    public static volatile NetworkStateMonitor instance;
    public ArrayList<StateListener> listeners;

    public boolean first = true;
    /**
     * Holds the state in force before the latest dispatch; updateState sets it.
     */
    public int previousState;

    /**
     * NetworkStateReceiver sets this to true when mobile data comes up on a GPRS, CDMA or EDGE
     * subtype.
     */
    public boolean dataSwitched;

    public boolean isDataSwitched() {
        return dataSwitched;
    }

    public NetworkStateMonitor() {
        listeners = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        first = true;
        SingletonHolder.appContext.registerReceiver(receiver, filter);
    }

    /**
     * Double-checked locking on the volatile field builds one monitor. release clears it, so the
     * next call builds and registers a new one.
     */
    public static final NetworkStateMonitor getInstance() {
        if (instance == null) {
            synchronized (NetworkStateMonitor.class) {
                if (instance == null) {
                    instance = new NetworkStateMonitor();
                }
            }
        }
        return instance;
    }

    public boolean isDisconnected() {
        return state == STATE_NONE;
    }

    public boolean isWifi() {
        return state == STATE_WIFI;
    }

    public boolean isMobile() {
        return state == STATE_MOBILE;
    }

    public int getState() {
        return state;
    }

    /**
     * On the first call both fields take the new value. Later calls only copy the old state into
     * previousState, and dispatchState assigns the new state afterwards.
     */
    private void updateState(int state) {
        if (first) {
            previousState = state;
            this.state = state;
        } else {
            previousState = this.state;
        }
    }

    void dispatchState(int state) {
        updateState(state);
        try {
            // Leaving Wi-Fi (not Wi-Fi now, previous STATE_WIFI) stops DownloadService and pauses
            // all tasks. Any other change resumes them only if the active network is connected and
            // on Wi-Fi. For example, mobile to Wi-Fi resumes, Wi-Fi to none pauses, and mobile to
            // none does neither.
            if (!first) {
            	if (!NetUtils.isWifiNetwork(SingletonHolder.appContext)
                        && previousState == STATE_WIFI) {
                	DownloadNotification.getInstance(SingletonHolder.appContext).showPausedNotification(
                			SingletonHolder.appContext);
                    SingletonHolder.appContext.stopService(new Intent(SingletonHolder.appContext,
                    		DownloadService.class));
                    
                    DownloadTaskManager.getInstance()
                    .pauseAll();
				} else {
                    ConnectivityManager manager = (ConnectivityManager) SingletonHolder.appContext
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = manager.getActiveNetworkInfo();
                    if (info != null && info.isConnected()
                            && NetUtils.isWifiNetwork(SingletonHolder.appContext)) {
                        // 自动恢复所有任务
                    	DownloadNotification.getInstance(SingletonHolder.appContext)
                        .showPendingNotification(SingletonHolder.appContext);
                    	DownloadService.start(SingletonHolder.appContext);
                    	DownloadTaskManager.getInstance()
                        .resumeAll();
                    }
                }
            }
        } catch (Exception e) {
            // Download errors are printed and do not stop the listeners from being notified below.
            e.printStackTrace();
        }

        if (first) {
            first = false;
        }
        this.state = state;
        // Only the three known states reach listeners; any other value is stored but not
        // announced.
        switch (state) {
            case STATE_MOBILE:
                notifyListeners(STATE_MOBILE);
                break;
            case STATE_WIFI:
                notifyListeners(STATE_WIFI);
                break;
            case STATE_NONE:
                notifyListeners(STATE_NONE);
                break;
            default:
                break;
        }
    }

    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    public void release() {
        if (listeners != null) {
            listeners.clear();
            // This runs inside the null check, which the constructor's list makes true.
            SingletonHolder.appContext.unregisterReceiver(receiver);
            instance = null;
        }
    }

    public void addListener(StateListener listener) {
        // contains uses equals, so an equal listener is not added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(StateListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * A listener that throws is logged and removed, so it gets no later updates.
     */
    private void notifyListeners(int state) {
        if (listeners == null) {
            return;
        }
        for (int i = 0; i < listeners.size(); i++) {
            try {
                listeners.get(i).onStateChanged(state);
            } catch (Exception e) {
                Logger.e(TAG, listeners.get(i) + " error!!!");
                listeners.remove(i);
                // the next listener has moved to index i
                i--;
            }
        }
    }

    public static final String TAG = "c";
}
