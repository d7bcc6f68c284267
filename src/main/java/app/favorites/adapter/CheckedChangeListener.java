package app.favorites.adapter;

import android.widget.CompoundButton;

public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener{

    public final QQNativeAdapter owner;

    public CheckedChangeListener(QQNativeAdapter qqNativeAdapter) {
        this.owner = qqNativeAdapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The tag must be a ChildPosition. The check state is written to that group and child
        // before b is passed on to setSelectAll.
        QQNativeAdapter.ChildPosition position = (QQNativeAdapter.ChildPosition) compoundButton.getTag();
        QQNativeAdapter.getVisibleCheckStates(this.owner).get(position.groupIndex).set(position.childIndex,
                compoundButton.isChecked());
        QQNativeAdapter.setSelectAll(this.owner, b);
    }
}
