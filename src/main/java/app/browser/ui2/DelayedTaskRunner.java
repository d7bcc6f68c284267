package app.browser.ui2;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs posted tasks one after another on one background thread. Tasks posted before start()
 * wait until the start-up (InitConfigTask) calls it. (Guess: the callers give only getInstance,
 * post and start; "delayed" is read as "held until start-up has run".)
 */
public class DelayedTaskRunner {

    private static DelayedTaskRunner instance;

    private final ArrayList<Runnable> pending = new ArrayList<Runnable>();
    private ExecutorService executor;

    private DelayedTaskRunner() {
    }

    public static synchronized DelayedTaskRunner getInstance() {
        if (instance == null) {
            instance = new DelayedTaskRunner();
        }
        return instance;
    }

    public synchronized void post(Runnable task) {
        if (executor == null) {
            pending.add(task);
        } else {
            executor.execute(task);
        }
    }

    /**
     * Runs the waiting tasks in the order they were posted; later calls do nothing.
     */
    public synchronized void start() {
        if (executor != null) {
            return;
        }
        executor = Executors.newSingleThreadExecutor();
        for (Runnable task : pending) {
            executor.execute(task);
        }
        pending.clear();
    }
}
