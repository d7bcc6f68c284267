package app.browser.ui;

import android.text.style.ClickableSpan;
import android.view.View;

import com.lornelio.browser.view.CanNotOpenPageView;

/**
 * The link in the error page's message: opens the mobile data settings.
 */
public class CanNotOpenPageLinkSpan extends ClickableSpan {
    public final CanNotOpenPageView view;

    public CanNotOpenPageLinkSpan(CanNotOpenPageView view) {
        this.view = view;
    }

    @Override
    public void onClick(View widget) {
        CanNotOpenPageView.openDataSettings(view);
    }
}
