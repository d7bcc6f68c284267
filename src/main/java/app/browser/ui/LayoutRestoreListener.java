/*
 * Puts saved layout params back on the browser content when an animation ends, then clears
 * footerAnimating.
 */
package app.browser.ui;

import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.lornelio.browser.view.BrowserView;

import app.browser.core.util.AnimationListenerAdapter;

public class LayoutRestoreListener extends AnimationListenerAdapter {
  public final BrowserView browserView;
  public final FrameLayout.LayoutParams layoutParams;

  public LayoutRestoreListener(BrowserView browserView, FrameLayout.LayoutParams layoutParams) {
    this.browserView = browserView;
    this.layoutParams = layoutParams;
  }

  @Override public void onAnimationEnd(Animation animation) {
    if (BrowserView.getContent(browserView) != null) {
      // requestLayout forces a new layout pass with the restored params.
      BrowserView.getContent(browserView).setLayoutParams(layoutParams);
      BrowserView.getContent(browserView).requestLayout();
    }
    // This runs even when there is no content view, so the flag cannot stay set.
    browserView.footerAnimating = false;
  }
}
