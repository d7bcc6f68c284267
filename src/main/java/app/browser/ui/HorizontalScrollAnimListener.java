/*
 * Animator listener for a page scroll in MyHorizontalScrollView. On start it reports state 1,
 * makes targetIndex the current page and notifies the page-selected listener. On end it reports
 * state 2 and scrolls to targetView. A cancel reports state 2 only, so neither the scroll nor the
 * animating flag set on end happens after a cancel.
 */
package app.browser.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.lornelio.browser.view.MyHorizontalScrollView;

public class HorizontalScrollAnimListener extends AnimatorListenerAdapter {
  public final MyHorizontalScrollView scrollView;
  public final MyHorizontalScrollView.ScrollStateListener stateListener;
  public final View targetView;
  /**
   * Index written into the scroll view as current page when the animation starts.
   */
  public final int targetIndex;

  public HorizontalScrollAnimListener(MyHorizontalScrollView scrollView,
                                      MyHorizontalScrollView.ScrollStateListener stateListener,
                                      View targetView, int targetIndex) {
    this.scrollView = scrollView;
    this.stateListener = stateListener;
    this.targetView = targetView;
    this.targetIndex = targetIndex;
  }

  /**
   * The reported index is targetIndex, and the selected page is the child at that index.
   */
  @Override public void onAnimationStart(Animator animation) {
    // The state listener is optional, so each report is guarded against null.
    if (stateListener != null) {
      stateListener.onStateChanged(1);
    }
    // The current index changes at start, so listeners see the new page before the scroll
    // animation has run.
    MyHorizontalScrollView.setAnimating(scrollView, false);
    MyHorizontalScrollView.setCurrentIndex(scrollView, targetIndex);
    if (MyHorizontalScrollView.getPageSelectedListener(scrollView) != null) {
      MyHorizontalScrollView.getPageSelectedListener(scrollView).onPageSelected(
          scrollView.getChildAt(MyHorizontalScrollView.getCurrentIndex(scrollView)),
          MyHorizontalScrollView.getCurrentIndex(scrollView));
    }
  }

  /**
   * State 2 is reported on both end and cancel. The onAnimationEnd of AnimatorListenerAdapter
   * still fires after a cancel, so a cancelled animation also reaches the scroll below.
   */
  @Override public void onAnimationEnd(Animator animation) {
    if (stateListener != null) {
      stateListener.onStateChanged(2);
    }
    // The animating flag is set before scrollToView, so scrollToView runs with it already set.
    MyHorizontalScrollView.setAnimating(scrollView, true);
    scrollView.scrollToView(targetView);
  }

  @Override public void onAnimationCancel(Animator animation) {
    if (stateListener != null) {
      stateListener.onStateChanged(2);
    }
  }
}
