/*
 * Queues notification actions onto the connection's work thread, one task per action, through a
 * single shared instance.
 */
package app.service.task;

import app.service.CoreServiceManager;

public class PermanentNotificationManager extends ServiceCallerBase {
    
    public static PermanentNotificationManager getInstance() {
        return PermanentNotificationManagerHolder.getInstance();
    }

    private PermanentNotificationManager() {}
    
    private static class PermanentNotificationManagerHolder {
        private static PermanentNotificationManager instance = new PermanentNotificationManager();

        public static PermanentNotificationManager getInstance() {
            return instance;
        }
    }
    
    public void startNotificationService() {
        // Posted before the hot-word refresh onto the same single-thread queue, so the show call
        // runs before the hot words load.
        CoreServiceManager.getInstance().getConnection().getWorkHandler().post(new ServiceStartTask(this));
        // The hot words are fetched as the notification starts; their arrival updates it.
        ChannelProxy.getInstance().refreshRemote();
    }

    public void showNotification() {
        CoreServiceManager.getInstance().getConnection().getWorkHandler().post(new ServiceSyncTask(this));
    }

    public void updateNotification() {
        CoreServiceManager.getInstance().getConnection().getWorkHandler().post(new ServiceUpdateTask(this));
    }

    /**
     * Always true, so the start and update tasks never skip their work on this check.
     */
    public boolean isEnabled() {
        return true;
    }
    
}
