/*
 * Shows download notifications through one shared instance: a one-shot completion notice that
 * opens the host app's launch activity, and an ongoing progress notice per id. The
 * NotificationManager and, on Android O and later, the low-importance bc_feed channel are created
 * on the first show call. Progress builders are kept per id so repeated updates reuse the same
 * builder, and cancelling removes them. The nswitch flag turns every show and cancel call into a
 * no-op.
 */
package com.hs.feed.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.github.library.KLog;

import java.util.HashMap;
import java.util.Map;

public class NotificationHelper {

    public static final String TAG = "NotificationHelper";

    /**
     * Null until the first show call; a cancel before then only clears builders.
     */
    public NotificationManager mNotifManager;

    /**
     * When false, every public method returns at once, the cancel methods included, so
     * notifications already shown stay up.
     */
    public boolean nswitch = true;

    public static NotificationHelper getInstance() {
        return Holder.instance;
    }

    private NotificationHelper() {
    }

    private static class Holder {
        public static NotificationHelper instance = new NotificationHelper();
    }
    /**
     * Progress builders keyed by notification id; an entry lives until cancel for that id or
     * cancel all.
     */
    public Map<Integer, NotificationCompat.Builder> progressBuilderMap = new HashMap<>();

    private NotificationManager create(Context ctx) {
        if (mNotifManager == null) {
            mNotifManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from API 26; these settings turn off lights, badge, vibration
            // and sound. Android fixes a channel's importance and sound once it is created, so
            // changing them here affects only devices where the channel does not exist yet.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("bc_feed",
                        "bc_feed", NotificationManager.IMPORTANCE_LOW);
                channel.enableLights(false);
                channel.setLightColor(Color.GREEN);
                channel.setShowBadge(false);
                channel.enableVibration(false);
                channel.setVibrationPattern(new long[]{0});
                channel.setSound(null,null);
                mNotifManager.createNotificationChannel(channel);
            }
            KLog.i(TAG  + " NotificationManager create");
        }
        return mNotifManager;
    }

    //显示下载完成通知
    public void showNotification(Context ctx, int id, String title, String summary) {
        try {
            if (!nswitch){
                return;
            }
            KLog.i(TAG + " showNotification notificationId:" + id + " title: " + title + " summary:" + summary);
            create(ctx);
            // A new builder on each call, so showing the same id again replaces the earlier
            // content; auto-cancel removes the notice when it is tapped.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
                    .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), android.R.drawable.stat_sys_download_done))
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setTicker(title)
                    .setContentTitle(title)
                    .setContentText(summary)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                    .setOngoing(false);

            Intent launchIntent = getLauncherIntent(ctx);
            if (launchIntent != null) {
                // Request code 4 with FLAG_CANCEL_CURRENT makes each call replace the previous
                // pending intent that has that code.
                builder.setContentIntent(PendingIntent.getActivity(ctx, 4, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On O and later a notification without a channel id is not posted, so the id is
                // set here on both builders.
                builder.setChannelId("bc_feed");
            }
            Notification notif = builder.build();
            mNotifManager.notify(id, notif);
        } catch (Throwable e) {
            KLog.e("showNotification,notificationId:" + id + " title:" + title + " summary: " + summary, e);
        }

    }

    /**
     * 包全名获取第一个主页面Intent
     *
     * @return
     */
    private Intent getLauncherIntent(Context ctx) {
        return ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
    }

    //显示下载进度通知
    public void showProgressNotification(Context ctx, int id, String title, int progress) {
        try {
            if (!nswitch){
                return;
            }
            KLog.i(TAG + " showProgressNotification notificationId:" + id + " title: " + title + " progress:" + progress);
            create(ctx);
            // Reusing the stored builder keeps its icon and flags; only progress, title and text
            // change.
            NotificationCompat.Builder builder = progressBuilderMap.get(id);
            if (builder == null) {
                builder = new NotificationCompat.Builder(ctx)
                        .setSmallIcon(android.R.drawable.stat_sys_download)
                        .setContentTitle(title)
                        .setShowWhen(true)
                        .setOngoing(true)
                        .setProgress(100, progress, false)
                        .setOnlyAlertOnce(true)
                        .setAutoCancel(false)
                        .setVibrate(new long[]{0L})
                        .setSound(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder.setChannelId("bc_feed");
                }
            } else {
                builder.setProgress(100, progress, false);
                builder.setContentTitle(title);
            }
            // Shows the raw value as given, e.g. 42 becomes "42%".
            builder.setContentText(progress + "%");
            progressBuilderMap.put(id, builder);
            Notification mNotification = builder.build();
            // Posting under the same id updates the notification in place, and setOnlyAlertOnce
            // keeps later updates silent.
            mNotifManager.notify(id, mNotification);
        } catch (Throwable e) {
            KLog.e("showProgressNotification,notificationId:" + id + " title:" + title + " progress: " + progress, e);
        }

    }

    //关闭Notification
    public void cancel(int id) {
        try {
            if (!nswitch){
                return;
            }
            if (mNotifManager != null) {
                // Works for completion ids too; removing an id that has no builder changes
                // nothing.
                mNotifManager.cancel(id);
            }
            progressBuilderMap.remove(id);
            KLog.i(TAG + " cancel notificationId:" + id);
        } catch (Throwable e) {
            KLog.e("cancel,notificationId:" + id, e);
        }

    }

    public void cancel() {
        try {
            if (!nswitch){
                return;
            }
            if (mNotifManager != null) {
                // cancelAll clears every notification this app has posted, not only those from
                // this helper.
                mNotifManager.cancelAll();
            }
            progressBuilderMap.clear();
            KLog.i(TAG + " cancel all");
        } catch (Throwable e) {
            KLog.e("cancel", e);
        }
    }
}
