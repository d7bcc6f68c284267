package app.service.task;

/**
 * Unlike the start and update tasks, this runs without checking isEnabled. The settings screen
 * posts it when the switch is turned off, so it removes the notification. Any exception is logged
 * and dropped.
 */
public class ServiceSyncTask implements Runnable {
        
        public final PermanentNotificationManager permanentNotification;

        public ServiceSyncTask(PermanentNotificationManager permanentNotification) {
            this.permanentNotification = permanentNotification;
        }

        public void run() {
            try {
                permanentNotification.getSecondService().remove();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
