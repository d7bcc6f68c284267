package app.browser.core.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.lornelio.browser.model.RecordInfo;
import com.quqi.browser.R;

import app.ui.dialog.ActionDialog2;
import app.ui.dialog.DismissButtonListener;

/**
 * Shows a bookmark's details: title, address, folder and when it was added. OK closes it.
 * (Guess: the caller passes null as the third argument; it is taken to be a listener told when
 * the dialog closes.)
 */
public class RecordDetailDialog extends ActionDialog2 {

    public RecordDetailDialog(Activity activity, RecordInfo record, DialogInterface.OnDismissListener dismissListener) {
        super(activity);
        setTitle(R.string.record_detail_dialog_title);
        setContentLayout(R.layout.record_detail_dialog);
        ((TextView) findViewById(R.id.record_detail_dialog_name)).setText(record.getTitle());
        ((TextView) findViewById(R.id.record_detail_dialog_url)).setText(record.getUrl());
        ((TextView) findViewById(R.id.record_detail_dialog_folder)).setText(record.getParentTitle());
        ((TextView) findViewById(R.id.record_detail_dialog_created)).setText(
                DateFormat.getDateFormat(activity).format(record.getCreateTime()));
        setPositiveButton(R.string.confirm_dialog_ok, new DismissButtonListener(this));
        setOnDismissListener(dismissListener);
        prepare();
    }
}
