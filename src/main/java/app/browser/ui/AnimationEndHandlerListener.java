/*
 * Reacts to the end of a view animation by queueing message 5 on the tab's handler, which
 * BrowserTab supplies through its static getHandler accessor.
 */
package app.browser.ui;

import android.view.animation.Animation;

public class AnimationEndHandlerListener implements Animation.AnimationListener {
  public final BrowserTab browserTab;

  public AnimationEndHandlerListener(BrowserTab browserTab) {
    this.browserTab = browserTab;
  }

  @Override public void onAnimationStart(Animation animation) {
  }

  @Override public void onAnimationEnd(Animation animation) {
    // The handler may be null, and then the animation end is ignored.
    if (BrowserTab.getHandler(browserTab) != null) {
      // Removing any pending message 5 before sending keeps at most one in the queue, even when
      // animation ends arrive back to back.
      BrowserTab.getHandler(browserTab).removeMessages(5);
      BrowserTab.getHandler(browserTab).sendEmptyMessage(5);
    }
  }

  @Override public void onAnimationRepeat(Animation animation) {
  }
}
