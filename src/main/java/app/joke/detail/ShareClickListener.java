/*
 * Player callback that shares the given joke to the platform chosen by position. Empty joke
 * content is replaced by a default string. The link is a fixed share page with the joke id
 * appended. The image is the first video's thumbnail, so the joke needs at least one video entry.
 */
package app.joke.detail;

import android.text.TextUtils;

import com.bc.datalayer.model.JokeListResponse;
import com.lornelio.browser.joke.JokeDetailsActivity;

import browser.res.R;

import app.joke.helper.ShareUtils;

import app.video.callback.PlayerCallback;

/**
 * 点击后分享
 */
public class ShareClickListener extends PlayerCallback {
    public final JokeDetailsActivity activity;
    public final JokeListResponse response;

    public ShareClickListener(JokeDetailsActivity activity, JokeListResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void onShare(int position) {
        String content = TextUtils.isEmpty(response.content) ? activity.getResources().getString(R.string.share_no_content) : response.content;
        ShareUtils.shareToPlatform(activity, position, content, activity.getResources().getString(R.string.share_desc), "https://share.example/static/index.html?nhdz_id=".trim() + response.id, response.videoInfoList.get(0).thumbnailUrl);
    }
}
