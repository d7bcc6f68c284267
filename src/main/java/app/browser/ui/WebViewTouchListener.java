/*
 * Touch listener for a tab's web view. Every event goes to the tab's gesture detector. A down
 * event also resets the fling direction and records the web view's flags, or null. Later events
 * with touch mode 1 or 2 can trigger a back or forward action code when the touch region allows
 * it. It always returns false, so the web view still handles each event.
 */
package app.browser.ui;

import android.view.MotionEvent;
import android.view.View;

import app.browser.core.SingletonHolder;
import app.browser.core.config.AppConfig;
import app.webview.IWebView;

public class WebViewTouchListener implements View.OnTouchListener {
    public final BrowserTab owner;

    public WebViewTouchListener(BrowserTab tab) {
        this.owner = tab;
    }


    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        try {
            // Touch-down is set before the detector sees the event, so gesture callbacks read the
            // new state. A detector failure is printed and the rest still runs.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                BrowserTab.setTouchDown(this.owner, true);
            }
            BrowserTab.getGestureDetector(this.owner).onTouchEvent(event);
        }catch (Exception e) {
            e.printStackTrace();
        }
        IWebView webView = BrowserTab.getCurrentWebView(this.owner);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            BrowserTab.setFlingDirection(this.owner, 0);
            // Flags are kept only when sliding screen is on and the page has finished loading. In
            // every other case null is stored.
            if (SingletonHolder.getSettings().isSlidingScreenEnabled() && webView != null
                    && !webView.isPageLoading()) {
                BrowserTab.setPressedFlags(this.owner, webView.getFlags());
            } else {
                BrowserTab.setPressedFlags(this.owner, null);
            }
        } else if (BrowserTab.getTouchMode(this.owner) != 0) {
            // A true result lets the swipe count even when the region's own back or forward flag
            // is off.
            boolean isAgainstTouch = BrowserTab.isTouchValid(this.owner, webView);
            // A missing or disabled touch region blocks both actions.
            if (BrowserTab.getTouchRegion(this.owner) != null && !BrowserTab.getTouchRegion(this.owner).disabled) {
                if (BrowserTab.getTouchMode(this.owner) == 1
                        && (BrowserTab.getTouchRegion(this.owner).backAllowed || isAgainstTouch) && this.owner.canGoBack()
                        && BrowserTab.isTouchEnabled(this.owner)) {
                    // The switcher's current view must be of type 3 or −1, and the web view must
                    // not be in a transition.
                    int switchTab = AppConfig.getViewType(BrowserTab.getSwitcher(this.owner).getCurrentView());
                    if (!webView.getTransitionMode() &&
                            (switchTab == 3
                                    || switchTab == -1)
                            && BrowserTab.getActionCallback(this.owner) != null) {
                        BrowserTab.getActionCallback(this.owner)
                                .onAction(65536010);
                    }
                } else if (BrowserTab.getTouchMode(this.owner) == 2
                        && (BrowserTab.getTouchRegion(this.owner).forwardAllowed || isAgainstTouch) && this.owner.canGoForward()
                        && BrowserTab.isTouchEnabled(this.owner)) {
                    // Same view and transition checks as the back branch, here for forward
                    // navigation.
                    int switchTab = AppConfig.getViewType(BrowserTab.getSwitcher(this.owner).getCurrentView());
                    if (!webView.getTransitionMode()
                            && (switchTab == 3
                                || switchTab == -1)
                            && BrowserTab.getActionCallback(this.owner) != null) {
                        BrowserTab.getActionCallback(this.owner)
                                .onAction(65536009);
                    }
                }
            }
        }
        return false;
    }
}
