package com.browser.app.history;

import android.view.View;

import com.lornelio.browser.fragment.HistoryFragment;

/**
 * Posted by HistoryFragment.exitEditMode: puts the bar back as initViews leaves it (select-all
 * hidden, delete dimmed and off) and shows "Clear" again.
 */
public class ExitEditModeTask implements Runnable {
    public final HistoryFragment fragment;

    public ExitEditModeTask(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        HistoryFragment.getEditButton(fragment).setVisibility(View.GONE);
        HistoryFragment.updateEditLabel(fragment, true);
        HistoryFragment.getClearAllButton(fragment).setVisibility(View.VISIBLE);
        HistoryFragment.getDeleteButton(fragment).setEnabled(false);
        HistoryFragment.getDeleteButton(fragment).setAlpha(0.5f);
    }
}
