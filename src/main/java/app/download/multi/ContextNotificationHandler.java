package app.download.multi;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * NotificationHandler over the system NotificationManager of a Context. The download id is used as
 * the notification id.
 */
public class ContextNotificationHandler implements NotificationHandler {

    public final NotificationManager manager;

    public ContextNotificationHandler(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void postNotification(long id, Notification notification) {
        manager.notify((int) id, notification);
    }

    @Override
    public void cancelNotification(long id) {
        manager.cancel((int) id);
    }
}
