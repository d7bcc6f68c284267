/*
 * Mirrors a toggled button's state into HistoryRecordAdapter's per-group check lists, found
 * through the ChildPosition kept in the button's tag.
 */
package app.favorites.adapter;

import android.widget.CompoundButton;

public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener{

    public final HistoryRecordAdapter owner;

    public CheckedChangeListener(HistoryRecordAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        HistoryRecordAdapter.ChildPosition position = (HistoryRecordAdapter.ChildPosition) compoundButton.getTag();
        this.owner.visibleCheckStates.get(position.groupIndex).set(position.childIndex,
                compoundButton.isChecked());
        // selectAll simply follows the last toggled button, whichever child it was.
        this.owner.selectAll = b;
    }
}
