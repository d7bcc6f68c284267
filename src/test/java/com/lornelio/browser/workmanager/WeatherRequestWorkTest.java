/*
 * Checks that a unique work named WeatherRequestWork is already enqueued when the test begins,
 * with a stored spec naming WeatherRequestWork and a 30-minute interval. It then runs the worker
 * directly and checks that weather data ends up both in local storage and in WeatherManager. The
 * StubServerRule supplies a server and a store for each test through system properties.
 */
package com.lornelio.browser.workmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.WorkManagerImpl;

import com.bc.datalayer.api.FactoryApiHelper;
import com.bc.datalayer.api.RequestApiHelper;
import com.lornelio.browser.model.weather.WeatherBean;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.device2.LocatedDevice;
import app.service.task.WeatherManager;
import app.weather2.WeatherManager2;
import stub.server.StubServerRule;

/**
 * The service process's start enqueues the 30-minute weather work, and the work, run, fetches
 * the located city's weather from the stand-in server into the weather service.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherRequestWorkTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() throws Exception {
        // Nulling both shared INSTANCE fields keeps a helper built in an earlier test from
        // carrying over into this one.
        FactoryApiHelper.INSTANCE = null;
        RequestApiHelper.INSTANCE = null;
    }

    @Test
    public void startEnqueuesTheWorkAndARunRefreshesTheWeather() throws Exception {
        // get() blocks until the list is ready; a single entry shows the unique name was enqueued
        // once, not twice.
        List<WorkInfo> infos = WorkManager.getInstance().getWorkInfosForUniqueWork("WeatherRequestWork").get();
        assertEquals(1, infos.size());
        // Room refuses the main thread.
        WorkSpec spec = Executors.newSingleThreadExecutor().submit(() -> WorkManagerImpl.getInstance(
                RuntimeEnvironment.getApplication()).getWorkDatabase().workSpecDao()
                .getWorkSpec(infos.get(0).getId().toString())).get();
        assertEquals(WeatherRequestWork.class.getName(), spec.workerClassName);
        // TimeUnit gives 30 × 60 000 = 1 800 000 ms, the unit WorkSpec keeps the interval in.
        assertEquals(TimeUnit.MINUTES.toMillis(30), spec.intervalDuration);

        LocatedDevice.locate();
        try {

            shadowOf(Looper.getMainLooper()).idle(); // the core service's bind completes
            // Runnable::run as the background executor runs its tasks at once on this thread, and
            // 0 is the run attempt count.
            WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                    new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
            // Calling doWork directly skips WorkManager's scheduling and constraints, so the
            // result can be compared straight to Result.success().
            ListenableWorker.Result result = new WeatherRequestWork(RuntimeEnvironment.getApplication(), params).doWork();
            assertEquals(ListenableWorker.Result.success(), result);
            // Stored in the app's files (new for each test) and handed to the weather service.
            for (int i = 0; i < 400 && WeatherManager2.loadLocalWeather(RuntimeEnvironment.getApplication()) == null; i++) {
                // Each round sleeps 50 ms and then runs what is queued on the main looper; after
                // 400 rounds, about 20 seconds, the assertions below run anyway.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            WeatherBean stored = WeatherManager2.loadLocalWeather(RuntimeEnvironment.getApplication());
            assertEquals("东城区", stored.location);
            assertEquals("12", stored.temp);
            // Reading the same temperature back through WeatherManager shows the result reached
            // the in-memory service as well as the file.
            assertEquals("12", WeatherManager.getInstance().getWeather().temp);
        } finally {
            // Calling forget in finally undoes locate even when an assertion above fails.
            LocatedDevice.forget();
        }
    }
}
