/*
 * Relays a click on a row to the ToggleButton stored in that row's tag, so tapping anywhere on the
 * row toggles its checkbox.
 */
package app.favorites.adapter;

import android.view.View;
import android.widget.ToggleButton;

public class ToggleClickListener2 implements View.OnClickListener {

    public final HistoryRecordAdapter owner;

    public ToggleClickListener2(HistoryRecordAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void onClick(View v) {
        ToggleButton checkBox = (ToggleButton) v.getTag();
        checkBox.performClick();
    }
}
