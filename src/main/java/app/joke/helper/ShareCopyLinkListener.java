package app.joke.helper;

import android.app.Activity;
import android.view.View;

import com.bc.datalayer.model.JokeListResponse;

/**
 * Share sheet button: copies the joke's share link to the clipboard, then closes the sheet.
 */
public class ShareCopyLinkListener implements View.OnClickListener {
    public final ShareDialog dialog;
    public final Activity activity;
    public final JokeListResponse joke;

    public ShareCopyLinkListener(ShareDialog dialog, Activity activity, JokeListResponse joke) {
        this.dialog = dialog;
        this.activity = activity;
        this.joke = joke;
    }

    @Override
    public void onClick(View v) {
        ShareDialog.copyLink(dialog, activity, "https://share.example/static/index.html?nhdz_id=" + joke.id);
        dialog.dismiss();
    }
}
