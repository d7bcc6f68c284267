package support.task;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * Runs each command on the main thread, posted to its Looper.
 */
public class MainThreadExecutor implements Executor {

    public final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(@NonNull Runnable command) {
        mMainHandler.post(command);
    }
}
