package app.browser.ui;

import android.view.animation.Animation;

import com.lornelio.browser.view.BrowserView;

import app.browser.core.util.AnimationListenerAdapter;

/**
 * End of the second half of the download button's flip: the button rests showing the download
 * icon, its animation cleared.
 */
public class DownloadFlipListener extends AnimationListenerAdapter {
    public final DownloadAnimListener animListener;

    public DownloadFlipListener(DownloadAnimListener animListener) {
        this.animListener = animListener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (BrowserView.getDownloadButton(animListener.runnable.browserView) != null) {
            BrowserView.getDownloadButton(animListener.runnable.browserView).clearAnimation();
        }
    }
}
