package app.browser.ui;

import android.view.View;

import com.lornelio.browser.view.NewUrlBar;

/**
 * A tap on the url bar's address (or its icon): asks the main screen to open the search panel,
 * the action 65601546 that the home page's search box sends too, here without a hot word.
 */
public class UrlClickListener implements View.OnClickListener {
    public final NewUrlBar urlBar;

    public UrlClickListener(NewUrlBar urlBar) {
        this.urlBar = urlBar;
    }

    @Override
    public void onClick(View v) {
        if (urlBar.mActionListener != null) {
            // Same argument shape as the home search box, whose hot word may be null too.
            urlBar.mActionListener.onAction(65601546, (Object) null);
        }
    }
}
