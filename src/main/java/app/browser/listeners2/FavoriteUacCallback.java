/*
 * Passes login-service events on to the favorites fragment: login opens the sync dialog, logout
 * clears the sync cache, and user details set the nickname that is shown. Each event is logged and
 * then dropped when the fragment has no activity.
 */
package app.browser.listeners2;

import com.lornelio.browser.fragment.FavoriteFragment;

import app.uac.UacRequestHelper;
import app.uac.model.UserInfo2;
import app.common.log.Logger;

public class FavoriteUacCallback implements UacRequestHelper.LoginListener {
    public final FavoriteFragment fragment;

    public FavoriteUacCallback(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void login() {
        Logger.d("jdoe", "uacCallback login");
        if (fragment.getActivity() != null) {
            FavoriteFragment.showSyncDialog(fragment);
        }
    }

    @Override
    public void logout() {
        Logger.d("jdoe", "uacCallback logout");
        if (fragment.getActivity() != null) {
            FavoriteFragment.clearSyncCache(fragment);
        }
    }

    @Override
    public void userMsg(UserInfo2 userInfo) {
        Logger.d("jdoe", "uacCallback userMsg");
        if (fragment.getActivity() != null) {
            // userInfo is read without a null check, so callers must pass a non-null object.
            FavoriteFragment.setUserNickName(fragment, userInfo.nickName);
        }
    }
}
