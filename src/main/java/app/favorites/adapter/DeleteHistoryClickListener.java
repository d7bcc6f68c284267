/*
 * Handles a tap on a search-history row's delete control: removes the entry with that row's title
 * from the data store, drops it from the adapter's list and refreshes the list.
 */
package app.favorites.adapter;

import android.view.View;

import com.lornelio.browser.adapter.HistorySearchAdapter;

import app.browser.core.SingletonHolder;

/**
 * Bound to one row position when created, so the position must still match the adapter's list when
 * the tap arrives.
 */
public class DeleteHistoryClickListener implements View.OnClickListener {
    public final HistorySearchAdapter mAdapter;
    public final int                  mPosition;

    public DeleteHistoryClickListener(final HistorySearchAdapter adapter,
                                      final int position) {
        this.mAdapter = adapter;
        mPosition = position;
    }
    
    @Override
    public void onClick(final View view) {
        // The title is read before the removal below, because once the item is removed the same
        // index points at a different entry.
        SingletonHolder.getDataStore().deleteByTitle(1, mAdapter.items.get(mPosition).title);
        mAdapter.items.remove(mPosition);
        mAdapter.notifyDataSetChanged();
    }
}
