/*
 * Runnable that sets up a BrowserView: it registers the view with LifecycleManager, picks the
 * hide-header delay, hooks the view's layout listener and then resets its top offset and rectangle
 * bottoms.
 */
package app.browser.ui;

import android.view.ViewTreeObserver;

import com.lornelio.browser.view.BrowserView;

import app.browser.core.LifecycleManager;
import app.browser.core.config.AppConfig;

public class AttachBrowserTask implements Runnable {
  public final BrowserView browserView;

  public AttachBrowserTask(BrowserView browserView) {
    this.browserView = browserView;
  }

  @Override public void run() {
    LifecycleManager.getInstance().register(browserView);
    // Wide screens wait 300 ms before hiding the header; other screens use 0 ms.
    BrowserView.setHideHeaderDelay(AppConfig.isWideScreen() ? 300 : 0);
    final ViewTreeObserver observer = browserView.getViewTreeObserver();
    // Adding a listener to a ViewTreeObserver that is no longer alive throws
    // IllegalStateException, so a dead observer is skipped and any other failure is only printed.
    if (observer != null && observer.isAlive()) {
      try {
        observer.addOnGlobalLayoutListener(BrowserView.getLayoutListener(browserView));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // The resets run even when the listener could not be added.
    browserView.resetTopOnStartup();
    BrowserView.resetRectBottoms(browserView);
  }
}
