/*
 * Touch listener that finds completed pinch zooms on a web view. It records the scale when a
 * second finger goes down and compares it when a finger lifts. A changed scale on a page with a
 * URL that is not an info-center page triggers BrowserTab.onPinchZoom.
 */
package app.browser.ui;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import app.webview.IWebView;
import app.webview.zoom.UrlChecker;
import app.common.log.Logger;

public class PinchZoomTouchListener implements View.OnTouchListener {
  public final BrowserTab browserTab;

  /**
   * Becomes true after the first reported zoom, and nothing shown here resets it.
   */
  public boolean zoomChanged = false;

  /**
   * Scale recorded at the last ACTION_POINTER_DOWN and used as the baseline.
   */
  public float lastScale = 0f;

  public PinchZoomTouchListener(BrowserTab browserTab) {
    this.browserTab = browserTab;
    zoomChanged = false;
    lastScale = 0f;
  }

  @Override public boolean onTouch(View webView, MotionEvent event) {
    IWebView view = (IWebView) webView;
    // Masking drops the pointer index bits, so the POINTER_DOWN and POINTER_UP cases match any
    // finger.
    final int maskedAction = event.getAction() & MotionEvent.ACTION_MASK;

    switch (maskedAction) {
      case MotionEvent.ACTION_POINTER_DOWN:
        lastScale = view.getScale();
        break;
      case MotionEvent.ACTION_MOVE:
      case MotionEvent.ACTION_UP:
        break;
      case MotionEvent.ACTION_POINTER_UP:
        if (event.getPointerCount() > 1) {
          final String url = BrowserTab.getUrlOfView(view);
          if (!TextUtils.isEmpty(url) && !UrlChecker.isInfoCenterUrl(url)) {
            // An exact float comparison, so any change in scale counts as a zoom.
            if (view.getScale() == lastScale) {
              Logger.log("info", "-------tag scale not change");
            } else {
              BrowserTab.onPinchZoom(browserTab, view);
              if (!zoomChanged) {
                zoomChanged = true;
              }
            }
          }
        }
        break;
    }
    // Returning false leaves the event to the web view's own handling, so scrolling and zooming
    // still work.
    return false;
  }
}
