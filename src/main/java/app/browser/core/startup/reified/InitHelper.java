package app.browser.core.startup.reified;

import android.content.Context;

import com.lornelio.browser.component.BrowserApplicationContext;

import app.browser.ui2.DelayedTaskRunner;
import app.browser.ui2.InitConfigTask;
import app.browser.ui2.LazyInitTask;

/**
 * Starts the browser's start-up tasks of the main process, off the main thread. InitConfigTask
 * runs on its own thread and starts the DelayedTaskRunner when it is done; LazyInitTask waits on
 * that runner, so it runs after InitConfigTask. (Guess: the one caller, InteractionTracker, gives
 * only the name and the application context.)
 */
public class InitHelper {

    public static void start(Context context) {
        BrowserApplicationContext app = (BrowserApplicationContext) context.getApplicationContext();
        DelayedTaskRunner.getInstance().post(new LazyInitTask(app));
        new Thread(new InitConfigTask(app), "InitConfigTask").start();
    }
}
