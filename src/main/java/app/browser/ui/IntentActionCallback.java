/*
 * Button handler for a tab's choice dialog: every button dismisses the tab's dialog, and only the
 * positive one launches the stored intent from the tab's host context.
 */
package app.browser.ui;

import android.content.Intent;

import app.ui.dialog.ChoiceDialog;

/**
 * Starts the intent when the positive button is chosen.
 */
public class IntentActionCallback implements ChoiceDialog.ButtonListener {
    public final BrowserTab owner;
    public final Intent intent;

    public IntentActionCallback(BrowserTab tab, Intent intent) {
        this.owner = tab;
        this.intent = intent;
    }

    @Override
    public void onBack() {
        BrowserTab.getDialog(owner).dismiss();
    }

    @Override
    public void onPositive() {
        // The launch comes first, so if startActivity throws (for example when no activity matches
        // the intent) the dismissal after it is skipped.
        BrowserTab.getHostContext(owner).startActivity(intent);
        BrowserTab.getDialog(owner).dismiss();
    }

    @Override
    public void onNegative() {
        BrowserTab.getDialog(owner).dismiss();
    }
}
