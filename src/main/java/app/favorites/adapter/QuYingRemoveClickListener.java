/*
 * Removes the item at the position given to the constructor from a QuYingAdapter's list, then
 * refreshes the whole adapter.
 */
package app.favorites.adapter;

import android.view.View;

import com.lornelio.browser.adapter.QuYingAdapter;

public class QuYingRemoveClickListener implements View.OnClickListener {
    public final int position;
    public final QuYingAdapter adapter;

    public QuYingRemoveClickListener(QuYingAdapter quYingAdapter, int position) {
        this.adapter = quYingAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        QuYingAdapter.items(this.adapter).remove(this.position);
        // A full refresh redraws the remaining items at their shifted positions.
        this.adapter.notifyDataSetChanged();
    }
}
