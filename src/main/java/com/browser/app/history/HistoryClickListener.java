package com.browser.app.history;

import android.view.View;

import com.lornelio.browser.fragment.HistoryFragment;
import com.quqi.browser.R;

import app.favorites.adapter.HistoryRecordAdapter;

/**
 * Handles the history bar buttons, chosen by view id: select all / deselect all (ji), delete the
 * checked records (jj) and clear (jt).
 * Guess: "Clear" checks every record and asks through the same confirm dialog as delete.
 */
public class HistoryClickListener implements View.OnClickListener {
    public final HistoryFragment fragment;

    public HistoryClickListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        HistoryRecordAdapter adapter = HistoryFragment.getAdapter(fragment);
        switch (v.getId()) {
            case R.id.ji: {
                // The label says what a tap does: "Select all" checks everything, else unchecks.
                boolean selectAll = HistoryFragment.isEditLabelShown(fragment);
                adapter.setAllChecked(selectAll);
                adapter.notifyDataSetChanged();
                HistoryFragment.updateEditLabel(fragment, !selectAll);
                boolean hasChecked = adapter.getCheckedCount() > 0;
                HistoryFragment.getDeleteButton(fragment).setEnabled(hasChecked);
                HistoryFragment.getDeleteButton(fragment).setAlpha(hasChecked ? 1.0f : 0.5f);
                break;
            }
            case R.id.jj:
                if (adapter.getCheckedCount() > 0) {
                    HistoryFragment.confirmClearChecked(fragment);
                }
                break;
            case R.id.jt:
                if (adapter.getTotalCount() > 0) {
                    adapter.setAllChecked(true);
                    HistoryFragment.confirmClearChecked(fragment);
                }
                break;
            default:
                break;
        }
    }
}
