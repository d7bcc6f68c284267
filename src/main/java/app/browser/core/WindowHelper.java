package app.browser.core;

import android.view.View;
import android.view.Window;

/**
 * Reads sizes of a screen's window for the views laid over it (the suggestion panel moves its
 * quick-input row by the window's height).
 */
public class WindowHelper {
    public final Window window;

    public WindowHelper(Window window) {
        this.window = window;
    }

    /**
     * The height of the window's decor view in pixels, 0 while it is not laid out.
     */
    public int getDecorViewHeight() {
        View decorView = window != null ? window.getDecorView() : null;
        return decorView != null ? decorView.getHeight() : 0;
    }
}
