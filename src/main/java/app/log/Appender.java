package app.log;

/**
 * One destination of log records, added to a {@link LogConfig}.
 */
public abstract class Appender {

    /**
     * Writes one record. priority is an android.util.Log level (Log.VERBOSE to Log.ASSERT); tr
     * may be null. config is the LogConfig the appender belongs to, with its encryption settings.
     */
    public abstract void append(LogConfig config, int priority, String tag, String msg, Throwable tr);
}
