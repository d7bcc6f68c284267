/*
 * Runnable that decides whether the soft keyboard is open by measuring how much of the root view
 * lies below the visible window frame. It then tells BrowserView to apply padding for that height
 * and clears the layout-suppressed flag that the layout listener sets.
 */
package app.browser.ui;

import com.lornelio.browser.view.BrowserView;

import app.device2.DebugConfig;
import app.common.log.Logger;

public class KeyboardCheckTask implements Runnable {
  public final BrowserView browserView;

  public KeyboardCheckTask(BrowserView browserView) {
    this.browserView = browserView;
  }

  @Override public void run() {
    // Height hidden below the visible frame; a large value means the soft keyboard is shown.
    browserView.getWindowVisibleDisplayFrame(BrowserView.getVisibleFrame(browserView));
    // The expression reduces to root height minus frame bottom. Example: root 1920 and frame 60 to
    // 1100 give an offset of 820.
    final int offset = browserView.getRootView()
        .getHeight()
        - BrowserView.getVisibleFrame(browserView).top
        - (BrowserView.getVisibleFrame(browserView).bottom
        - BrowserView.getVisibleFrame(browserView).top);
    // location[1] holds the view's top in window coordinates.
    int[] location = new int[2];
    browserView.getLocationInWindow(location);
    // Example: at density 3 the threshold is 300, so an offset of 820 counts as a keyboard only if
    // the view's top also equals the frame top.
    if (offset > DebugConfig.getDensity() * 100.0F
        && location[1] == BrowserView.getVisibleFrame(browserView).top) {
      // The offset is passed in both branches, and the boolean tells applyPadding whether the
      // keyboard is shown.
      BrowserView.applyPadding(browserView, true, offset);
      Logger.log(KeyboardCheckTask.class.getName(), "Keyboard ");
    } else {
      BrowserView.applyPadding(browserView, false, offset);
    }
    // Clearing the flag here ends the suppression after each check.
    if (BrowserView.isLayoutSuppressed(browserView)) {
      BrowserView.setLayoutSuppressed(browserView, false);
    }
  }
}
