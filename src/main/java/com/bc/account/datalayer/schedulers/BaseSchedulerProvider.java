package com.bc.account.datalayer.schedulers;

import android.support.annotation.NonNull;

import io.reactivex.Scheduler;

/**
 * Abstracts the RxJava schedulers for computation, I/O and UI work, so callers choose threads
 * through one provider.
 */
public interface BaseSchedulerProvider {

	@NonNull
	Scheduler computation();

	@NonNull
	Scheduler io();

	@NonNull
	Scheduler ui();
}
