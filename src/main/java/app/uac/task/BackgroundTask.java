package app.uac.task;

/**
 * A named job for the shared scheduler: each run does start() on a worker thread that carries the
 * task's name while it runs.
 */
public abstract class BackgroundTask implements Runnable {
    public final String name;

    public BackgroundTask(String name) {
        this.name = name;
    }

    public abstract void start();

    @Override
    public void run() {
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        thread.setName(name);
        try {
            start();
        } finally {
            thread.setName(oldName);
        }
    }
}
