package app.ui.dialog;

import android.content.Context;

import browser.settings.BrowserSettings;

/**
 * What the exit dialog's buttons need when they confirm: the screen, the browser settings and
 * the callback that leaves the browser (see ConfirmDialog.confirm). (Guess: the callers only
 * read the three fields; their types are chosen to fit ConfirmDialog.show(BCBrowserActivity).)
 */
public class DialogArgs {

    public final Context context;
    public final BrowserSettings settings;
    public final ConfirmDialog.Callback listener;

    public DialogArgs(Context context, BrowserSettings settings, ConfirmDialog.Callback listener) {
        this.context = context;
        this.settings = settings;
        this.listener = listener;
    }
}
