/*
 * Second half of the download button's flip. When the first half ends, it swaps in drawable o8. It
 * then turns the button from 90 to 180 degrees over 300 ms and hands the end of that turn to
 * DownloadFlipListener.
 */
package app.browser.ui;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

import app.browser.core.util.AnimationListenerAdapter;
import app.device2.Rotate3dAnimation;
import com.lornelio.browser.view.BrowserView;
import com.quqi.browser.R;

public class DownloadAnimListener extends AnimationListenerAdapter {
    public final DownloadButtonRunnable runnable;

    public DownloadAnimListener(DownloadButtonRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        Drawable drawable = this.runnable.browserView.getResources().getDrawable(R.drawable.o8);
        // If the drawable can't be loaded, the flip stops after its first half and the image is
        // never swapped.
        if (drawable == null) {
            return;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // The pivot is the centre of the drawable's intrinsic size, using integer division, so a
        // 48x48 drawable pivots at (24, 24) and a 25px width gives 12.
        Rotate3dAnimation rotation = new Rotate3dAnimation(90.0F, 180.0F, width / 2, height / 2, 0.0F, false);
        rotation.setDuration(300L);
        BrowserView.getDownloadButton(this.runnable.browserView).setImageDrawable(drawable);
        BrowserView.getDownloadButton(this.runnable.browserView).startAnimation(rotation);
        rotation.setAnimationListener(new DownloadFlipListener(this));
    }
}
