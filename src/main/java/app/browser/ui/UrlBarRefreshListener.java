package app.browser.ui;

import android.view.View;

import com.lornelio.browser.view.NewUrlBar;

/**
 * The url bar's refresh button: asks the main screen to reload the page (action 65601542, which
 * the error page's retry sends too).
 */
public class UrlBarRefreshListener implements View.OnClickListener {
    public final NewUrlBar urlBar;

    public UrlBarRefreshListener(NewUrlBar urlBar) {
        this.urlBar = urlBar;
    }

    @Override
    public void onClick(View v) {
        if (urlBar.mActionListener != null) {
            urlBar.mActionListener.onAction(65601542);
        }
    }
}
