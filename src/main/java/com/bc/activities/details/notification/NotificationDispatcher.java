/*
 * Forwards completed and installed notification requests to the one DownloadNotifier it creates
 * from the given context. It adds no checks of its own, so all rules come from that notifier.
 */
package com.bc.activities.details.notification;

import android.content.Context;

import com.bc.loader.AdInfo;

public class NotificationDispatcher
{

    public DownloadNotifier notifier;

    public NotificationDispatcher(Context context)
    {
        notifier = new DownloadNotifier(context);
    }

    public void showCompletedNotification(final AdInfo info, final String filePath)
    {
        notifier.showCompletedNotification(info, filePath);
    }

    public void showInstalledNotification(final AdInfo info, String pkgName)
    {
        notifier.showInstalledNotification(info, pkgName);
    }

}
