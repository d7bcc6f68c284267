package app.browser.core.ui;

import android.view.animation.Animation;

import com.lornelio.browser.view.BrowserView;

import app.browser.core.util.AnimationListenerAdapter;

/**
 * End of the old content's slide-out to the right when the content is switched: the header and the
 * new content are put in their resting places.
 */
public class ContentSlideOutRightListener extends AnimationListenerAdapter {
    public final BrowserView browserView;

    public ContentSlideOutRightListener(BrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        browserView.restoreHeaderPosition(false);
    }
}
