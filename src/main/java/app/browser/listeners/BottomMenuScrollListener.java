/*
 * Scroll listener for the bottom menu's RecyclerView; its one override passes each scroll state
 * change straight to the base RecyclerView.OnScrollListener, so no state change has any effect
 * here.
 */
package app.browser.listeners;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.lornelio.browser.activity.BottomMenuActivity;

public class BottomMenuScrollListener extends RecyclerView.OnScrollListener {

    public final BottomMenuActivity activity;

    public BottomMenuScrollListener(BottomMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }
}
