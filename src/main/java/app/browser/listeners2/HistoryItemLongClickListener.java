/*
 * A long press on a history row opens a popup menu for its record, placed at the last touch-down x
 * and the row's top edge. This happens only outside edit mode; in edit mode the event is not
 * consumed.
 */
package app.browser.listeners2;

import android.view.View;
import android.widget.AdapterView;

import com.lornelio.browser.fragment.HistoryFragment;
import com.lornelio.browser.model.RecordInfo;
import com.quqi.browser.R;

import app.device2.DebugConfig;

public class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final HistoryFragment fragment;

    public HistoryItemLongClickListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object groupTag = view.getTag(R.id.a5c);
        Object childTag = view.getTag(R.id.a5a);
        // Group and child positions come from tags on the row view; a row missing either tag
        // returns false, so the long press is left unhandled.
        if (groupTag == null || childTag == null) {
            return false;
        }
        Integer groupPosition = (Integer) groupTag;
        Integer childPosition = (Integer) childTag;
        if (!HistoryFragment.getAdapter(fragment).isEditMode()) {
            RecordInfo recordInfo = HistoryFragment.getAdapter(fragment).getChild(groupPosition, childPosition);

            int[] location = new int[2];
            view.getLocationInWindow(location);
            int middleWidth = DebugConfig.getScreenWidth() / 2;
            // A stored x of 0 counts as unset and falls back to the horizontal middle of the
            // screen.
            int x = HistoryFragment.getTouchX(fragment) != 0 ? (int) HistoryFragment.getTouchX(fragment) : middleWidth;
            int y = location[1];
            HistoryFragment.openPopupMenu(fragment, recordInfo, x, y);
            return true;
        }
        return false;
    }
}
