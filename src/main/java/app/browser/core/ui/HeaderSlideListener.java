package app.browser.core.ui;

import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

import com.lornelio.browser.view.BrowserView;

/**
 * End of the header's slide (animateHeader): records whether the header is now in view
 * (BrowserView's layoutDirty flag), so the next move goes the right way.
 */
public class HeaderSlideListener extends ViewPropertyAnimatorListenerAdapter {
    public final BrowserView browserView;

    public HeaderSlideListener(BrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public void onAnimationEnd(View view) {
        BrowserView.setLayoutDirty(browserView, view.getTranslationY() == 0f);
    }
}
