/*
 * Hands each submitted command to a fixed pool of two threads, so at most two run at once and
 * later commands wait in the pool's queue.
 */
package support.task;

import android.support.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import java.util.concurrent.Executor;

/**
 * Runs disk and other blocking work on a small pool of background threads.
 */
public class DiskIoExecutor implements Executor {

    public final ExecutorService mDiskIO = Executors.newFixedThreadPool(2, new ThreadFactory() {
        private final AtomicInteger mThreadId = new AtomicInteger(0);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread t = new Thread(r);
            // The atomic counter gives each new thread, including any the pool makes to replace
            // one that died, the next number: disk_io_0, disk_io_1 and so on.
            t.setName("disk_io_" + mThreadId.getAndIncrement());
            return t;
        }
    });

    @Override
    public void execute(@NonNull Runnable command) {
        mDiskIO.execute(command);
    }
}
