/*
 * Shows the notification through the notification service when isEnabled allows it. Every
 * exception, including one from a null service, is caught and printed, so the work thread keeps
 * running.
 */
package app.service.task;

public class ServiceStartTask implements Runnable {
        
        public final PermanentNotificationManager permanentNotification;
        
        public ServiceStartTask(PermanentNotificationManager permanentNotification) {
            this.permanentNotification = permanentNotification;
        }
        
        public void run() {
            try {
                boolean enabled = permanentNotification.isEnabled();
                if(enabled) permanentNotification.getSecondService().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
