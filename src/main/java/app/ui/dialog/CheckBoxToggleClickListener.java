/*
 * Flips the held checkbox's checked state on each click, whichever view the listener is attached
 * to.
 */
package app.ui.dialog;

import android.view.View;
import android.widget.CheckBox;

public final class CheckBoxToggleClickListener implements View.OnClickListener {

    public final CheckBox checkBox;

    public CheckBoxToggleClickListener(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        checkBox.setChecked(!checkBox.isChecked());
    }
}
