/*
 * Runs startup configuration in a fixed order. It prepares the browser database file when it
 * exists and a migration applies, records crash-flag state, and hands the application instance to
 * the console hook and theme manager. It then refreshes download part sizing and starts
 * DelayedTaskRunner. An exception in any step skips the steps after it, and OutOfMemoryError is
 * caught as well, so neither escapes to the thread running the task.
 */
package app.browser.ui2;

import com.lornelio.browser.component.BrowserApplicationContext;

import app.browser.core.config.AppConfig;
import app.browser.util.BrowserUtils;
import app.browser.util.CrashFlagUtil;
import app.download.multi.MultiDownloadTask;
import app.theme.ThemeManager;
import web.hook.WebConsoleHandler;

import java.io.File;

public class InitConfigTask implements Runnable {

	public final BrowserApplicationContext context;

	public InitConfigTask(BrowserApplicationContext context) {
		this.context = context;
	}

	@Override
	public void run() {
		try {

			File databasePath = context.getDatabasePath("browser.db");
            if(databasePath.exists()) {
                if (AppConfig.isMigrationNeeded()) {
                    BrowserApplicationContext.makeExecutable(databasePath.getPath());
                }
            }

			BrowserUtils.logElapsed("initConfigAsync start");
			CrashFlagUtil.updateApplication();

			WebConsoleHandler.setContext(BrowserApplicationContext.instance);
			ThemeManager.init(BrowserApplicationContext.instance);
			MultiDownloadTask.updateMinPartBytes();

			try {
				DelayedTaskRunner delayedTaskRunner = DelayedTaskRunner.getInstance();
				delayedTaskRunner.start();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
}
