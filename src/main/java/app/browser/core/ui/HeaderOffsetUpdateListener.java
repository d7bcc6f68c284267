package app.browser.core.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

import com.lornelio.browser.view.BrowserView;

/**
 * Each step of the header's move: the header's top margin takes the animated value and the page
 * content stays right under the header (its top margin is the header's plus the toolbar height).
 * While it runs, BrowserView reports that it tracks the touch offset.
 */
public class HeaderOffsetUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final BrowserView browserView;
    public final FrameLayout.LayoutParams contentParams;

    public HeaderOffsetUpdateListener(BrowserView browserView, FrameLayout.LayoutParams contentParams) {
        this.browserView = browserView;
        this.contentParams = contentParams;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int topMargin = (Integer) animation.getAnimatedValue();
        BrowserView.trackingTouchOffset = true;
        View header = BrowserView.getHeader(browserView);
        if (header != null) {
            BrowserView.getHeaderParams(browserView).topMargin = topMargin;
            header.requestLayout();
        }
        View content = BrowserView.getContent(browserView);
        if (content != null) {
            contentParams.topMargin = topMargin + BrowserView.toolbarHeight;
            content.requestLayout();
        }
    }
}
