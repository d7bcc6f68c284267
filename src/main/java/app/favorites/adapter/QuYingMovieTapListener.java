/*
 * Opens the link of the movie entry at the position fixed in the constructor through the list
 * adapter's link dispatcher, then reports a click_movie event whose url parameter is that same
 * link.
 */
package app.favorites.adapter;

import android.os.Bundle;
import android.view.View;

import com.lornelio.browser.adapter.QuYingListAdapter;

import app.browser.core.AnalyticsTracker;

public class QuYingMovieTapListener implements View.OnClickListener {
    public final int position;
    public final QuYingListAdapter adapter;

    public QuYingMovieTapListener(QuYingListAdapter quYingListAdapter, int position) {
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
