package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lornelio.browser.settings.CheckBoxPreference;
import com.quqi.browser.R;

import app.browser.ui.SearchEngineDialog2;
import browser.settings.BrowserSettings;
import browser.store.BrowserContract;

/**
 * Static helpers that build and show the app's confirm dialogs on ActionDialog2, and keep track
 * of the one dialog that is currently active.
 */
public final class ConfirmDialog {

    /** The dialog shown last through setActive; null when none is open. */
    public static Dialog activeDialog;

    private ConfirmDialog() {
    }

    /** Told when a dialog has been dismissed. */
    public interface DismissCallback {
        void onDismissed();
    }

    /** Told when the user confirms a dialog. */
    public interface Callback {
        void onConfirm();
    }

    /** Told when the confirmed action has been carried out. */
    public interface ActionCallback {
        void onAction(boolean isUserAction);
    }

    /** Told, like ActionCallback, when the confirmed action is done (FavoriteFragment). */
    public interface OnConfirmListener {
        void onAction(boolean isUserAction);
    }

    /** Records the dialog now on screen; null clears it. */
    public static void setActive(Dialog dialog) {
        activeDialog = dialog;
    }

    /** Dismisses the active dialog, if any, and clears it. */
    public static void dismiss() {
        if (activeDialog != null) {
            activeDialog.dismiss();
            activeDialog = null;
        }
    }

    /** Shows the dialog and makes it the active one. */
    private static void showActive(ActionDialog2 dialog) {
        dialog.prepare();
        dialog.show();
        setActive(dialog);
    }

    /**
     * Builds a dialog with a title, a message and a positive button that only closes it. It is
     * not shown; the caller shows it (and may reuse it).
     */
    public static ActionDialog2 create(Context context, int titleResId, int messageResId, int positiveResId) {
        ActionDialog2 dialog = new ActionDialog2(context);
        dialog.setTitle(titleResId);
        dialog.setMessage(messageResId);
        dialog.setPositiveButton(positiveResId, new DismissButtonListener(dialog));
        return dialog;
    }

    /** Shows a message with an OK button. */
    public static void show(Context context, int messageResId) {
        ActionDialog2 dialog = new ActionDialog2(context);
        dialog.setMessage(messageResId);
        dialog.setPositiveButton(R.string.confirm_dialog_ok, new DismissButtonListener(dialog));
        showActive(dialog);
    }

    /**
     * Asks whether to clear the search history; the listener runs on OK and closes the dialog
     * itself, Cancel only closes it.
     */
    public static void show(Context context, DialogInterface.OnClickListener clearListener) {
        ActionDialog2 dialog = new ActionDialog2(context);
        dialog.setTitle(R.string.confirm_dialog_clear_history_title);
        dialog.setMessage(R.string.confirm_dialog_clear_history_message);
        dialog.setPositiveButton(R.string.confirm_dialog_ok, clearListener);
        dialog.setNegativeButton(R.string.confirm_dialog_cancel);
        showActive(dialog);
    }

    /**
     * Asks before turning plug-ins on for the preference; OK turns them on through
     * OriginalCheckedClickListener, Cancel leaves them off.
     */
    public static void show(Context context, CheckBoxPreference preference) {
        ActionDialog2 dialog = new ActionDialog2(context);
        dialog.setTitle(R.string.confirm_dialog_plugin_title);
        dialog.setMessage(R.string.confirm_dialog_plugin_message);
        dialog.setPositiveButton(R.string.confirm_dialog_ok, new OriginalCheckedClickListener(preference));
        dialog.setNegativeButton(R.string.confirm_dialog_cancel);
        showActive(dialog);
    }

    /**
     * Asks before deleting browsing history: OK deletes the history rows matching where, closes
     * the dialog and calls back with true; Cancel only closes it. type is the caller's dialog
     * kind (HistoryFragment.DIALOG_TYPE_CONFIRM); every kind is a confirm dialog here.
     */
    public static void show(final Context context, final String where, int type, int titleResId,
                            int positiveResId, String message, final ActionCallback callback) {
        ActionDialog2 dialog = new ActionDialog2(context);
        dialog.setTitle(titleResId);
        dialog.setMessage(message);
        dialog.setPositiveButton(positiveResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                context.getContentResolver().delete(BrowserContract.HistoryTable.contentUri, where, null);
                d.dismiss();
                setActive(null);
                callback.onAction(true);
            }
        });
        dialog.setNegativeButton(R.string.confirm_dialog_cancel);
        showActive(dialog);
    }

    /**
     * Shows the text-size chooser. The chosen option's key (its tag) is stored as the
     * "text_size" preference, then the callback runs so the caller can refresh its summary.
     */
    public static void showTextSizeDialog(final Context context, final Callback callback) {
        final SearchEngineDialog2 dialog = new SearchEngineDialog2(context);
        dialog.setCallback(new SearchEngineDialog2.OptionSelectListener() {
            @Override
            public void onOptionSelected(String option) {
                BrowserSettings.setTextSizePref(context,
                        SearchEngineDialog2.getSelectedOption(dialog).getTag().toString());
                callback.onConfirm();
            }
        });
        dialog.show();
        setActive(dialog);
    }
}
