package app.workmanager;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;

import app.context2.AppContext;
import app.service.task.ServiceCallerBase;

import c.a.b_2;
import c.a.g_2;
import c.a.j_2;
import c.a.m;

import com.lornelio.browser.workmanager.WeatherRequestWork;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Schedules background work. Every request's tag doubles as its unique name.
 */
public class WorkScheduler {

    public static final String TAG = "WorkManagerService";

    /**
     * Returns a constraint set that never waits for network and sets every builder flag to false.
     */
    public static b_2 buildConstraints() {
        b_2.a_2 builder = new b_2.a_2()
                .a(NetworkType.NOT_REQUIRED)  // does NOT wait for network
                .a(false)
                .b(false)
                .d(false);

        // this flag is only set from API 23 on
        if (Build.VERSION.SDK_INT >= 23) {
            builder.c(false);
        }

        return builder.a();
    }

    public static void init() {
        // Throws unless ServiceCallerBase.fallbackEnabled is set, so nothing is scheduled
        // otherwise.
        if(!ServiceCallerBase.fallbackEnabled)
        {
            throw new RuntimeException("can not be init in this !!!!!!!");
        }

        Context context = AppContext.getInstance().getContext();
        c.a.a_2 configuration =
                new c.a.a_2.a_3().a();

        m.a(context,configuration);
        // Called only after m.a has received the context and configuration.
        start();
    }

    public static void enqueueWeatherRequest() {
        // Runs every 30 minutes under the name "WeatherRequestWork". Calling it again replaces the
        // earlier schedule instead of adding a second one.
        scheduleRepeating(WeatherRequestWork.class, 30, TimeUnit.MINUTES, "WeatherRequestWork");
    }

    public static void start() {
        Log.d(TAG, "start: ");
        enqueueWeatherRequest();
    }

    /**
     * The tag is also the unique name, so two workers scheduled with the same tag replace each
     * other.
     */
    public static void scheduleRepeating(Class worker, int repeatInterval,
                                         TimeUnit repeatUnit, String tag) {
            j_2 work = new j_2.a_2(worker, repeatInterval, repeatUnit).
                    a(tag) // tagging work
                    .a();

            enqueuePeriodic(tag, work);
    }

    public static void enqueueOneTime(Class worker, String tag) {
        g_2 work = new g_2.a_2(worker)
                .a(tag) // tagging work
                .a();

        enqueueUnique(tag, work);
    }


    /**
     * With REPLACE, an existing request under the same name gives way to the new one.
     */
    public static void enqueuePeriodic(String uniqueName, j_2 request) {
            m.b().a(uniqueName, ExistingPeriodicWorkPolicy.REPLACE, request);
    }

    public static void enqueueUnique(String uniqueName, g_2 request) {
            m.b().b(uniqueName, ExistingWorkPolicy.REPLACE, request);
    }



    public static void cancelByTag(String tag) {
            m.b().a(tag);
    }

    public static void cancelById(UUID id) {
            m.b().a(id);
    }

    public static void cancelAll() {
            m.b().a();
    }
}
