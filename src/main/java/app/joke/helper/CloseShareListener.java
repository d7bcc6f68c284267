package app.joke.helper;

import android.view.View;

/**
 * Share sheet's cancel button: closes the sheet.
 */
public class CloseShareListener implements View.OnClickListener {
    public final ShareDialog dialog;

    public CloseShareListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
