/*
 * Inflates layout fb once with no parent and keeps the view and its context; the view is
 * clickable, so it consumes touches instead of passing them through.
 */
package app.browser.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quqi.browser.R;

public class PanelLayoutHolder {
    public View view;
    public Context context;

    public PanelLayoutHolder(Context context) {
        this.context = context;
        view = LayoutInflater.from(this.context).inflate(R.layout.fb, null);
        view.setClickable(true);
    }

    public View getView() {
        return view;
    }
}
