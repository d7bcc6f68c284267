/*
 * Base for the task-side callers. Each of its four getters reads the static remoteEnabled flag and
 * picks either the connection's getter or the in-process singleton's. The remote path can return
 * null while no binder is held. The in-process path always returns an object and builds it on the
 * first call. Because the flags are static, changing them changes the routing for every subclass
 * at once.
 */
package app.service.task;

import app.ipc.IChannelService;
import app.ipc.INotificationService;
import app.ipc.IPreferenceService;
import app.ipc.IWeatherService;
import app.service.CoreServiceManager;
import app.service.local.LocalServiceImpl;

/**
 * Routes service calls either to the bound remote service or to the in-process implementation.
 */
public abstract class ServiceCallerBase {
    
    /**
     * False by default, so calls go to the in-process service until something sets this flag.
     */
    public static boolean remoteEnabled;
    public static boolean fallbackEnabled;

    
    public IChannelService getFirstService() {
        if(isRemoteEnabled()) {
            return CoreServiceManager.getInstance().getConnection().getFirstService();
        }else {
            return LocalServiceImpl.getInstance().getChannelService();
        }
    }

    public INotificationService getSecondService() {
        if(isRemoteEnabled()) {
            return CoreServiceManager.getInstance().getConnection().getSecondService();
        }else {
            return LocalServiceImpl.getInstance().getNotificationService();
        }
    }

    public IPreferenceService getThirdService() {
        if(isRemoteEnabled()) {
            return CoreServiceManager.getInstance().getConnection().getThirdService();
        }else {
            return LocalServiceImpl.getInstance().getPreferenceService();
        }
    }

    public IWeatherService getFourthService() {
        if(isRemoteEnabled()) {
            return CoreServiceManager.getInstance().getConnection().getFourthService();
        }else {
            return LocalServiceImpl.getInstance().getWeatherService();
        }
    }
    
    public boolean isRemoteEnabled() {
        return remoteEnabled;
    }

    public boolean isFallbackEnabled() {
        return fallbackEnabled;
    }

}
