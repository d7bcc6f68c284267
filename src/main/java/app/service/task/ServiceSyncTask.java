package app.service.task;

/**
 * Unlike the start and update tasks, this shows the notification without checking isEnabled. Any
 * exception is logged and dropped.
 */
public class ServiceSyncTask implements Runnable {
        
        public final PermanentNotificationManager permanentNotification;

        public ServiceSyncTask(PermanentNotificationManager permanentNotification) {
            this.permanentNotification = permanentNotification;
        }

        public void run() {
            try {
                permanentNotification.getSecondService().showNotification();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
