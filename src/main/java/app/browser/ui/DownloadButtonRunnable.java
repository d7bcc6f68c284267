/*
 * Starts the download button's flip-and-shrink animation when run. If the button exists, it is
 * made visible and plays a 300 ms set: a 0 to 90 degree turn together with a shrink to half size.
 * DownloadAnimListener then runs the second half. The bitmap is used only to place the turn's
 * pivot.
 */
package app.browser.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import app.common.log.Logger;
import app.device2.Rotate3dAnimation;
import com.lornelio.browser.view.BrowserView;

/**
 * 下载按钮的动画
 */
public class DownloadButtonRunnable implements Runnable {
    public final BrowserView browserView;
    public final Bitmap bitmap;

    public DownloadButtonRunnable(BrowserView view, Bitmap bitmap) {
        this.browserView = view;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // With no download button on the view there is nothing to animate, so the button's
        // visibility is left as it was.
        if (BrowserView.getDownloadButton(this.browserView) == null) {
            return;
        }
        BrowserView.getDownloadButton(this.browserView).setVisibility(View.VISIBLE);

        Logger.log("downloadBtn", " VISIBLE ");
        // true makes the rotation and the scale share one interpolator, so both move in step over
        // the same 300 ms.
        AnimationSet animationSet = new AnimationSet(true);
        // The turn pivots on the bitmap's centre. For example, a 100x60 bitmap gives pivot (50,
        // 30).
        Rotate3dAnimation rotateAnimation = new Rotate3dAnimation(0.0F, 90.0F, this.bitmap.getWidth() / 2, this.bitmap.getHeight() / 2, 0.0F, false);

        rotateAnimation.setDuration(300L);
        // The scale goes from full to half size on both axes, pivoting on the view's own centre
        // (0.5 of its width and height).
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.5F, 1.0F, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);

        scaleAnimation.setDuration(300L);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(scaleAnimation);

        BrowserView.getDownloadButton(this.browserView).startAnimation(animationSet);

        animationSet.setAnimationListener(new DownloadAnimListener(this));
    }
}
