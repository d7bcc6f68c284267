package app.log;

import android.util.Log;

/**
 * Writes records to the Android log (logcat) under their own tags, from a minimum level up.
 */
public class ConsoleAppender extends Appender {

    /**
     * Lowest android.util.Log level written; 0 lets every record through.
     */
    private int level = Log.VERBOSE;

    /**
     * @param name the log the appender belongs to, e.g. "uac_log"; records keep their own tags
     */
    public ConsoleAppender(String name) {
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void append(LogConfig config, int priority, String tag, String msg, Throwable tr) {
        if (priority < level) {
            return;
        }
        String text = msg;
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, tag, text);
    }
}
