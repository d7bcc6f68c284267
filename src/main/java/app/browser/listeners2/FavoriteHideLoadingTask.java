/*
 * Runnable that switches the fragment's edit UI off when it runs, by calling setEditUi with false.
 */
package app.browser.listeners2;

import com.lornelio.browser.fragment.FavoriteFragment;

public class FavoriteHideLoadingTask implements Runnable {
    public final FavoriteFragment fragment;

    public FavoriteHideLoadingTask(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        FavoriteFragment.setEditUi(fragment, false);
    }
}
