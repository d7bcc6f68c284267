package com.lornelio.browser.workmanager;

import android.content.Context;
import android.support.annotation.NonNull;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.service.task.WeatherManager;

/**
 * Periodic worker that WorkScheduler enqueues every 30 minutes in the service process: it asks the
 * weather service for fresh weather. (Guess: the callers give only the class, so the work always
 * reports success; the weather service handles its own failures.)
 */
public class WeatherRequestWork extends Worker {

    public WeatherRequestWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        WeatherManager.getInstance().refreshWeather();
        return Result.success();
    }
}
