/*
 * Holds the binder to the core service and hands out its four sub-services. Each getter first asks
 * CoreServiceManager to bind when no binder is held, then reads remoteService, so a getter returns
 * null until onServiceConnected has stored the binder. On connect the callback is registered and
 * the permanent notification starts if its switch is on. On disconnect the binder is dropped, so
 * the next getter binds again. The work handler runs on its own background thread and is the queue
 * the task classes post to.
 */
package app.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import app.context2.InteractionTracker;
import app.ipc.IChannelService;
import app.ipc.ICoreCallback;
import app.ipc.ICoreService;
import app.ipc.INotificationService;
import app.ipc.IPreferenceService;
import app.ipc.IWeatherService;
import app.service.local.EmptyRemoteStub;
import app.service.task.PermanentNotificationManager;
import app.service.task.PermanentNotificationSwitch;

public class CoreServiceConnection implements ServiceConnection {

    public static final String LOG_TAG = "a";
    public ICoreService remoteService;
    /**
     * Registered with the service on every connect; by default it is a stub whose methods do
     * nothing.
     */
    public ICoreCallback callback = new EmptyRemoteStub();
    public Handler workHandler;
    public Handler mainHandler;
    
    public CoreServiceConnection() {
        // The thread must be started before getLooper is called, because getLooper returns null
        // for a thread that has not started.
        HandlerThread thread = new HandlerThread(LOG_TAG);
        thread.start();
        workHandler = new Handler(thread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }
    
    public Handler getWorkHandler() {
        return workHandler;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }
    
    // Binding is asynchronous; this only starts it when no service is connected yet.
    public void ensureConnected() {
        if(!isConnected()) {
            Context context = InteractionTracker.getInstance().getContext();
            CoreServiceManager.getInstance().bindCoreService(context);
        }
    }

    public IChannelService getFirstService() {
        try {
            ensureConnected();
            // Read once into a local, so the null check and the call use the same reference even
            // if onServiceDisconnected clears the field in between.
            ICoreService service = remoteService;
            return service == null ? null : service.getChannelService();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public INotificationService getSecondService() {
        try {
            ensureConnected();
            ICoreService service = remoteService;
            return service == null ? null : service.getNotificationService();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public IPreferenceService getThirdService() {
        try {
            ensureConnected();
            ICoreService service = remoteService;
            return service == null ? null : service.getPreferenceService();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public IWeatherService getFourthService() {
        try {
            ensureConnected();
            ICoreService service = remoteService;
            return service == null ? null : service.getWeatherService();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isConnected() {
        return remoteService != null;
    }

    private void startPermanentNotificationIfEnabled() {
        if(PermanentNotificationSwitch.getInstance().isPermanentNotificationEnabled()) {
            PermanentNotificationManager.getInstance().startNotificationService();
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        Log.d(LOG_TAG, "onServiceConnected");
        // When ServiceCallerBase routes to the remote service, the switch read below goes back
        // through this connection; storing the binder first lets that read find it rather than
        // start another bind.
        remoteService = ICoreService.Stub.asInterface(binder);
        try {
            remoteService.registerCallback(callback);
            // Skipped if registerCallback throws, because both calls share one try block.
            startPermanentNotificationIfEnabled();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        remoteService = null;
    }

    
}
