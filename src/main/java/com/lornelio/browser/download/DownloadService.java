package com.lornelio.browser.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that keeps the app's process up while downloads run. NetworkStateMonitor starts it
 * when Wi-Fi comes back (then resumes the tasks) and stops it when Wi-Fi goes; the stop-download
 * dialog stops it too. Guess: the downloads themselves run on DownloadTaskManager's executor, so
 * the service does no work of its own and stays until it is stopped.
 */
public class DownloadService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, DownloadService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
