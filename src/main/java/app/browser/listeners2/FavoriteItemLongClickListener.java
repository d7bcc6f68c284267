/*
 * A long press on a favorites row opens the item menu for that row's record. The menu is placed at
 * the x of the last touch-down and the row's top edge in the window, and the event is consumed.
 */
package app.browser.listeners2;

import android.view.View;
import android.widget.AdapterView;

import com.lornelio.browser.fragment.FavoriteFragment;

import app.device2.DebugConfig;

public class FavoriteItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final FavoriteFragment fragment;

    public FavoriteItemLongClickListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int middleWidth = DebugConfig.getScreenWidth() / 2;
        // A stored x of 0 is treated as unset and falls back to half the screen width; for
        // example, a 1080-pixel-wide screen gives 540.
        int x = FavoriteFragment.getLastMotionX(fragment) != 0 ? (int) FavoriteFragment.getLastMotionX(fragment) : middleWidth;
        int y = location[1];
        com.lornelio.browser.model.RecordInfo recordInfo = FavoriteFragment.getAdapter(fragment).getItem(position);
        FavoriteFragment.showItemMenu(fragment, recordInfo, x, y);
        return true;
    }
}
