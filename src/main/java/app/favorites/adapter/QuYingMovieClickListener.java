/*
 * Handles a tap on one movie entry of a QuYingListAdapter. It looks up the entry's link by the
 * position given to the constructor, hands that link to the adapter's link dispatcher, and logs a
 * click_movie event with the link as its url parameter.
 */
package app.favorites.adapter;

import android.os.Bundle;
import android.view.View;

import com.lornelio.browser.adapter.QuYingListAdapter;

import app.browser.core.AnalyticsTracker;

public class QuYingMovieClickListener implements View.OnClickListener {
    public final int position;
    public final QuYingListAdapter adapter;

    public QuYingMovieClickListener(QuYingListAdapter quYingListAdapter, int position) {
        this.adapter = quYingListAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        String linkUrl = QuYingListAdapter.items(this.adapter).get(this.position).linkUrl;
        QuYingListAdapter.dispatchLinkClick(this.adapter, linkUrl);
        Bundle bundle = new Bundle();
        bundle.putString("url", linkUrl);
        AnalyticsTracker.trackEventWithParams(QuYingListAdapter.getContext(this.adapter), "click_movie", bundle);
    }
}
