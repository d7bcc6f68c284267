package app.browser.ui;

import com.lornelio.browser.view.UrlEditView;

/**
 * Carries the address editor's layouter to the listeners of its show and hide animations.
 */
public class UrlEditHolder {
    public final UrlEditView.Layouter owner;

    public UrlEditHolder(UrlEditView.Layouter owner) {
        this.owner = owner;
    }
}
