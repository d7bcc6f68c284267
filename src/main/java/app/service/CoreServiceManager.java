package app.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Process-wide singleton that owns the one CoreServiceConnection. Every bind and unbind goes
 * through that same object.
 */
public class CoreServiceManager {

    public CoreServiceConnection connection = new CoreServiceConnection();
    public Context context;

    public static CoreServiceManager getInstance() {
        return CoreServiceManagerHolder.getInstance();
    }

    public CoreServiceConnection getConnection() {
        return connection;
    }

    /**
     * Keeps the context for unbindCoreService. setPackage limits the intent to this app's package,
     * and BIND_AUTO_CREATE creates the service if it is not running.
     */
    public void bindCoreService(Context context) {
        this.context = context;
        Log.i("INIT", "INIT bindCoreService");
        Intent intent = new Intent();
        intent.setAction("com.lornelio.browser.permanentnotification.service.PermanentService");
        intent.setPackage(context.getPackageName());
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }
    
    /**
     * Reads the context stored by bindCoreService, so a bind must come first. It unbinds, then
     * stops the service. An unbind reports no disconnect, so the binder is dropped here and the
     * next getter binds again.
     */
    public void unbindCoreService() {
        Intent intent = new Intent();
        intent.setAction("com.lornelio.browser.permanentnotification.service.PermanentService");
        intent.setPackage(context.getPackageName());
        context.unbindService(getConnection());
        getConnection().remoteService = null;
        boolean stopService = context.stopService(intent);
        Log.i("INIT", "stopService->"+stopService);
    }
    
    private CoreServiceManager() {}

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static class CoreServiceManagerHolder {
        private static CoreServiceManager instance = new CoreServiceManager();

        public static CoreServiceManager getInstance() {
            return instance;
        }
    }

}
