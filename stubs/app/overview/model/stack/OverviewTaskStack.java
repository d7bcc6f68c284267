package app.overview.model.stack;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wirelesspienetwork.overview.views.OverviewCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the card stack library's model (com.wirelesspienetwork.overview, imported here under
 * this package): the list of items the Overview shows, one card each, and the views of the cards.
 * Guess: pendingRefresh asks the Overview to rebuild its cards on its next refresh (Overview.b()).
 */
public abstract class OverviewTaskStack {
    public boolean pendingRefresh;
    public final List<Integer> items = new ArrayList<>();

    public OverviewTaskStack(List<Integer> items) {
        setItems(items);
    }

    public void setItems(List<Integer> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public int getCount() {
        return items.size();
    }

    /** The content view of one card. */
    public abstract View onCreateView(Context context, ViewGroup parent);

    /** Shows the item at position in the card's content view. */
    public abstract void onBindView(OverviewCard card, View view, int position);

    /** Called when the card at position was swiped away. */
    public void onItemDismissed(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
        }
    }
}
