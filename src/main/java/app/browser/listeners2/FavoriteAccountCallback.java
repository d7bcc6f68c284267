/*
 * Receives account events from AccountManager and passes them to the favorites fragment. Account
 * details set the nickname that is shown, a login opens the sync dialog, and a logout from the
 * user profile clears the sync cache.
 */
package app.browser.listeners2;

import com.bc.account.AccountManager;
import com.bc.account.datalayer.model.AccountInfo;
import com.lornelio.browser.fragment.FavoriteFragment;

import app.common.log.Logger;

public class FavoriteAccountCallback implements AccountManager.Callback {
    public final FavoriteFragment fragment;

    public FavoriteAccountCallback(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accountInfo(AccountInfo info) {
        Logger.d(FavoriteFragment.TAG, "accountInfo");
        // The nickname is set only while a user is logged in and the info object is present; a
        // null info is ignored.
        if (AccountManager.isLogin() && info != null) {
            FavoriteFragment.setUserNickName(fragment, info.getDisplayName());
        }
    }

    @Override
    public void onLogin() {
        Logger.d(FavoriteFragment.TAG, "onLogin");
        if (fragment.getActivity() != null) {
            FavoriteFragment.showSyncDialog(fragment);
        }
    }

    @Override
    public void onLogoutInUserProfile() {
        Logger.d(FavoriteFragment.TAG, "onLogoutInUserProfile");
        if (fragment.getActivity() != null) {
            FavoriteFragment.clearSyncCache(fragment);
        }
    }
}
