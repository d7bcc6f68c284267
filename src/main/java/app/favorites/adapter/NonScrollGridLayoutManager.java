/*
 * A GridLayoutManager with the given span count that reports it cannot scroll in either direction,
 * so the RecyclerView using it does not scroll its own content.
 */
package app.favorites.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import com.lornelio.browser.adapter.QuYingAdapter;

public class NonScrollGridLayoutManager extends GridLayoutManager {
    public final QuYingAdapter adapter;

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    public NonScrollGridLayoutManager(QuYingAdapter quYingAdapter, Context context, int spanCount) {
        super(context, spanCount);
        this.adapter = quYingAdapter;
    }
}
