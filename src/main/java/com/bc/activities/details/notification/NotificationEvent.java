/*
 * Handles taps on the download notifications. It reads the action and the ad UUID from the intent,
 * then either installs the downloaded APK or launches the installed app, and reports a tracking
 * event. Finally it cancels the notification and finishes. The AdInfo looked up by UUID goes to
 * the tracker as returned.
 */
package com.bc.activities.details.notification;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bc.activities.details.manager.AdInfoManager;
import com.ads.cache.downloader.ApkInstaller2;
import com.bc.event.AdEvent2;
import com.bc.event.EventTracker;
import com.bc.loader.AdInfo;
import app.common.log.Logger;

public class NotificationEvent extends Activity
{
    public static final String TAG = "NotificationEvent";

    private void sendEvent(Context context, int eventId, AdInfo info)
    {
        AdEvent2 event = new AdEvent2();
        event.adInfo = info;
        EventTracker.getInstance().track(context, eventId, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Log.d(TAG, "intent =" + intent.getAction());
        String action = intent.getAction();
        String uuid = intent.getStringExtra("uuid");
        // The uuid extra is the one set in DownloadNotifier.createContentIntent.
        AdInfo info = AdInfoManager.getInstance().getAdInfo(uuid);

        if ("bc.intent.brushup.INSTALL_NOTIFICATION".equals(action))
        {
            String filePath = intent.getStringExtra("filePath");
            Logger.d(TAG, "uuid=" + uuid + ",filePath=" + filePath);
            ApkInstaller2.install(this, filePath);
            sendEvent(this, 50501, info);
        } else if ("bc.intent.brushup.OPEN_NOTIFICATION".equals(action))
        {
            String packageName = intent.getStringExtra("packageName");
            // This is null when the package is not installed or has no launcher activity. Then
            // nothing starts and no 50503 event is sent, but the notification is still cancelled
            // below.
            Intent appIntent = getPackageManager().getLaunchIntentForPackage(packageName);
            if (appIntent != null)
            {
                Logger.d(TAG, "packageName=" + packageName);
                // NEW_TASK makes the app open in its own task, apart from this short-lived
                // activity.
                appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(appIntent);
                sendEvent(this, 50503, info);
            }
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // This is the same id DownloadNotifier posted under, so the tapped notice is removed.
        // finish() then ends this activity, which sets no layout.
        manager.cancel(uuid.hashCode());
        finish();
    }
}
