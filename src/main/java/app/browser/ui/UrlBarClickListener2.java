/*
 * Forwards a click on the URL bar to the bar's action listener with a fixed action code, and does
 * nothing when no listener is set.
 */
package app.browser.ui;

import android.view.View;

import com.lornelio.browser.view.NewUrlBar;

public class UrlBarClickListener2 implements View.OnClickListener {
    public final NewUrlBar urlBar;

    public UrlBarClickListener2(NewUrlBar urlBar) {
        this.urlBar = urlBar;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.urlBar.mActionListener != null) {
            this.urlBar.mActionListener.onAction(65601570);
        }
    }
}
