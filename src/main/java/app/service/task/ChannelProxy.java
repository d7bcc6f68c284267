/*
 * Reads and refreshes hot words through the channel service that ServiceCallerBase selects, using
 * one shared instance.
 */
package app.service.task;

import android.os.RemoteException;

import app.service.CoreServiceManager;

public class ChannelProxy extends ServiceCallerBase {
    
    public static ChannelProxy getInstance() {
        return ChannelProxyHolder.getInstance();
    }

    private ChannelProxy() {}

    private static class ChannelProxyHolder {
        private static ChannelProxy instance = new ChannelProxy();

        public static ChannelProxy getInstance() {
            return instance;
        }
    }

    public String getChannelName() {
        try {
            // A RemoteException yields an empty string; any other exception reaches the caller.
            return getFirstService().getHotWord();
        } catch (RemoteException e) {
            e.printStackTrace();
            return "";
        }
    }

    public synchronized void refreshRemote() {
        // The load runs on the connection's background thread, so this returns at once, and
        // RemoteSetupTask catches its failures.
        CoreServiceManager.getInstance().getConnection().getWorkHandler().post(new RemoteSetupTask(this));
    }
}
