/*
 * Production scheduler provider that maps computation and io to RxJava's shared schedulers and ui
 * to the Android main thread, handed out as a lazily created singleton.
 */
package com.bc.account.datalayer.schedulers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Allows providing different types of {@link Scheduler}s.
 */

public class SchedulerProvider implements BaseSchedulerProvider {

	@Nullable
	public static SchedulerProvider sInstance;

	/**
	 * Synchronized so that concurrent first calls create only one instance; after that, the same
	 * object is returned every time.
	 */
	public static synchronized SchedulerProvider getInstance() {
		if (sInstance == null) {
			sInstance = new SchedulerProvider();
		}
		return sInstance;
	}

	@NonNull
	@Override
	public Scheduler computation() {
		return Schedulers.computation();
	}

	@NonNull
	@Override
	public Scheduler io() {
		return Schedulers.io();
	}

	@NonNull
	@Override
	public Scheduler ui() {
		return AndroidSchedulers.mainThread();
	}
}
