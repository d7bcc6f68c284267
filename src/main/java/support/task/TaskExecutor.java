/*
 * Abstract contract for running work on an IO thread or on the main thread.
 */
package support.task;

import android.support.annotation.RestrictTo;

import android.support.annotation.NonNull;

/**
 * 关于ArchTaskExecutor的超类
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class TaskExecutor {

    /**
     * 在IO线程中执行任务
     */
    public abstract void executeOnDiskIo(@NonNull Runnable runnable);

    /**
     * 发送任务到主线程
     */
    public abstract void postToMainThread(@NonNull Runnable runnable);

    /**
     * 判断是否是主线程
     */
    public abstract boolean isMainThread();

    /**
     * 把任务放在主线程中执行
     */
    public void executeOnMainThread(@NonNull Runnable runnable) {
        // On the main thread the task runs inline and finishes before this returns; otherwise it
        // is posted and runs later.
        if (isMainThread()) {
            runnable.run();
        } else {
            postToMainThread(runnable);
        }
    }
}
