package app.browser.core.ui;

import android.view.animation.Animation;

import com.lornelio.browser.view.BrowserView;

import app.browser.core.util.AnimationListenerAdapter;

/**
 * End of the bottom bar's slide-out: the bar and its shadow leave the chrome, as the hide without
 * animation does at once.
 */
public class FooterAnimationListener extends AnimationListenerAdapter {
    public final BrowserView browserView;

    public FooterAnimationListener(BrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        browserView.removeView(BrowserView.getFooter(browserView));
        browserView.removeView(BrowserView.getShadowImage(browserView));
        browserView.footerAnimating = false;
    }
}
