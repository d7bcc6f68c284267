/*
 * Handler that slides the browser content down frame by frame by growing its top margin.
 * MSG_SHOW_HEADER applies the current scroll distance and starts the loop. Each MSG_HIDE_HEADER
 * then adds the scroll slop and posts itself again after 15 ms until the distance reaches
 * toolbarHeight.
 */
package app.browser.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.lornelio.browser.view.BrowserView;

public class BrowserHandler extends Handler {
  public final BrowserView browserView;

  public BrowserHandler(BrowserView browserView) {
    this.browserView = browserView;
  }

  @Override public void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
      case BrowserView.MSG_SHOW_HEADER:
        FrameLayout.LayoutParams layoutParams =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The top margin is the scroll distance plus the view's topY, and the bottom margin always
        // leaves room for the menu bar.
        layoutParams.topMargin = BrowserView.getScrollDistance(browserView) + browserView.topY;
        layoutParams.bottomMargin = BrowserView.menuBarHeight;
        BrowserView.getContent(browserView).setLayoutParams(layoutParams);
        this.sendEmptyMessageDelayed(BrowserView.MSG_HIDE_HEADER, 15);
        return;

      case BrowserView.MSG_HIDE_HEADER:
        // An exact match ends the loop and drops any queued step. Example: toolbarHeight 48, slop
        // 12, distance 0 gives 12, 24, 36, 48 over four 15 ms steps, then stops.
        if (BrowserView.getScrollDistance(browserView) == BrowserView.toolbarHeight) {
          this.removeMessages(BrowserView.MSG_HIDE_HEADER);
        } else if (BrowserView.getScrollDistance(browserView) < BrowserView.toolbarHeight) {
          FrameLayout.LayoutParams layoutParams2 =
              new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                  FrameLayout.LayoutParams.MATCH_PARENT);
          // The distance is stored before the margins are built, so the new top margin already
          // includes this step. If the distance goes past toolbarHeight, for example 0, 20, 40, 60
          // with a slop of 20, neither branch matches and no further step is posted.
          BrowserView.setScrollDistance(browserView,
              BrowserView.getScrollDistance(browserView) + BrowserView.getScrollSlop(browserView));
          layoutParams2.bottomMargin = BrowserView.menuBarHeight;
          layoutParams2.topMargin = BrowserView.getScrollDistance(browserView) + browserView.topY;
          BrowserView.getContent(browserView).setLayoutParams(layoutParams2);
          this.sendEmptyMessageDelayed(BrowserView.MSG_HIDE_HEADER, 15);
        }
        return;
    }
  }
}
