/*
 * Runs SettingsInitRunnable on AsyncTask's background thread and logs any Throwable it throws; if
 * that happens before the runnable sets the flag, initialized stays false.
 */
package browser.settings;

import android.os.AsyncTask;
import app.common.log.Logger;

public class SettingsInitTask extends AsyncTask<Void, Void, Void>{
    public final BrowserSettings settings;
    public SettingsInitTask(BrowserSettings settings){
        this.settings = settings;
    }
    @Override
    public Void doInBackground(Void... arg0) {
        try {
            BrowserSettings.getInitRunnable(this.settings).run();
        } catch (final Throwable throwable) {
         	throwable.printStackTrace();
            Logger.warn("BrowserSettings",
                    "BrowserSettings init doInBackground error=" + throwable.getCause(), throwable);
        }

        return null;
    }

}
