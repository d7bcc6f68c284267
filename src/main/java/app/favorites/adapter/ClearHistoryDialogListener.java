/*
 * Handles a dialog button click by wiping the shared data store, reloading the suggestion
 * adapter's history and closing the dialog.
 */
package app.favorites.adapter;

import android.content.DialogInterface;

import com.lornelio.browser.adapter.SuggestionAdapter;

import app.browser.core.SingletonHolder;

public class ClearHistoryDialogListener implements DialogInterface.OnClickListener {
    public final SuggestionAdapter adapter;

    public ClearHistoryDialogListener(SuggestionAdapter suggestionAdapter) {
        this.adapter = suggestionAdapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clearing runs before loadHistory so that the reload reads the emptied store.
        SingletonHolder.getDataStore().clearAll();
        this.adapter.loadHistory();
        dialog.dismiss();
    }
}
