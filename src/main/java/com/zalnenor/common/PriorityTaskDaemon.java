package com.zalnenor.common;

import app.common.log.Logger;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A worker thread (AdCacheManager's event reporter) that runs queued tasks one at a time, higher
 * priority first, and in order of posting within one priority; postTaskInFront puts a task before
 * all others of its priority. Each task's result and timing go to its TaskNotify.
 */
public class PriorityTaskDaemon extends Thread {
    public static final String TAG = "PriorityTaskDaemon";

    private static final AtomicLong sSequence = new AtomicLong();
    private final PriorityBlockingQueue<NotifyPriorityTask> mQueue = new PriorityBlockingQueue<>();

    public PriorityTaskDaemon() {
        super("PriorityTaskDaemon");
        setDaemon(true);
    }

    public void postTask(NotifyPriorityTask task) {
        if (task != null) {
            task.mSequence = sSequence.incrementAndGet();
            task.mTiming.postTime = System.currentTimeMillis();
            mQueue.offer(task);
        }
    }

    public void postTaskInFront(NotifyPriorityTask task) {
        if (task != null) {
            task.mSequence = -sSequence.incrementAndGet();
            task.mTiming.postTime = System.currentTimeMillis();
            mQueue.offer(task);
        }
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            NotifyPriorityTask task;
            try {
                task = mQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            task.mTiming.startTime = System.currentTimeMillis();
            Object result = null;
            try {
                result = task.mRunner == null ? null : task.mRunner.doSomething();
            } catch (Throwable tr) {
                Logger.e(TAG, "task failed " + tr);
            }
            task.mTiming.endTime = System.currentTimeMillis();
            if (task.mNotify != null) {
                try {
                    task.mNotify.onResult(task, result, task.mTiming);
                } catch (Throwable tr) {
                    Logger.e(TAG, "notify failed " + tr);
                }
            }
        }
    }

    /**
     * The work of one task; its return value goes to the TaskNotify.
     */
    public static abstract class TaskRunnable {
        public abstract Object doSomething();
    }

    public interface TaskNotify {
        void onResult(NotifyPriorityTask task, Object result, TaskTiming timing);
    }

    /**
     * When a task was posted, started and ended (ms).
     */
    public static class TaskTiming {
        public long postTime;
        public long startTime;
        public long endTime;
    }

    public static class NotifyPriorityTask implements Comparable<NotifyPriorityTask> {
        public final int mPriority;
        public final TaskRunnable mRunner;
        public final TaskNotify mNotify;
        public final TaskTiming mTiming = new TaskTiming();
        long mSequence;

        public NotifyPriorityTask(int priority, TaskRunnable runner, TaskNotify notify) {
            this.mPriority = priority;
            this.mRunner = runner;
            this.mNotify = notify;
        }

        @Override
        public int compareTo(NotifyPriorityTask other) {
            if (mPriority != other.mPriority) {
                return mPriority > other.mPriority ? -1 : 1;
            }
            return Long.compare(mSequence, other.mSequence);
        }
    }
}
