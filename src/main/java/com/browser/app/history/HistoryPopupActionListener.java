package com.browser.app.history;

import com.lornelio.browser.fragment.HistoryFragment;
import com.lornelio.browser.model.RecordInfo;

import app.browser.core.SingletonHolder;
import app.ui.dialog.ActionMenu;

/**
 * Long-press menu of a history record: ACTION_CLEAR ("Open link") opens the record the way a tap
 * does, DIALOG_TYPE_CONFIRM ("Delete") asks before deleting it.
 */
public class HistoryPopupActionListener implements ActionMenu.ActionListener {
    public final HistoryFragment fragment;

    public HistoryPopupActionListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuAction(int id, Object payload) {
        if (!(payload instanceof RecordInfo)) {
            return;
        }
        RecordInfo record = (RecordInfo) payload;
        if (id == HistoryFragment.ACTION_CLEAR) {
            SingletonHolder.currentActivity.openRecord(fragment.getContext(), record);
        } else if (id == HistoryFragment.DIALOG_TYPE_CONFIRM) {
            HistoryFragment.confirmDeleteRecord(fragment, record);
        }
    }
}
