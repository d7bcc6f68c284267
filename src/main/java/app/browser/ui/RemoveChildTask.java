/*
 * Runnable that removes one child from MyHorizontalScrollView, focuses the neighbouring page and
 * notifies the scroll view's listeners. It reports the removed index, then either an empty notice
 * or the newly selected page, and finally requests layout.
 */
package app.browser.ui;

import android.view.View;

import com.lornelio.browser.view.MyHorizontalScrollView;

public class RemoveChildTask implements Runnable {
  public final MyHorizontalScrollView scrollView;
  public final View child;

  public RemoveChildTask(MyHorizontalScrollView scrollView, View child) {
    this.scrollView = scrollView;
    this.child = child;
  }

  @Override public void run() {
    // An index of -1 means the child is no longer a child of the scroll view, for example when the
    // task runs twice, so it does nothing.
    final int oldIndex = scrollView.indexOfChild(child);
    if (oldIndex == -1) {
      return;
    }

    int nextIndex;
    scrollView.removeView(child);

    // Example: with three children, removing index 2 leaves two, so the next page is 1. Removing
    // index 0 keeps index 0, which is now the old second page. Removing the only child gives a
    // next index of -1.
    if (oldIndex == scrollView.getChildCount()) {
      nextIndex = scrollView.getChildCount() - 1;
    } else if (oldIndex < scrollView.getChildCount() && oldIndex >= 0) {
      nextIndex = oldIndex;
    } else {
      nextIndex = 0;
    }

    // The bounds check skips focusing when the scroll view is now empty.
    if (nextIndex >= 0 && nextIndex < scrollView.getChildCount()) {
      scrollView.requestChildFocus(scrollView.getChildAt(nextIndex), null);
    }

    // The old index is reported even though that slot may now hold a different child.
    if (MyHorizontalScrollView.getChildRemovedListener(scrollView) != null) {
      MyHorizontalScrollView.getChildRemovedListener(scrollView).onChildRemoved(oldIndex);
    }

    // An empty scroll view fires only the empty listener, and a page-selected event needs a valid
    // next index.
    if (scrollView.getChildCount() == 0) {
      if (MyHorizontalScrollView.getEmptyListener(scrollView) != null) {
        MyHorizontalScrollView.getEmptyListener(scrollView).onEmpty();
      }
    } else {
      if (MyHorizontalScrollView.getPageSelectedListener(scrollView) != null) {
        if (nextIndex >= 0 && nextIndex < scrollView.getChildCount()) {
          MyHorizontalScrollView.getPageSelectedListener(scrollView).onPageSelected(
              scrollView.getChildAt(nextIndex), nextIndex);
        }
      }
    }

    scrollView.requestLayout();
  }
}
