/*
 * Runs as a background Android service that hands out the binder from
 * LocalServiceImpl.getInstance() and, on creation, registers itself with the notification helper
 * so that helper can later control its foreground state. A start command whose integer extra
 * equals 1 triggers a weather refresh. Any other start request does nothing beyond choosing a
 * restart mode.
 */
package com.lornelio.browser.permanentnotification.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import app.service.local.LocalServiceImpl;
import app.notification.NotificationHelper2;
import app.service.task.WeatherManager;

public class PermanentService extends Service {
    public static final int STICKY = START_STICKY;
    public static final String EXTRA_TYPE = "extra_type";

    @Override
    public IBinder onBind(Intent intent) {
        // Clients get whatever LocalServiceImpl.getInstance() returns; no binder is created for
        // this service.
        return LocalServiceImpl.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        attachNotifier();
    }

    private void attachNotifier() {
        NotificationHelper2 notHelper = (NotificationHelper2) LocalServiceImpl.getInstance()
                .getNotificationService();
        notHelper.setService(PermanentService.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the service also ends the whole hosting process, so all in-memory state of
        // the process goes with it.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // The system passes a null intent when it restarts a sticky service; returning
            // START_STICKY keeps it eligible for further restarts.
            return START_STICKY;
        }
//        首先判断是否含有已存的 key-value(extra type)
        try {
            if (!intent.hasExtra(EXTRA_TYPE)) {
                return START_STICKY;
            }
        } catch (Exception e) {
            return START_STICKY;
        }
//        得到extra type
        Bundle bundle = intent.getExtras();

        if (bundle == null) {
            return START_STICKY;
        }
        // Only type 1 refreshes the weather; a missing or different value falls through with no
        // action.
        if (bundle.getInt(EXTRA_TYPE, 0) == 1) {
//            刷新天气通知商
            WeatherManager.getInstance().refreshWeather();
        }
        // Only intents that carry the extra reach here, and they return START_NOT_STICKY, so the
        // system will not recreate the service for them.
        return START_NOT_STICKY;
    }

    public void stopForegroundNotification() {
        stopForeground(true);
    }
}
