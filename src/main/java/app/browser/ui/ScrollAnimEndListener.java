/*
 * Animator listener that selects a page when a scroll animation starts and clicks that page's view
 * once it ends. The click is posted to the scroll view so it runs after the end callback has
 * returned.
 */
package app.browser.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.lornelio.browser.view.MyHorizontalScrollView;

public class ScrollAnimEndListener extends AnimatorListenerAdapter {
  public final MyHorizontalScrollView scrollView;
  public final View view;
  public final int index;

  public ScrollAnimEndListener(MyHorizontalScrollView scrollView, View view, int index) {
    this.scrollView = scrollView;
    this.view = view;
    this.index = index;
  }

  @Override public void onAnimationStart(Animator animation) {
    // The index is set at start, so page-selected listeners fire before the scroll is visible.
    MyHorizontalScrollView.setCurrentIndex(scrollView, index);
    if (MyHorizontalScrollView.getPageSelectedListener(scrollView) != null) {
      // getChildAt returns null if index is out of range, and that null is passed on to the
      // listener.
      MyHorizontalScrollView.getPageSelectedListener(scrollView).onPageSelected(
          scrollView.getChildAt(index), index);
    }
  }

  @Override public void onAnimationEnd(Animator animation) {
    // ClickPerformTask reads the view from this listener when it runs.
    scrollView.post(new ClickPerformTask(ScrollAnimEndListener.this));
  }
}
