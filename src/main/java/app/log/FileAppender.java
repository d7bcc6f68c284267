package app.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends records, one per line, to the file "name.log" in a directory. When the file would grow
 * past the maximum size it is renamed to "name.log.1" (replacing the older one) and a new file
 * is started. Lines are encrypted when the logger was initialised with a key.
 */
public class FileAppender extends Appender {

    private static final String LEVELS = "VDIWEA";

    private final File dir;
    private final File file;
    private final File backup;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    /**
     * True when dir is in the app's private storage; false when it is on external storage, which
     * is then written only while it is mounted.
     */
    private boolean internalStorage;
    private long maxSize = Long.MAX_VALUE;

    public FileAppender(String dir, String name) {
        this.dir = new File(dir);
        this.file = new File(dir, name + ".log");
        this.backup = new File(dir, name + ".log.1");
    }

    public void setInternalStorage(boolean internalStorage) {
        this.internalStorage = internalStorage;
    }

    /**
     * Size in bytes at which the file is rolled over.
     */
    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public synchronized void append(LogConfig config, int priority, String tag, String msg, Throwable tr) {
        if (!internalStorage && !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        StringBuilder line = new StringBuilder();
        line.append(timeFormat.format(new Date())).append(' ');
        int index = priority - Log.VERBOSE;
        line.append(index >= 0 && index < LEVELS.length() ? LEVELS.charAt(index) : '?');
        line.append('/').append(tag).append(": ").append(msg);
        if (tr != null) {
            line.append('\n').append(Log.getStackTraceString(tr));
        }
        String stored = config.encode(line.toString()) + '\n';
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        if (file.length() + stored.length() > maxSize) {
            backup.delete();
            file.renameTo(backup);
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            writer.write(stored);
        } catch (IOException e) {
            Log.w("FileAppender", "cannot write " + file, e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
        }
    }
}
