/*
 * Gesture callbacks for a browser tab's web view that record touch state on the tab. A double tap
 * clears the touch-down flag. A single tap up records the scroll position and sets the flag. A
 * fling stores the direction BrowserTab computes. A long press either asks the web view for the
 * pressed node's link through the tab's hit-test handler, with a one-second fallback message, or
 * shows a context menu straight away. A confirmed tap with touch page turning schedules a
 * HitTestRunnable. The boolean callbacks return false, except a confirmed tap on a tab with no
 * host context, which returns true.
 */
package app.browser.ui;

import android.graphics.Point;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;

import com.lornelio.browser.BCBrowserActivity;

import app.browser.core.SingletonHolder;
import app.browser.ui2.ContextMenuController;
import app.webview.HitTestInfo;
import app.webview.IWebView;

public class WebGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final BrowserTab owner;

    public WebGestureListener(BrowserTab tab) {
        this.owner = tab;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public boolean onDoubleTapEvent(MotionEvent e) {
        BrowserTab.setTouchDown(this.owner, false);
        return false;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public boolean onSingleTapUp(MotionEvent e) {
        IWebView webView = (IWebView) BrowserTab.getBrowserView(this.owner).getView();
        // The scroll position at tap time is saved so later handlers can tell whether the page
        // moved.
        BrowserTab.setScrollStart(this.owner, webView.getScrollY());
        BrowserTab.setTouchDown(this.owner, true);
        return false;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        BrowserTab.setFlingDirection(
                this.owner,
                BrowserTab.getFlingDirection(e1, e2, velocityX, velocityY)
        );
        return false;
    }

    /**
     * @see GestureDetector.SimpleOnGestureListener#onLongPress
     */
    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public void onLongPress(MotionEvent e) {
        // Without a browser view there is nothing to hit-test.
        if (BrowserTab.getBrowserView(this.owner) == null) {
            return;
        }
        IWebView webView = (IWebView) BrowserTab.getBrowserView(this.owner).getView();
        HitTestInfo info = webView.getHitTestResultQ();
        if (info != null && info.getType() == HitTestResult.UNKNOWN_TYPE){
            Point pos = this.owner.getTouchPoint();
            // The handler is created once per tab, on the main looper, and reused by later
            // presses.
            if (BrowserTab.getHitTestHandler(owner) == null){
                BrowserTab.setHitTestHandler(this.owner,
                        new HitTestResultHandler(this, Looper.getMainLooper()));
            }
            // The message carries the hit info and the touch point in arg1 and arg2. Its target is
            // the handler, so the web view's reply is delivered there.
            Message msg = new Message();
            msg.obj = info;
            msg.arg1 = pos.x;
            msg.arg2 = pos.y;
            msg.setTarget(BrowserTab.getHitTestHandler(owner));
            // Below API 14, a plain WebView uses requestImageRef. Every other case uses
            // requestFocusNodeHref.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && webView instanceof WebView){
                ((WebView) webView).requestImageRef(msg);
            } else {
                webView.requestFocusNodeHref(msg);
            }
            // Fallback in case the link request above never answers
            BrowserTab.getHitTestHandler(owner).removeMessages(1);
            Message timeout = new Message();
            timeout.obj = info;
            timeout.arg1 = pos.x;
            timeout.arg2 = pos.y;
            // The removeMessages call above drops any earlier timeout, so only this press's
            // fallback fires. It carries what 1 and the same data as the request.
            timeout.what = 1;
            BrowserTab.getHitTestHandler(owner).sendMessageDelayed(timeout, 1000L);
        } else if (info != null && BrowserTab.getHostContext(owner) instanceof BCBrowserActivity) {
            // A link, image, phone number... is known at once: the menu shows for it.
            Point pos = this.owner.getTouchPoint();
            // Reached only when the hit type is already known and the host is the browser
            // activity. Otherwise a long press does nothing.
            new ContextMenuController(webView, (BCBrowserActivity) BrowserTab.getHostContext(owner))
                    .showHitTestMenu(pos.x, pos.y);
        }
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // With no host context the tap is consumed. When page turning is off or there is no view,
        // it is passed on.
        if (BrowserTab.getHostContext(this.owner) == null) {
            return true;
        }
        if (!SingletonHolder.getSettings().isTouchPageTurning() || BrowserTab.getBrowserView(this.owner) == null) {
            return false;
        }
        // The pending click is cleared before the hit test runs 50 ms later.
        BrowserTab.setPendingClick(this.owner, false);
        BrowserTab.getBrowserView(this.owner).getView().postDelayed(
                new HitTestRunnable(this), 50L
        );
        return false;
    }
}
