package app.browser.ui;

import android.view.View;

import com.lornelio.browser.view.TitleDescriptionCheckedView;

/**
 * A tap anywhere on the row flips its check box.
 */
public class CheckedViewClickListener implements View.OnClickListener {
    public final TitleDescriptionCheckedView view;

    public CheckedViewClickListener(TitleDescriptionCheckedView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.setChecked(!view.isChecked());
    }
}
