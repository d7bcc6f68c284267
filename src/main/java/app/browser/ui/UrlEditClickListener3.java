/*
 * On click, opens the panel if it is closed and posts UrlEditDelayedHideTask on the target view to
 * close it 400 ms later. Clicks while the panel is open do nothing, so only one close is pending
 * per opening.
 */
package app.browser.ui;

import android.view.View;

import com.lornelio.browser.view.UrlEditView;

public class UrlEditClickListener3 implements View.OnClickListener {
    public final UrlEditView.ClickPanel owner;
    public final UrlEditView view;

    public UrlEditClickListener3(UrlEditView.ClickPanel owner, UrlEditView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (!UrlEditView.ClickPanel.getPanelState(owner).isOpen()) {
            // 展开面板，延时后关闭
            UrlEditView.ClickPanel.getPanelState(owner).open();
            UrlEditView.ClickPanel.getTarget(owner).postDelayed(new UrlEditDelayedHideTask(this), 400);
        }
    }
}
