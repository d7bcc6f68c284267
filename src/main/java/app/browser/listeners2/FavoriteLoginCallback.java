/*
 * Bind-result callback for the favorites fragment: a failed bind shows a short toast from a string
 * resource, and a successful bind opens the sync dialog.
 */
package app.browser.listeners2;

import com.lornelio.browser.fragment.FavoriteFragment;
import com.quqi.browser.R;

import app.user.AccountSession;
import com.blankj.utilcode.util.ToastUtils;

public class FavoriteLoginCallback implements AccountSession.BindCallback {
    public final FavoriteFragment fragment;

    public FavoriteLoginCallback(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBindFailed() {
        ToastUtils.showShort(R.string.a6a);
    }

    @Override
    public void onBindSucceeded() {
        FavoriteFragment.showSyncDialog(fragment);
    }
}
