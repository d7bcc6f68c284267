package app.browser.core.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.FrameLayout;

import com.lornelio.browser.view.BrowserView;

/**
 * End of the header's move: records whether the header is shown (layoutDirty is BrowserView's
 * header-shown flag). A cancelled move puts the content back at the top margin it started from.
 * In immersive mode a header that comes back is brought above the page. Either way the move no
 * longer tracks the touch offset.
 */
public class TopMarginAnimatorListener extends AnimatorListenerAdapter {
    public final BrowserView browserView;
    public final boolean up;
    public final boolean isImmersive;
    public final FrameLayout.LayoutParams contentParams;
    public final int oldTopMargin;

    public TopMarginAnimatorListener(BrowserView browserView, boolean up, boolean isImmersive,
                                     FrameLayout.LayoutParams contentParams, int oldTopMargin) {
        this.browserView = browserView;
        this.up = up;
        this.isImmersive = isImmersive;
        this.contentParams = contentParams;
        this.oldTopMargin = oldTopMargin;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        BrowserView.trackingTouchOffset = false;
        BrowserView.setLayoutDirty(browserView, !up);
        View header = BrowserView.getHeader(browserView);
        if (isImmersive && !up && header != null) {
            header.bringToFront();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        BrowserView.trackingTouchOffset = false;
        contentParams.topMargin = oldTopMargin;
        View content = BrowserView.getContent(browserView);
        if (content != null) {
            content.requestLayout();
        }
    }
}
