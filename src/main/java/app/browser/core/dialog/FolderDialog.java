package app.browser.core.dialog;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.lornelio.browser.model.RecordInfo;
import com.quqi.browser.R;

import app.ui.dialog.ActionDialog2;
import app.ui.dialog.ConfirmDialog;
import browser.store.BrowserContract;

/**
 * Names a bookmark folder: a new one (record id 0) is added under the record's parent, an
 * existing one is renamed. Save writes the bookmarks table, closes the dialog and tells the
 * callback, if any; an empty name keeps the dialog open. (Guess: the caller passes null as the
 * second argument of bindRecord; it is taken to be a callback run after saving.)
 */
public class FolderDialog extends ActionDialog2 implements DialogInterface.OnClickListener {

    public final Activity activity;
    public EditText nameInput;
    public TextView parentView;
    public RecordInfo record;
    public ConfirmDialog.Callback callback;

    public FolderDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentLayout(R.layout.folder_dialog);
        nameInput = (EditText) findViewById(R.id.folder_dialog_name);
        parentView = (TextView) findViewById(R.id.folder_dialog_parent);
        setPositiveButton(R.string.folder_dialog_save, this);
        setNegativeButton(R.string.confirm_dialog_cancel);
        prepare();
    }

    public void bindRecord(RecordInfo record, ConfirmDialog.Callback callback) {
        this.record = record;
        this.callback = callback;
        setTitle(record.getId() == 0 ? R.string.folder_dialog_new_title : R.string.folder_dialog_edit_title);
        nameInput.setText(record.getTitle());
        parentView.setText(record.getParentTitle());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = nameInput.getText().toString().trim();
        if (name.length() == 0) {
            return;
        }
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(BrowserContract.BookmarksTable.titleColumn, name);
        values.put(BrowserContract.BookmarksTable.lastModifyTimeColumn, now);
        if (record.getId() == 0) {
            values.put(BrowserContract.BookmarksTable.folderColumn, 1);
            values.put(BrowserContract.BookmarksTable.parentColumn, record.getParent());
            values.put(BrowserContract.BookmarksTable.createdColumn, now);
            values.put(BrowserContract.BookmarksTable.privacyColumn, record.getIsPrivacy());
            activity.getContentResolver().insert(BrowserContract.BookmarksTable.contentUri, values);
        } else {
            activity.getContentResolver().update(BrowserContract.BookmarksTable.contentUri, values,
                    BrowserContract.BookmarksTable.idColumn + " = ?", new String[]{String.valueOf(record.getId())});
        }
        dialog.dismiss();
        if (callback != null) {
            callback.onConfirm();
        }
    }
}
