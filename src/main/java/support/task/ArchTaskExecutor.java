/*
 * Provides one process-wide task executor that forwards disk-IO and main-thread work to a
 * replaceable delegate, which starts as a DefaultTaskExecutor. getInstance creates the instance
 * lazily with double-checked locking. setDelegate swaps the target, and passing null restores the
 * default. Static main-thread and IO executors are also exposed for direct use.
 */
package support.task;

import android.support.annotation.RestrictTo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.concurrent.Executor;

/**
 * 使用单例模式，保证ArchTaskExecutor有且仅有一个
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ArchTaskExecutor extends TaskExecutor {
    @NonNull
    public static final Executor sMainThreadExecutor = new MainThreadExecutor();       //UI线程

    @NonNull
    public static Executor getMainThreadExecutor() {
        return sMainThreadExecutor;
    }

    /**
     * 单例模式获取ArchTaskExecutor
     */
    public volatile static ArchTaskExecutor sInstance;         //volatile关键字保证内存可见性，防止指令重排

    @NonNull
    public static ArchTaskExecutor getInstance() {
        if (sInstance != null) {
            // Fast path without locking once the instance exists.
            return sInstance;
        }
        synchronized (ArchTaskExecutor.class) {     //DCL双重校验锁机制保证线程安全
            if (sInstance == null) {
                sInstance = new ArchTaskExecutor();
            }
        }
        return sInstance;
    }

    /*====ArchTaskExecutor时的代理模式====*/
    //默认的执行器
    @NonNull
    public TaskExecutor mDefaultExecutor = new DefaultTaskExecutor();
    @NonNull
    public TaskExecutor mDelegate = mDefaultExecutor;

    @NonNull
    public final static Executor sIoExecutor = new DiskIoExecutor();           //IO线程

    @NonNull
    public static Executor getIoThreadExecutor() {
        return sIoExecutor;
    }
    /*====ArchTaskExecutor时的代理模式====*/

    //传入null时恢复为默认执行器
    public void setDelegate(@Nullable TaskExecutor taskExecutor) {
        mDelegate = taskExecutor == null ? mDefaultExecutor : taskExecutor;
    }

    @Override
    public void executeOnDiskIo(Runnable runnable) {
        // mDelegate is read on every call, so a delegate set later applies only to calls made
        // after it.
        mDelegate.executeOnDiskIo(runnable);
    }

    @Override
    public boolean isMainThread() {
        return mDelegate.isMainThread();
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        mDelegate.postToMainThread(runnable);
    }
}
