package app.browser.core.ui;

import android.view.View;

import com.lornelio.browser.view.FontSizeSettingView;

/**
 * Once the text-size slider has its real width (or it changes), the zoom is applied again so the
 * percent label moves to its place over the thumb (before layout its position was estimated).
 */
public class FontSizeLayoutChangeListener implements View.OnLayoutChangeListener {
    public final FontSizeSettingView view;

    public FontSizeLayoutChangeListener(FontSizeSettingView view) {
        this.view = view;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft) {
            FontSizeSettingView.applyCurrentZoom(view);
        }
    }
}
