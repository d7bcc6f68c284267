/*
 * Serves the core service interface inside the app's own process through one shared instance. Each
 * sub-service getter checks its field for null, builds the provider then, and returns that same
 * object on every later call. The preference store is built from the context held by AppContext,
 * so that context must be set before the first getPreferenceService call. The main-thread handler
 * is made in the private constructor.
 */
package app.service.local;

import android.os.Handler;
import android.os.Looper;

import app.context2.AppContext;
import app.ipc.IChannelService;
import app.ipc.ICoreCallback;
import app.ipc.ICoreService;
import app.ipc.INotificationService;
import app.ipc.IPreferenceService;
import app.ipc.IWeatherService;
import app.notification.HotWordsProvider;
import app.notification.NotificationHelper2;
import app.notification.PreferenceStore;
import app.notification.WeatherProvider;

/**
 * In-process implementation of the core service; sub-services are created lazily.
 */
public class LocalServiceImpl extends ICoreService.Stub {

    public static LocalServiceImpl getInstance() {
        return LocalServiceImplHolder.getInstance();
    }

    public ICoreCallback callback;
    
    public Handler mainHandler;
    
    public IChannelService cacheService;

    public INotificationService infoService;

    public IWeatherService weatherService;

    public IPreferenceService deviceService;
    
    private LocalServiceImpl() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public ICoreCallback getCallback() {
        return callback;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    private static class LocalServiceImplHolder {
        /**
         * Created when the holder class is first loaded, which happens on the first getInstance
         * call; Looper.getMainLooper works from any thread, so that call may come from anywhere.
         */
        private static LocalServiceImpl instance = new LocalServiceImpl();

        public static LocalServiceImpl getInstance() {
            return instance;
        }
    }

    @Override
    public void registerCallback(ICoreCallback callback) {
        // Keeps only the latest callback: a second registration replaces the first, and null is
        // stored as given.
        this.callback = callback;
    }
    
    @Override
    public IChannelService getChannelService() {
        if(cacheService == null) {
            cacheService = new HotWordsProvider();
        }
        return cacheService;
    }

    @Override
    public INotificationService getNotificationService() {
        if(infoService == null) {
            infoService = new NotificationHelper2();
        }
        return infoService;
    }

    @Override
    public IWeatherService getWeatherService() {
        if(weatherService == null) {
            weatherService = new WeatherProvider();
        }
        return weatherService;
    }

    @Override
    public IPreferenceService getPreferenceService() {
        if(deviceService == null) {
            // The context is read only at first use; a later change in AppContext does not reach
            // the stored instance.
            deviceService = new PreferenceStore(AppContext.getInstance().getContext());
        }
        return deviceService;
    }
    
}
