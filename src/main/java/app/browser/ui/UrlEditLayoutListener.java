/*
 * One-shot global layout listener. Once the target has been laid out, it sizes the edit view's
 * layouter to the target's width and shows it, then unregisters itself.
 */
package app.browser.ui;

import android.view.ViewTreeObserver;

import com.lornelio.browser.view.UrlEditView;

public class UrlEditLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final UrlEditView.ClickPanel owner;
    public final UrlEditView view;

    public UrlEditLayoutListener(UrlEditView.ClickPanel owner, UrlEditView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        if (UrlEditView.getLayouter(owner.editView) != null) {
            UrlEditView.getLayouter(owner.editView).setWidth(owner.target.getWidth());
            UrlEditView.getLayouter(owner.editView).show();
        }
        // Removed even when no layouter exists, so later layout passes never resize or reshow it.
        owner.target.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
