/*
 * Sets up WorkManager and schedules the app's background work. init runs only while the fallback
 * flag is on; it initializes WorkManager with a default configuration, then calls start. start
 * enqueues the weather request as unique periodic work every 30 minutes. The remaining methods
 * wrap enqueueing and cancelling, using the tag as the unique work name.
 */
package app.workmanager;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.work.Configuration;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.context2.AppContext;
import app.service.task.ServiceCallerBase;

import com.lornelio.browser.workmanager.WeatherRequestWork;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class WorkScheduler {

    public static final String TAG = "WorkManagerService";

    /**
     * None of these constraints waits on network, battery, charging or storage, so the work may
     * run as soon as WorkManager schedules it.
     */
    public static Constraints buildConstraints() {
        Constraints.Builder builder = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.NOT_REQUIRED)  // does NOT wait for network
                .setRequiresBatteryNotLow(false)
                .setRequiresCharging(false)
                .setRequiresStorageNotLow(false);

        // this flag is only set from API 23 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setRequiresDeviceIdle(false);
        }

        return builder.build();
    }

    public static void init() {
        if(!ServiceCallerBase.fallbackEnabled)
        {
            throw new RuntimeException("can not be init in this !!!!!!!");
        }

        Context context = AppContext.getInstance().getContext();
        Configuration configuration =
                new Configuration.Builder().build();

        // WorkManager.initialize throws IllegalStateException if WorkManager is already
        // initialized. init must therefore run once per process and before any getInstance call.
        WorkManager.initialize(context,configuration);
        // Called only after WorkManager.initialize has received the context and configuration.
        start();
    }

    public static void enqueueWeatherRequest() {
        // 30 minutes is above WorkManager's 15-minute minimum interval for periodic work.
        scheduleRepeating(WeatherRequestWork.class, 30, TimeUnit.MINUTES, "WeatherRequestWork");
    }

    public static void start() {
        Log.d(TAG, "start: ");
        enqueueWeatherRequest();
    }

    public static void scheduleRepeating(Class worker, int repeatInterval,
                                         TimeUnit repeatUnit, String tag) {
            // The tag is both the request tag and its unique name, so cancelByTag(tag) cancels
            // what this call enqueued.
            PeriodicWorkRequest work = new PeriodicWorkRequest.Builder(worker, repeatInterval, repeatUnit).
                    addTag(tag) // tagging work
                    .build();

            enqueuePeriodic(tag, work);
    }

    public static void enqueueOneTime(Class worker, String tag) {
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(worker)
                .addTag(tag) // tagging work
                .build();

        enqueueUnique(tag, work);
    }


    public static void enqueuePeriodic(String uniqueName, PeriodicWorkRequest request) {
            // REPLACE cancels any work already enqueued under this name and schedules the new
            // request. Calling start again therefore restarts the 30-minute period instead of
            // stacking copies.
            WorkManager.getInstance().enqueueUniquePeriodicWork(uniqueName, ExistingPeriodicWorkPolicy.REPLACE, request);
    }

    public static void enqueueUnique(String uniqueName, OneTimeWorkRequest request) {
            // A pending or running one-time request with the same name is cancelled in favour of
            // this one.
            WorkManager.getInstance().enqueueUniqueWork(uniqueName, ExistingWorkPolicy.REPLACE, request);
    }



    public static void cancelByTag(String tag) {
            // Cancels every request that carries the tag, whether it was enqueued as unique work
            // or not.
            WorkManager.getInstance().cancelAllWorkByTag(tag);
    }

    public static void cancelById(UUID id) {
            WorkManager.getInstance().cancelWorkById(id);
    }

    public static void cancelAll() {
            WorkManager.getInstance().cancelAllWork();
    }
}
