/*
 * Grid layout manager for the bottom menu that reports it cannot scroll in either direction, so
 * the RecyclerView keeps its items in a fixed grid and does not respond to scroll gestures.
 */
package app.browser.listeners;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import com.lornelio.browser.activity.BottomMenuActivity;

public class BottomMenuLayoutManager extends GridLayoutManager {

    public final BottomMenuActivity activity;

    public BottomMenuLayoutManager(BottomMenuActivity activity, Context context, int spanCount) {
        super(context, spanCount);
        this.activity = activity;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
