/*
 * Runnable that, when run later, takes the row at the stored position from the fragment adapter of
 * the click listener it was given, and opens the folder dialog for that record.
 */
package app.browser.listeners2;

import com.lornelio.browser.fragment.FavoriteFragment;
import com.lornelio.browser.model.RecordInfo;

public class DelayedItemAction implements Runnable {
    public final FavoriteItemClickListener outer;
    public final int position;

    public DelayedItemAction(FavoriteItemClickListener outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    public void run() {
        RecordInfo recordInfo = FavoriteFragment.getAdapter(outer.fragment).getItem(position);
        FavoriteFragment.showFolderDialog(outer.fragment, recordInfo);
    }
}
