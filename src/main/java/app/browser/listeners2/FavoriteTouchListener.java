/*
 * Records the x of each touch-down on the fragment, which the long-press handler later uses to
 * place its menu. Returning false leaves the touch to the view's own handling.
 */
package app.browser.listeners2;

import android.view.MotionEvent;
import android.view.View;

import com.lornelio.browser.fragment.FavoriteFragment;

public class FavoriteTouchListener implements View.OnTouchListener {
    public final FavoriteFragment fragment;

    public FavoriteTouchListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            FavoriteFragment.setLastMotionX(fragment, event.getX());
        }
        return false;
    }
}
