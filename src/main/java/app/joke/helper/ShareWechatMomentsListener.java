/*
 * A tap sends the joke to ShareUtils with the same text fallback, description, id-based link and
 * thumbnail as ShareSinaListener and ShareWechatClickListener, differing only in the platform
 * number, and then dismisses the dialog.
 */
package app.joke.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bc.datalayer.model.JokeListResponse;

import browser.res.R;

/**
 * Share sheet button: shares the joke to WeChat Moments (ShareUtils type 2), then closes the sheet.
 */
public class ShareWechatMomentsListener implements View.OnClickListener {
    public final ShareDialog dialog;
    public final Activity activity;
    public final JokeListResponse joke;

    public ShareWechatMomentsListener(ShareDialog dialog, Activity activity, JokeListResponse joke) {
        this.dialog = dialog;
        this.activity = activity;
        this.joke = joke;
    }

    @Override
    public void onClick(View v) {
        String content = TextUtils.isEmpty(joke.content) ? activity.getString(R.string.share_no_content) : joke.content;
        // joke.id is appended to the link by plain string concatenation, with no encoding.
        ShareUtils.shareToPlatform(activity, 2, content, activity.getString(R.string.share_desc),
                "https://share.example/static/index.html?nhdz_id=" + joke.id, dialog.getThumbUrl());
        dialog.dismiss();
    }
}
