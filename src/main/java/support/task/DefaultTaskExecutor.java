package support.task;

import android.os.Looper;
import android.support.annotation.NonNull;

/**
 * The default TaskExecutor: disk work on ArchTaskExecutor's IO executor, main-thread work posted
 * to the main Looper.
 */
public class DefaultTaskExecutor extends TaskExecutor {

    @Override
    public void executeOnDiskIo(@NonNull Runnable runnable) {
        ArchTaskExecutor.getIoThreadExecutor().execute(runnable);
    }

    @Override
    public void postToMainThread(@NonNull Runnable runnable) {
        ArchTaskExecutor.getMainThreadExecutor().execute(runnable);
    }

    @Override
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
