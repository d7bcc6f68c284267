/*
 * Responds to font zoom changes by showing a view when the zoom type is 150 or more and making it
 * invisible below that; before Ice Cream Sandwich nothing changes.
 */
package app.browser.listeners;

import android.os.Build;
import android.view.View;

import com.lornelio.browser.activity.WebviewFontActivity;
import com.lornelio.browser.view.FontSizeSettingView;
import com.quqi.browser.R;

public class WebviewFontSizeListener implements FontSizeSettingView.ZoomChangeListener {

    public final WebviewFontActivity activity;

    public WebviewFontSizeListener(WebviewFontActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onZoomChanged(int zoomType, int zoomProgress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Example: 150 shows the view and 149 hides it; INVISIBLE keeps its layout space.
            if (zoomType >= 150) {
                this.activity.findViewById(R.id.mh).setVisibility(View.VISIBLE);
            } else {
                this.activity.findViewById(R.id.mh).setVisibility(View.INVISIBLE);
            }
        }
    }
}
