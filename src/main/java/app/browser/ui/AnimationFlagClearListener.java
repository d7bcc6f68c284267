/*
 * Clears BrowserView.contentAnimating when the animation it is attached to ends.
 */
package app.browser.ui;

import android.view.animation.Animation;

import com.lornelio.browser.view.BrowserView;

import app.browser.core.util.AnimationListenerAdapter;

public class AnimationFlagClearListener extends AnimationListenerAdapter {
  public final BrowserView browserView;

  public AnimationFlagClearListener(BrowserView browserView) {
    this.browserView = browserView;
  }

  @Override public void onAnimationEnd(Animation animation) {
    // The flag is cleared only on end, so it stays set for a repeating or never-ending animation.
    browserView.contentAnimating = false;
  }
}
