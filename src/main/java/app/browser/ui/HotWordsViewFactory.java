/*
 * Supplies the hot-word switcher's child views. Each makeView call inflates a fresh copy of layout
 * ix, whose root must be a TextView for the cast to succeed.
 */
package app.browser.ui;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lornelio.browser.view.HomeSearchView;
import com.quqi.browser.R;

public class HotWordsViewFactory implements ViewSwitcher.ViewFactory {
    public final HomeSearchView view;

    public HotWordsViewFactory(HomeSearchView view) {
        this.view = view;
    }

    @Override
    public View makeView() {
        return (TextView) TextView.inflate(view.getContext(), R.layout.ix, null);
    }
}
