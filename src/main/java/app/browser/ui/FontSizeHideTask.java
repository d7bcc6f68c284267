/*
 * Runnable that applies the FontSizeSettingView's current zoom when run and discards the value
 * that call returns.
 */
package app.browser.ui;

import com.lornelio.browser.view.FontSizeSettingView;

public class FontSizeHideTask implements Runnable {
    public final FontSizeSettingView view;

    public FontSizeHideTask(FontSizeSettingView view) {
        this.view = view;
    }

    @Override
    public void run() {
        FontSizeSettingView.applyCurrentZoom(view);
    }
}
