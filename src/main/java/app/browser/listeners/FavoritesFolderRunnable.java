/*
 * Runnable that calls the folder activity's focusTitleEdit when run, so the focus step can be
 * posted or delayed instead of made inline.
 */
package app.browser.listeners;

import com.lornelio.browser.activity.FavoritesFolderActivity;

/**
 * Runnable to focus title edit
 */
public class FavoritesFolderRunnable implements Runnable {
    public final FavoritesFolderActivity activity;
    
    public FavoritesFolderRunnable(FavoritesFolderActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        FavoritesFolderActivity.focusTitleEdit(activity);
    }
}
