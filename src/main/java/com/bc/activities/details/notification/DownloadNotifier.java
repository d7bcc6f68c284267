/*
 * Posts status notifications for a downloaded ad app: one when its file finishes downloading and
 * one when it has been installed. Each show method first checks that the app may post
 * notifications, then builds a title from the app's label, falling back to the ad title. It
 * attaches a PendingIntent that opens NotificationEvent and posts under the hash of the ad UUID.
 * It reports a tracking event whether or not anything was posted. The single builder is shared by
 * every call, and so is the per-ad notification id, so the installed notice replaces the completed
 * one for the same ad.
 */
package com.bc.activities.details.notification;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import app.common.log.Logger;
import com.bc.event.AdEvent2;
import com.bc.event.EventTracker;
import com.bc.loader.AdInfo;
import com.bc.loader.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class DownloadNotifier
{
    public NotificationManager notificationManager;
    /**
     * The show methods overwrite this builder's title, text and content intent on every call, so
     * it only ever holds the latest notification's settings.
     */
    public Notification.Builder builder;
    /**
     * The application context is kept so this helper does not hold on to an Activity.
     */
    public Context context;

    public DownloadNotifier(Context context)
    {
        this.context = context.getApplicationContext();
        // The show methods need notificationManager and builder, so init must run before any of
        // them is called.
        init();
    }

    private void init()
    {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // On Android 8.0 and later, notifications posted with setChannelId("download") only
            // appear if a channel with that id exists. Creating it again on a later construction
            // keeps the existing channel rather than adding a second one.
            NotificationChannel channel = new NotificationChannel("download", "download", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.bcad_notification_ic_download);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            builder.setChannelId("download");
        }
    }

    public void showInstalledNotification(final AdInfo info, String packageName)
    {
        // When posting is blocked, nothing is shown and event 50505 is reported instead of 50502.
        if (!isNotificationEnabled(context))
        {
            Logger.e("NotificationHelper", "onInstalled notification not enabled");
            sendEvent(50505, info);
            return;
        }


        String titile = buildTitle(packageName, info);
        builder.setContentTitle(titile);
        builder.setContentText(context.getString(R.string.bcad_notify_installed));
        // Tapping the notice opens NotificationEvent with the OPEN action. It launches the package
        // from info.getDownPkgName(), while the title above comes from the packageName argument.
        builder.setContentIntent(createContentIntent(info, null, "bc.intent.brushup.OPEN_NOTIFICATION"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // The UUID hash is the notification id, so this notice replaces a completed notice for
            // the same ad, and NotificationEvent cancels it with the same hash. build() needs API
            // 16; older devices use getNotification().
            notificationManager.notify(info.getUUID().hashCode(), builder.build());
        } else
        {
            notificationManager.notify(info.getUUID().hashCode(), builder.getNotification());
        }
        sendEvent(50502, info);

    }

    /**
     * 根据包名得到应用名
     *
     * @param packageName 应用包名
     * @return 应用名
     */
    private String buildTitle(String packageName, AdInfo info)
    {
        String title = "";
        // This is empty when the package is not installed or the lookup fails. In that case the ad
        // title is used, and the result is "" if that is null as well.
        title = getAppLabelByPackage(packageName);

        if (!TextUtils.isEmpty(title))
            return title;
        else if (info != null && info.getTitle() != null)
            title = info.getTitle();
        return title;
    }

    private String getAppLabelByPackage(String packageName)
    {
        String title;
        if (context == null)
            return "";
        try
        {
            PackageManager pm = context.getPackageManager();
            // Throws NameNotFoundException when the package is not installed. The catch below
            // turns this into an empty title, so buildTitle falls back to the ad title.
            ApplicationInfo appinfo = pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            CharSequence vendor = pm.getApplicationLabel(appinfo);
            title = vendor.toString();
        } catch (Exception e)
        {
            title = "";
            Logger.e("NotificationHelper", "getAppNameByPkg Exception: " + e);
        }
        return title;
    }

    public void showCompletedNotification(final AdInfo info, final String filePath)
    {
        if (!isNotificationEnabled(context))
        {
            Logger.e("NotificationHelper", "completed notification not enabled");
            HashMap<String, Object> map = new HashMap<>();
            // Both skip cases report event 50504: code 101 marks disabled notifications and code
            // 102 an empty file path.
            map.put("code", 101);
            sendEventWithExtras(50504, info, map);
            return;
        }

        if (TextUtils.isEmpty(filePath))
        {
            Logger.e("NotificationHelper", "filePath is null");
            HashMap<String, Object> map = new HashMap<>();
            map.put("code", 102);
            sendEventWithExtras(50504, info, map);
            return;
        }

        String title = buildFileTitle(filePath, info);
        builder.setContentTitle(title);
        builder.setContentText(context.getString(R.string.bcad_notify_dwl_completed));
        builder.setSmallIcon(R.drawable.bcad_notification_ic_download);
        // Tapping the notice opens NotificationEvent with the INSTALL action and this file path,
        // which it hands to the installer.
        builder.setContentIntent(createContentIntent(info, filePath, "bc.intent.brushup.INSTALL_NOTIFICATION"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            notificationManager.notify(info.getUUID().hashCode(), builder.build());
        } else
        {
            notificationManager.notify(info.getUUID().hashCode(), builder.getNotification());
        }
        sendEvent(50500, info);
    }

    private void sendEvent(int eventId, AdInfo info)
    {
        sendEventWithExtras(eventId, info, null);
    }

    private void sendEventWithExtras(int eventId, AdInfo info, HashMap<String, Object> params)
    {
        // params may be null, as passed by sendEvent; the AdInfo is wrapped in an AdEvent2 for the
        // tracker.
        AdEvent2 event = new AdEvent2();
        event.adInfo = info;
        EventTracker.getInstance().track(context, eventId, params, event);
    }

    private PendingIntent createContentIntent(final AdInfo info, String filePath, String action)
    {

        Intent intent = new Intent(context, NotificationEvent.class);
        intent.setAction(action);
        intent.putExtra("uuid", info.getUUID());
        // Only the extra that matches the action is added; NotificationEvent reads the same key
        // for each action.
        if ("bc.intent.brushup.INSTALL_NOTIFICATION".equals(action))
        {
            intent.putExtra("filePath", filePath);
        } else if ("bc.intent.brushup.OPEN_NOTIFICATION".equals(action))
        {
            intent.putExtra("packageName", info.getDownPkgName());
        }

        // The request code is the UUID hash, so each ad gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing one, so a repeated notice
        // carries the newest path or package.
        return PendingIntent.getActivity(context, info.getUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private String buildFileTitle(String filePath, AdInfo info)
    {
        String title = "";
        title = getAppLabelFromFile(filePath);

        if (!TextUtils.isEmpty(title))
            return title;
        else if (info != null && info.getTitle() != null)
            title = info.getTitle();
        return title;
    }

    private String getAppLabelFromFile(String filePath)
    {
        String name;
        if (context == null)
            return "";
        try
        {
            PackageManager pm = context.getPackageManager();
            // Parses the APK without installing it. For an unreadable file this returns null, the
            // next line throws, and the catch turns that into an empty name.
            PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // Pointing both source paths at the archive lets loadLabel read the label from the
            // APK's own resources.
            appInfo.sourceDir = filePath;
            appInfo.publicSourceDir = filePath;
            name = (String) appInfo.loadLabel(pm);
        } catch (Exception e)
        {
            name = "";
            Logger.e("NotificationHelper", "getAppNameByFile Exception: " + e);
        }

        return name;
    }

    private boolean isNotificationEnabled(Context context)
    {
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // IMPORTANCE_NONE means the user blocked all of the app's notifications. Any other
                // value goes on to the app-ops check below.
                if (manager.getImportance() == NotificationManager.IMPORTANCE_NONE)
                {
                    return false;
                }
            }

            // Devices before KitKat have no app-ops check, so posting is treated as allowed there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            {
                return true;
            }
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class<?> appOpsClass;
            try
            {
                // checkOpNoThrow and OP_POST_NOTIFICATION are hidden APIs, so they are reached by reflection
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow",
                        Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // OP_POST_NOTIFICATION is a static field, so the argument passed to get is
                // ignored.
                int value = (int) opPostNotificationValue.get(Integer.class);
                // The result is true only when the op mode equals MODE_ALLOWED; every other mode
                // counts as disabled.
                return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

            } catch (Exception e)
            {
                Logger.e("NotificationHelper", "isNotificationEnabled Exception : " + e);
            }
        } catch (Exception e)
        {
            Logger.e("NotificationHelper", "isNotificationEnabled Exception2 : " + e);
        }
        // Any exception, in the reflection or earlier, falls through to false, so the caller skips
        // posting and reports its not-enabled event.
        return false;

    }

}
