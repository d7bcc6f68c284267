/*
 * Wraps one shared ScheduledThreadPoolExecutor with three core threads; schedule delays a task by
 * the given amount in the given unit, whatever its parameter name says, and execute queues a task
 * with no delay.
 */
package com.bc.mediation.core;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class TaskScheduler {
    public static final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(3);

    public static ScheduledFuture<?> schedule(final Runnable runnable, long triggerInSeconds, final TimeUnit unit) {
        return scheduler.schedule(runnable, triggerInSeconds, unit);
    }

    public static void execute(final Runnable task) {
        scheduler.execute(task);
    }
}
