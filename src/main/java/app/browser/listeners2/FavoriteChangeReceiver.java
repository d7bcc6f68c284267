/*
 * Broadcast receiver that reopens the folder on top of the fragment's navigation stack each time
 * it receives an intent; the intent's action and extras are not read.
 */
package app.browser.listeners2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lornelio.browser.fragment.FavoriteFragment;

public class FavoriteChangeReceiver extends BroadcastReceiver {
    public final FavoriteFragment fragment;

    public FavoriteChangeReceiver(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        FavoriteFragment.openFolder(fragment, FavoriteFragment.getNavigationStack(fragment).peek());
    }
}
