/*
 * Refreshes the shown notification through the notification service when isEnabled allows it. Any
 * exception, including one from a null service, is printed and dropped.
 */
package app.service.task;

public class ServiceUpdateTask implements Runnable {
        
        public final PermanentNotificationManager permanentNotification;
        
        public ServiceUpdateTask(PermanentNotificationManager permanentNotification) {
            this.permanentNotification = permanentNotification;
        }

        public void run() {
            try {
                boolean enabled = permanentNotification.isEnabled();
                if(enabled) permanentNotification.getSecondService().update();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
