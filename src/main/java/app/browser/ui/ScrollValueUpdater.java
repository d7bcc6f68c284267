/*
 * Animator update listener that moves MyHorizontalScrollView horizontally to each animated value.
 */
package app.browser.ui;

import android.animation.ValueAnimator;

import com.lornelio.browser.view.MyHorizontalScrollView;

public class ScrollValueUpdater implements ValueAnimator.AnimatorUpdateListener {
  public final MyHorizontalScrollView scrollView;

  public ScrollValueUpdater(MyHorizontalScrollView scrollView) {
    this.scrollView = scrollView;
  }

  @Override public void onAnimationUpdate(ValueAnimator animation) {
    // The cast requires an int animator such as ValueAnimator.ofInt. A float animator would throw
    // ClassCastException.
    int value = (int) animation.getAnimatedValue();
    // The vertical scroll is always reset to 0.
    scrollView.scrollTo(value, 0);
    scrollView.invalidate();
  }
}
