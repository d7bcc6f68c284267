package app.core.browser.download.mobile;

import android.content.Context;
import android.content.DialogInterface;

import com.quqi.browser.R;

import app.ui.dialog.ActionDialog2;

/** Asks whether to download over mobile data; "Continue" calls the listener, "Cancel" closes. */
public class MobileDialog extends ActionDialog2 {

    public MobileDialog(Context context, DialogInterface.OnClickListener listener) {
        super(context);
        setTitle(R.string.download_mobile_title);
        setMessage(R.string.download_mobile_message);
        setPositiveButton(R.string.download_mobile_continue, listener);
        setNegativeButton(R.string.ha);
        prepare();
    }
}
