package app.download.multi;

import android.app.Notification;

/**
 * Posts and cancels the notifications of downloads, keyed by download id.
 */
public interface NotificationHandler {

    void postNotification(long id, Notification notification);

    void cancelNotification(long id);
}
