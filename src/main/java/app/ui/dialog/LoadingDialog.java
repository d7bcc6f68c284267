package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.quqi.browser.R;

/**
 * Spinner with a message, shown while a request runs; the caller dismisses it when the request
 * ends. Taps outside do not close it.
 */
public class LoadingDialog extends Dialog {

    public TextView messageView;

    public LoadingDialog(Activity activity, int messageResId) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_dialog);
        messageView = (TextView) findViewById(R.id.loading_dialog_message);
        messageView.setText(messageResId);
        setCanceledOnTouchOutside(false);
    }
}
