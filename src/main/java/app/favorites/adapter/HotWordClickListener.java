/*
 * Handles a tap on a hot-word item: hands the word at the bound position to the adapter's
 * listener, then logs a "show_search_result" analytics event with a source value of 2.
 */
package app.favorites.adapter;

import android.os.Bundle;
import android.view.View;

import com.lornelio.browser.adapter.HotWordsAdapter;

import app.browser.core.AnalyticsTracker;

public class HotWordClickListener implements View.OnClickListener {
    public final HotWordsAdapter mAdapter;
    public final int             mPosition;

    public HotWordClickListener(final HotWordsAdapter adapter,
                                final int position) {
        this.mAdapter = adapter;
        this.mPosition = position;
    }
    
    @Override
    public void onClick(final View view) {
        // The word is looked up at tap time, so it comes from whatever the adapter's list holds at
        // that index then.
        mAdapter.listener.onHotWordSelected(
        		mAdapter.hotWords.get(mPosition));
        Bundle bundle = new Bundle();
        bundle.putInt("source", 2);

        AnalyticsTracker.trackEventWithParams(mAdapter.context, "show_search_result", bundle);
    }
}
