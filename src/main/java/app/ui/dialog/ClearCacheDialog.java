package app.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.quqi.browser.R;

import app.device2.DataCleaner;
import app.device2.ToastHelper;

/**
 * Asks before clearing the browser cache (settings screen). OK clears it through DataCleaner,
 * tells the user and closes the dialog; Cancel only closes it.
 */
public class ClearCacheDialog extends ActionDialog2 implements DialogInterface.OnClickListener {

    public final Activity activity;

    public ClearCacheDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setTitle(R.string.clear_cache_dialog_title);
        setMessage(R.string.clear_cache_dialog_message);
        setPositiveButton(R.string.confirm_dialog_ok, this);
        setNegativeButton(R.string.confirm_dialog_cancel);
        prepare();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DataCleaner.clearCache(activity);
        ToastHelper.getInstance().show(activity, R.string.clear_cache_dialog_done);
        dialog.dismiss();
    }
}
