/*
 * Clickable text span that sends a collapse event to the ExpandTextView's listener when tapped;
 * the listener is looked up at click time and skipped if unset.
 */
package app.browser.ui;

import android.text.style.ClickableSpan;
import android.view.View;

import com.lornelio.browser.view.ExpandTextView;

public class ExpandTextCollapseSpan extends ClickableSpan {
    public final ExpandTextView view;

    public ExpandTextCollapseSpan(ExpandTextView view) {
        this.view = view;
    }

    @Override
    public void onClick(View widget) {
        if (ExpandTextView.getListener(view) != null) {
            ExpandTextView.getListener(view).onCollapse();
        }
    }
}
