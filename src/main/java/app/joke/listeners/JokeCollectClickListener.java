/*
 * Toggles whether a joke is collected when its collect icon is tapped, after checking the network,
 * the login session and account binding in that order. The icon and the response's hasCollected
 * flag change at once, before the server call made through JokeAdapter.postCollect.
 */
package app.joke.listeners;

import android.view.View;
import android.widget.ImageView;

import com.bc.datalayer.model.JokeListResponse;
import com.blankj.utilcode.util.NetworkUtils;
import com.lornelio.browser.joke.adapter.JokeAdapter;

import app.user.AccountSession;

import com.blankj.utilcode.util.ToastUtils;
import app.res.R2;

public class JokeCollectClickListener implements View.OnClickListener {
    public final JokeAdapter jokeAdapter;
    public final JokeListResponse response;
    public final ImageView collectIcon;
    public final boolean nightMode;

    public JokeCollectClickListener(JokeAdapter adapter, JokeListResponse res,
                                    ImageView icon, boolean nm) {
        jokeAdapter = adapter;
        response = res;
        collectIcon = icon;
        nightMode = nm;
    }

    @Override
    public void onClick(View v) {
        // Without a network nothing changes locally either, so the icon never gets ahead of a
        // request that cannot be sent.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(R2.StringRes.net_work_error);
            return;
        }
        if (AccountSession.getInstance(JokeAdapter.getContext(jokeAdapter)).isSessionValid()) {
            if (AccountSession.getInstance(JokeAdapter.getContext(jokeAdapter)).isBound()) {
                // postCollect gets "2" to remove the collection and "1" to add it, with the joke
                // id as a string.
                if (response.hasCollected) {//如果取消收藏
                    response.hasCollected = false;
                    // The uncollected icon follows night mode, while the collected icon uses one
                    // drawable in both modes.
                    collectIcon.setImageResource(nightMode ? R2.DrawableRes.collect_night
                            : R2.DrawableRes.collect); //更新收藏图标
                    jokeAdapter.postCollect("2", String.valueOf(response.id));
                } else { //如果收藏
                    response.hasCollected = true;
                    collectIcon.setImageResource(R2.DrawableRes.collected); //更新收藏图标
                    jokeAdapter.postCollect("1", String.valueOf(response.id));
                }
            } else {
                // A valid but unbound session only shows an error and refreshes the user info;
                // nothing is toggled.
                ToastUtils.showShort(R2.StringRes.error_bind);
                AccountSession.getInstance(JokeAdapter.getContext(jokeAdapter)).refreshUserInfo();
            }
        } else {
            // Without a valid session login is started and a prompt shown; the tap is not replayed
            // after login.
            AccountSession.getInstance(JokeAdapter.getContext(jokeAdapter)).startLogin();

            ToastUtils.showShort(JokeAdapter.getContext(jokeAdapter).
                    getString(R2.StringRes.please_login_first));
        }
    }
}
