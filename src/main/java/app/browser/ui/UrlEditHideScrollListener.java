/*
 * List scroll listener. When the user starts dragging the list, it stops the edit view's hider and
 * marks the edit view as not showing; fling and idle states change nothing.
 */
package app.browser.ui;

import android.widget.AbsListView;

import com.lornelio.browser.view.UrlEditView;

public class UrlEditHideScrollListener implements AbsListView.OnScrollListener {
    public final UrlEditView.HideListener owner;
    public final UrlEditView view;

    public UrlEditHideScrollListener(UrlEditView.HideListener owner, UrlEditView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_TOUCH_SCROLL:
                // 开始滚动
                UrlEditView.getHider(owner.editView).stop();
                // Passes false, the opposite of UrlEditShowScrollListener, which handles the same
                // event with true.
                owner.editView.setShowing(false);
                break;
            case SCROLL_STATE_FLING:
                break;
            case SCROLL_STATE_IDLE:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
