/*
 * Turns seek bar movement into a font zoom percentage for FontSizeSettingView. On each change it
 * snaps the bar, maps the bar position to a zoom level for display, applies the current zoom and
 * shows both values. The zoom label is hidden while the user drags.
 */
package app.browser.ui;

import android.os.Build;
import android.view.View;
import android.widget.SeekBar;

import com.lornelio.browser.view.FontSizeSettingView;

public class FontSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final FontSizeSettingView view;

    public FontSizeSeekBarListener(FontSizeSettingView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        FontSizeSettingView.snapProgress(view, progress, seekBar);
        // Read back from the bar after snapProgress instead of taken from the progress argument,
        // so any change snapProgress makes to the bar is seen here.
        int zoom = seekBar.getProgress();
        // Older releases use three fixed steps: 0 gives 80, 50 gives 100 and anything else gives
        // 120. Newer releases add 80, so a progress of 40 shows 120.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (zoom == 0) {// 小
                zoom = 80;
            } else if (zoom == 50) {// 中
                zoom = 100;
            } else {// 大
                zoom = 120;
            }
        } else {
            zoom += 80;
        }
        FontSizeSettingView.setZoomValue(view, FontSizeSettingView.applyCurrentZoom(view));
        FontSizeSettingView.showZoomLevel(view, zoom, FontSizeSettingView.getZoomValue(view));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        FontSizeSettingView.getZoomLabel(view).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
