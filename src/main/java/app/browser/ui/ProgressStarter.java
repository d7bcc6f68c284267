package app.browser.ui;

import com.lornelio.browser.view.NewUrlBar;

/**
 * Posted by NewUrlBar 200 ms after it is built: binds the bar's click listeners once its views
 * are in place.
 */
public class ProgressStarter implements Runnable {
    public final NewUrlBar urlBar;

    public ProgressStarter(NewUrlBar urlBar) {
        this.urlBar = urlBar;
    }

    @Override
    public void run() {
        urlBar.bindListeners();
    }
}
