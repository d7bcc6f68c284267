package app.browser.core.ui;

import android.view.MotionEvent;
import android.view.View;

import com.lornelio.browser.view.BrowserView;

import app.browser.core.config.AppConfig;
import app.device2.DebugConfig;

/**
 * Hides the header while the page is dragged up and brings it back while it is dragged down.
 * BrowserView feeds it the touches over a scrolling page. A drag counts once it passes
 * SCROLL_THRESHOLD dp. Guess: the header moves in 200 ms.
 */
public class TouchListener implements View.OnTouchListener {
    public static final int DURATION = 200;

    public final BrowserView browserView;
    public float lastY;

    public TouchListener(BrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - lastY;
                if (Math.abs(dy) > BrowserView.SCROLL_THRESHOLD * DebugConfig.getDensity()) {
                    browserView.animateTopMargin(dy < 0, DURATION, AppConfig.isImmersiveMode());
                    lastY = event.getRawY();
                }
                break;
            default:
                break;
        }
        return false;
    }
}
