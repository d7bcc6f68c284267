/*
 * Clears BrowserView.popupAnimating when the attached animation ends.
 */
package app.browser.ui;

import android.view.animation.Animation;

import com.lornelio.browser.view.BrowserView;

import app.browser.core.util.AnimationListenerAdapter;

public class PendingFlagResetListener extends AnimationListenerAdapter {
  public final BrowserView browserView;

  public PendingFlagResetListener(BrowserView browserView) {
    this.browserView = browserView;
  }

  @Override public void onAnimationEnd(Animation animation) {
    // The flag is cleared only on end, not on start or repeat.
    browserView.popupAnimating = false;
  }
}
