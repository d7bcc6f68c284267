/*
 * Runnable that puts a sync status into the select-all text: a fallback string when the nickname
 * or the saved sync time is missing, otherwise a line formatted from both.
 */
package app.browser.listeners2;

import android.text.TextUtils;

import com.lornelio.browser.fragment.FavoriteFragment;
import com.quqi.browser.R;

import app.joke.helper.SpUtils;

public class SyncTimeUpdater implements Runnable {
    public final FavoriteFragment fragment;

    public SyncTimeUpdater(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        String result;
        String syncTime = SpUtils.getString(fragment.getContext(), "BOOKMARK_SYNC_TIME", "");
        // The sync time is read through SpUtils under BOOKMARK_SYNC_TIME with an empty default, so
        // the fallback shows until a time is saved; the formatted line also sets the text size to
        // 13.
        if (TextUtils.isEmpty(FavoriteFragment.getUserNickName(fragment)) || TextUtils.isEmpty(syncTime)) {
            result = fragment.getResources().getString(R.string.a6_);
        } else {
            String format = fragment.getResources().getString(R.string.a69);
            result = String.format(format, FavoriteFragment.getUserNickName(fragment), syncTime);
            FavoriteFragment.getSelectAllText(fragment).setTextSize(13);
        }
        FavoriteFragment.getSelectAllText(fragment).setText(result);
    }
}
