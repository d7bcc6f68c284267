package app.browser.dialog;

/**
 * Button events of app.browser.core.dialog.ConfirmDialog.
 */
public class DialogActions {

    /** Told which button was used; back counts as negative. The dialog does not close itself. */
    public interface Listener {
        void onPositive();

        void onNegative();

        void onNeutral();
    }
}
