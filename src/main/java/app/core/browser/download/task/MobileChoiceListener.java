package app.core.browser.download.task;

import android.content.DialogInterface;

import com.lornelio.browser.download.ui.DownloadAdapter;

import java.util.ArrayList;

/**
 * The user agreed to go on over mobile data (MobileDialog): PAUSE resumes the item, REDOWNLOAD
 * does what the list does on Wi-Fi (deletes the item, or the selected items when item is null,
 * and ends editing).
 */
public class MobileChoiceListener implements DialogInterface.OnClickListener {
    public final DownloadAdapter adapter;
    public final DownloadAdapter.DownloadMobileState state;
    public final DownloadTask item;

    public MobileChoiceListener(DownloadAdapter adapter, DownloadAdapter.DownloadMobileState state, DownloadTask item) {
        this.adapter = adapter;
        this.state = state;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (state == DownloadAdapter.DownloadMobileState.PAUSE) {
            DownloadAdapter.runRetryItem(adapter, item);
            return;
        }
        ArrayList<Integer> positions;
        if (item != null) {
            positions = new ArrayList<Integer>();
            positions.add(item.getPosition());
        } else {
            positions = DownloadAdapter.selectedPositionsOf(adapter);
        }
        DownloadAdapter.runDeleteItems(adapter, positions);
        DownloadAdapter.activityOf(adapter).finishEditing(true);
    }
}
