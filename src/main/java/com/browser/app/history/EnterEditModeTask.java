package com.browser.app.history;

import android.view.View;

import com.lornelio.browser.fragment.HistoryFragment;

/**
 * Posted by HistoryFragment.enterEditMode: shows the select-all button with its "Select all"
 * label, hides "Clear" and leaves delete off until something is checked.
 * Guess: which bar buttons show in edit mode (the callers only set their initial state).
 */
public class EnterEditModeTask implements Runnable {
    public final HistoryFragment fragment;

    public EnterEditModeTask(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        HistoryFragment.getEditButton(fragment).setVisibility(View.VISIBLE);
        HistoryFragment.updateEditLabel(fragment, true);
        HistoryFragment.getClearAllButton(fragment).setVisibility(View.GONE);
        boolean hasChecked = HistoryFragment.getAdapter(fragment).getCheckedCount() > 0;
        HistoryFragment.getDeleteButton(fragment).setEnabled(hasChecked);
        HistoryFragment.getDeleteButton(fragment).setAlpha(hasChecked ? 1.0f : 0.5f);
    }
}
