package app.browser.ui;

import android.view.ViewTreeObserver;

import com.lornelio.browser.view.BrowserView;

public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  public final BrowserView browserView;

  public GlobalLayoutListener(BrowserView browserView) {
    this.browserView = browserView;
  }

  /**
   * Skipped while not visible or on a special site. Otherwise the hide-header task is re-armed, so
   * a burst of layouts runs it once, getHideHeaderDelay() ms after the last.
   */
  @Override public void onGlobalLayout() {
    if (!browserView.visibleFlag) {
      return;
    }
    if (BrowserView.isSpecialSite(browserView)) {
      return;
    }
    BrowserView.setLayoutSuppressed(browserView, true);
    browserView.removeCallbacks(BrowserView.getHideHeaderTask(browserView));
    browserView.postDelayed(BrowserView.getHideHeaderTask(browserView),
        BrowserView.getHideHeaderDelay());
  }
}
