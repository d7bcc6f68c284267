/*
 * Keeps a two-file record of recent crashes in the app's private crash directory. CrashHandler
 * calls createCrashFlag on a main-process crash, and it moves between states by which of
 * crash1.flag and crash2.flag exist and by crash1's modification time, so crash2 appears when two
 * crashes fall within CRASH_TIME_DIFF. hasCrashFlag2 tests for that state, and updateApplication
 * clears both flags once it is reached.
 */
package app.browser.util;

import app.browser.core.SingletonHolder;
import app.common.log.Logger;

import java.io.File;
import java.io.IOException;

public class CrashFlagUtil {
    public static final String CRASH_DIR_NAME = "crash";
    public static final String CRASH1_FLAG_NAME = "crash1.flag";
    public static final String CRASH2_FLAG_NAME = "crash2.flag";
    public static final String TAG = "e";
    /**
     * Window in milliseconds (60 seconds) within which a second crash turns crash1 into crash2.
     */
    public static final long CRASH_TIME_DIFF = 60000;

    public CrashFlagUtil() {
    }


    public static void createCrashFlag() {
        String crashDir = getCrashDir();
        File crash1 = new File(crashDir, CRASH1_FLAG_NAME);
        File crash2 = new File(crashDir, CRASH2_FLAG_NAME);

        long now = System.currentTimeMillis();

        Logger.info(TAG, "createCrashFileFlag ");

        Logger.info(TAG, "crash1 " + crash1.getAbsolutePath());
        Logger.info(TAG, "crash2 " + crash2.getAbsolutePath());

        try {
            // First crash: the record starts with crash1 stamped now.
            if (!crash1.exists() && !crash2.exists()) {
                crash1.createNewFile();
                crash1.setLastModified(now);
                Logger.info(TAG, "!crash1.exists() && !crash2.exists()");
            } else if (crash1.exists() && !crash2.exists()) {
                Logger.info(TAG, "crash1.exists() && !crash2.exists()");
                // crash1's time is read before it is deleted, so one flag remains: a crash 30,000
                // ms later gives 30,000 < 60,000 and creates crash2, while one 90,000 ms later
                // recreates crash1.
                long lastModified = crash1.lastModified();
                crash1.delete();
                Logger.info(TAG, "now - lastModified < TIME_DIFF " + now + " " + lastModified + " " + ((now - lastModified) / 1000) + " " + CRASH_TIME_DIFF);
                if (now - lastModified < CRASH_TIME_DIFF) {
                    crash2.createNewFile();
                    crash2.setLastModified(now);
                } else {
                    crash1.createNewFile();
                    crash1.setLastModified(now);
                }
            } else if (!crash1.exists() && crash2.exists()) {
                // crash2 stays and only its time moves to now.
                crash2.setLastModified(now);
                Logger.info(TAG, "!crash1.exists() && crash2.exists()");
            } else {
                // Both exist: crash1 is replaced by crash2 renamed to crash1 and stamped now.
                crash1.delete();
                crash2.renameTo(crash1);
                crash1.setLastModified(now);
                Logger.info(TAG, "crash1.exists() && crash2.exists()");
            }
        } catch (IOException e) {
            Logger.error(TAG, e.getMessage());
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }

    }

    public static void deleteCrashFlags() {
        File crash1 = new File(getCrashDir(), CRASH1_FLAG_NAME);
        File crash2 = new File(getCrashDir(), CRASH2_FLAG_NAME);
        if (crash1.exists()) {
            crash1.delete();
        }
        if (crash2.exists()) {
            crash2.delete();
        }
    }

    public static String getCrashDir() {
        // getDir returns the app-private crash directory; SingletonHolder.appContext must be set
        // before any flag method runs.
        File dir = SingletonHolder.appContext.getDir(CRASH_DIR_NAME, android.content.Context.MODE_PRIVATE);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir.getAbsolutePath();
    }

    public static boolean hasCrashFlag2() {
        File crash2 = new File(getCrashDir(), CRASH2_FLAG_NAME);
        return crash2.exists();
    }

    /**
     * Clears both flags only when crash2 exists; otherwise nothing changes.
     */
    public static void updateApplication() {
        Logger.info(TAG, "updateApplication");
        if (!hasCrashFlag2()) {
            return;
        }
        Logger.info(TAG, "updateApplication1");
        deleteCrashFlags();
    }
}
