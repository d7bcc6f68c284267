/*
 * Runnable that resets the theme through ThemeManager with THEME_RESET and a null second argument,
 * but only when the NightModeView reports that night mode is off.
 */
package app.browser.ui;

import com.lornelio.browser.view.NightModeView;

import app.theme.ThemeManager;

public class NightModeCheckTask implements Runnable {
    public final NightModeView view;

    public NightModeCheckTask(NightModeView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (!NightModeView.isNightModeOn(view)) {
            ThemeManager.getInstance().setTheme(ThemeManager.THEME_RESET, null);
        }
    }
}
