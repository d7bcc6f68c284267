/*
 * Handles taps on history entries, comparing the item id with the child position to tell which
 * part was hit. When they are equal, the record opens through the current activity. When the id is
 * one more, the delete button and the select-all label are updated from the checked entries. The
 * click is always consumed.
 */
package app.browser.listeners2;

import android.view.View;
import android.widget.ExpandableListView;

import com.lornelio.browser.fragment.HistoryFragment;
import com.lornelio.browser.model.RecordInfo;

import app.browser.core.SingletonHolder;

public class HistoryChildClickListener implements ExpandableListView.OnChildClickListener {
    public final HistoryFragment fragment;

    public HistoryChildClickListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (id == childPosition) {
            RecordInfo record = HistoryFragment.getAdapter(fragment).getChild(groupPosition, childPosition);
            SingletonHolder.currentActivity.openRecord(fragment.getContext(), record);
        } else if (id == childPosition + 1) {
            // Delete is enabled at full alpha while at least one entry is checked, and otherwise
            // disabled at half alpha; for example, childPosition 3 with id 4 lands here.
            if (HistoryFragment.getAdapter(fragment).getCheckedCount() > 0) {
                HistoryFragment.getDeleteButton(fragment).setEnabled(true);
                HistoryFragment.getDeleteButton(fragment).setAlpha(1.0f);
            } else {
                HistoryFragment.getDeleteButton(fragment).setEnabled(false);
                HistoryFragment.getDeleteButton(fragment).setAlpha(0.5f);
            }
            HistoryFragment.updateEditLabel(fragment, !HistoryFragment.getAdapter(fragment).isAllSelected());
        }
        return true;
    }
}
