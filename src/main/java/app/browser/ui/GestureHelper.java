package app.browser.ui;

import android.content.Context;
import android.view.MotionEvent;

import com.lornelio.browser.i.wv.WebView;

/**
 * Touch helper of the browser's web view for text selection in the shift-key mode (old WebViews,
 * where WebView.shiftHeld is set by beginTextSelection): a touch going down starts the selection
 * at the finger, and moving it extends the selection (the view's private mExtendSelection flag).
 * Guess: the callers only show that it may take a touch and that ending the selection stops it;
 * it takes no touch itself, so the view still handles every event.
 */
public class GestureHelper {
    public final Context context;
    public final WebView webView;
    public boolean extending;

    public GestureHelper(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    public boolean consumeTouch(MotionEvent event) {
        if (!webView.shiftHeld) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopGesture();
        } else if (action == MotionEvent.ACTION_MOVE && !extending) {
            extending = true;
            webView.setExtendSelectionValue(true);
        }
        return false;
    }

    public void stopGesture() {
        extending = false;
        webView.setExtendSelectionValue(false);
    }
}
