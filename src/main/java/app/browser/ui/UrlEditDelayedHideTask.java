/*
 * Runnable that closes the click panel's state and then hides the edit view's layouter;
 * UrlEditClickListener3 posts it 400 ms after opening the panel.
 */
package app.browser.ui;

import com.lornelio.browser.view.UrlEditView;

public class UrlEditDelayedHideTask implements Runnable {
    public final UrlEditClickListener3 clickListener;

    public UrlEditDelayedHideTask(UrlEditClickListener3 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        UrlEditView.ClickPanel.getPanelState(clickListener.owner).close();
        UrlEditView.getLayouter(clickListener.owner.editView).hide();
    }
}
