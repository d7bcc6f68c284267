/*
 * Toggles a like on a joke list item after the network, login and binding checks, changing the
 * count, icon and server state together. A throttle kept in the adapter's lastClickTime and
 * clickInterval stops rapid taps from toggling again, and superLikeLayout plays a burst whenever
 * the joke ends up liked.
 */
package app.joke.listeners;

import android.view.View;
import android.widget.ImageView;

import com.bc.datalayer.model.JokeListResponse;
import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lornelio.browser.joke.adapter.JokeAdapter;

import app.user.AccountSession;

import app.context.format.CountFormatter;

import com.blankj.utilcode.util.ToastUtils;
import app.res.R2;

public class JokeLikeClickListener implements View.OnClickListener {
    public final JokeAdapter jokeAdapter;
    public final JokeListResponse response;
    public final BaseViewHolder holder;
    public final ImageView likeIcon;
    public final boolean nightMode;

    public JokeLikeClickListener(JokeAdapter adapter, JokeListResponse res, BaseViewHolder helper, ImageView icon, boolean nm) {
        jokeAdapter = adapter;
        response = res;
        holder = helper;
        likeIcon = icon;
        nightMode = nm;
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(R2.StringRes.net_work_error);
            return;
        }
        if (AccountSession.getInstance(JokeAdapter.getContext(jokeAdapter)).isSessionValid()) {
            if (AccountSession.getInstance(JokeAdapter.getContext(jokeAdapter)).isBound()) {
                long currentTime = System.currentTimeMillis();
                // Taps within clickInterval of the last one skip the toggle but still reach the
                // animation below, so fast taps on a liked joke only replay the burst.
                if (currentTime - jokeAdapter.lastClickTime > jokeAdapter.clickInterval) {
                    if (response.hasLiked) {//如果取消喜欢
                        // The count changes locally before the request so the new number shows at
                        // once; postLike gets "2" to unlike and "1" to like.
                        response.likeCount -= 1;
                        response.hasLiked = false;
                        holder.setText(R2.IdRes.tv_like_count,
                                CountFormatter.format(response.likeCount));
                        likeIcon.setImageResource(nightMode ?
                                R2.DrawableRes.like_night : R2.DrawableRes.like);
                        jokeAdapter.postLike("2", String.valueOf(response.id));
                    } else { //如果喜欢
                        response.likeCount += 1;
                        response.hasLiked = true;
                        holder.setText(R2.IdRes.tv_like_count,
                                CountFormatter.format(response.likeCount));
                        likeIcon.setImageResource(R2.DrawableRes.liked);
                        jokeAdapter.postLike("1", String.valueOf(response.id));
                    }
                }
                // Every tap that gets this far restarts the throttle window, toggled or not, so a
                // steady run of fast taps keeps being throttled.
                jokeAdapter.lastClickTime = System.currentTimeMillis();
                if (response.hasLiked) {//播放动画
                    int[] location = new int[2];
                    likeIcon.getLocationOnScreen(location);
                    // The burst aims 150 pixels right of and above the icon's top-left screen
                    // corner, e.g. an icon at (300, 900) targets (450, 750).
                    int endX = location[0] + 150;
                    int endY = location[1] - 150;
                    jokeAdapter.superLikeLayout.launch(endX, endY);
                } else {
                    // After an unlike the timer is cleared, so the next tap is measured from 0,
                    // always passes the interval check and can re-like at once.
                    jokeAdapter.lastClickTime = 0;
                }
            } else {
                ToastUtils.showShort(R2.StringRes.error_bind);
                AccountSession.getInstance(JokeAdapter.getContext(jokeAdapter)).refreshUserInfo();
            }
        } else {
            AccountSession.getInstance(JokeAdapter.getContext(jokeAdapter)).startLogin();

            ToastUtils.showShort(JokeAdapter.getContext(jokeAdapter).
                    getString(R2.StringRes.please_login_first));
        }
    }
}
