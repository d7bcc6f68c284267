package app.ui.dialog;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;

import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.model.RecordInfo;
import com.lornelio.browser.settings.CheckBoxPreference;
import com.lornelio.browser.settings.ListPreference;
import com.quqi.browser.R;

import app.browser.ui.SearchEngineDialog2;
import app.theme.ThemeManager;
import browser.settings.BrowserSettings;
import browser.store.BrowserContract;

import java.io.File;
import java.util.List;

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
     * Asks before leaving the browser while downloads are running. Exit goes through
     * DialogCallbackListener to confirm, and the downloads go on in the download service; Cancel,
     * back or a tap outside keeps the browser open.
     */
    public static void show(final BCBrowserActivity activity) {
        ActionDialog2 dialog = new ActionDialog2(activity);
        dialog.setTitle(R.string.confirm_dialog_exit_title);
        dialog.setMessage(R.string.confirm_dialog_exit_message);
        DialogArgs args = new DialogArgs(activity, BrowserSettings.getInstance(), new Callback() {
            @Override
            public void onConfirm() {
                activity.finish();
            }
        });
        dialog.setPositiveButton(R.string.confirm_dialog_exit, new DialogCallbackListener(args));
        dialog.setNegativeButton(R.string.confirm_dialog_cancel);
        showActive(dialog);
    }

    /**
     * Carries out a confirmed exit: closes the dialog, deletes the browsing history when the
     * settings ask for it on exit, then lets the listener leave. (Guess: the settings are passed
     * for the "clear history on exit" switch, the only exit setting they hold.)
     */
    public static void confirm(Context context, BrowserSettings settings, Callback listener, DialogInterface dialog) {
        dialog.dismiss();
        setActive(null);
        if (settings.isClearHistoryOnExit()) {
            context.getContentResolver().delete(BrowserContract.HistoryTable.contentUri, null, null);
        }
        listener.onConfirm();
    }

    /**
     * Asks before deleting downloads: all of them when clearAll is set, otherwise the given
     * finished and unfinished ones (their count is shown). OK closes the dialog and calls back
     * with true; the callback does the deleting. Cancel only closes it.
     */
    public static void show(Context context, long[] finishedIds, long[] unfinishedIds,
                            final ActionCallback callback, boolean clearAll) {
        ActionDialog2 dialog = new ActionDialog2(context);
        dialog.setTitle(R.string.confirm_dialog_delete_title);
        if (clearAll) {
            dialog.setMessage(R.string.confirm_dialog_clear_downloads_message);
        } else {
            dialog.setMessage(context.getString(R.string.confirm_dialog_delete_downloads_message,
                    finishedIds.length + unfinishedIds.length));
        }
        dialog.setPositiveButton(R.string.confirm_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                setActive(null);
                callback.onAction(true);
            }
        });
        dialog.setNegativeButton(R.string.confirm_dialog_cancel);
        showActive(dialog);
    }

    /**
     * Asks before deleting bookmarks: OK deletes the rows matching selection (or, when it is
     * empty, the records by id) and the direct contents of every folder among the records, closes
     * the dialog and calls back with true; Cancel only closes it. type is the caller's dialog
     * kind; every kind is a confirm dialog here.
     */
    public static void showConfirm(final Context context, final String selection, int type, int titleResId,
                                   int positiveResId, CharSequence message, final List<RecordInfo> records,
                                   final ActionCallback callback) {
        ActionDialog2 dialog = new ActionDialog2(context);
        dialog.setTitle(titleResId);
        dialog.setMessage(message);
        dialog.setPositiveButton(positiveResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                deleteBookmarks(context.getContentResolver(), selection, records);
                d.dismiss();
                setActive(null);
                callback.onAction(true);
            }
        });
        dialog.setNegativeButton(R.string.confirm_dialog_cancel);
        showActive(dialog);
    }

    private static void deleteBookmarks(ContentResolver resolver, String selection, List<RecordInfo> records) {
        Uri uri = BrowserContract.BookmarksTable.contentUri;
        boolean bySelection = !TextUtils.isEmpty(selection);
        if (bySelection) {
            resolver.delete(uri, selection, null);
        }
        for (RecordInfo record : records) {
            String[] id = new String[]{String.valueOf(record.getId())};
            if (!bySelection) {
                resolver.delete(uri, BrowserContract.BookmarksTable.idColumn + " = ?", id);
            }
            if (record.getType() == RecordInfo.TYPE_FOLDER) {
                resolver.delete(uri, BrowserContract.BookmarksTable.parentColumn + " = ?", id);
            }
        }
    }

    /**
     * Offers to share an image that was downloaded before, at path; Share opens the system share
     * chooser with the file and the page title as subject.
     */
    public static void show(final Context context, final String path, final String title) {
        ActionDialog2 dialog = new ActionDialog2(context);
        dialog.setTitle(R.string.confirm_dialog_share_image_title);
        dialog.setMessage(context.getString(R.string.confirm_dialog_share_image_message, path));
        dialog.setPositiveButton(R.string.confirm_dialog_share, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                setActive(null);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                Intent chooser = Intent.createChooser(intent, context.getString(R.string.confirm_dialog_share));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooser);
            }
        });
        dialog.setNegativeButton(R.string.confirm_dialog_cancel);
        showActive(dialog);
    }

    /**
     * Lets the user pick day or night mode. A pick switches the theme (THEME_DARK for night,
     * THEME_RESET back to the saved day theme) and closes the dialog; on closing, the preference
     * shows the checked option's label.
     */
    public static void showNightModeDialog(Context context, ListPreference preference) {
        final ActionDialog2 dialog = new ActionDialog2(context);
        dialog.setTitle(R.string.confirm_dialog_night_mode_title);
        dialog.setContentLayout(R.layout.night_mode_dialog);
        final CheckedTextView dayOption = (CheckedTextView) dialog.findViewById(R.id.night_mode_dialog_day);
        final CheckedTextView nightOption = (CheckedTextView) dialog.findViewById(R.id.night_mode_dialog_night);
        boolean isNight = ThemeManager.getInstance().isDarkTheme();
        nightOption.setChecked(isNight);
        dayOption.setChecked(!isNight);
        View.OnClickListener pickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean toNight = v == nightOption;
                nightOption.setChecked(toNight);
                dayOption.setChecked(!toNight);
                ThemeManager.getInstance().setTheme(toNight ? ThemeManager.THEME_DARK : ThemeManager.THEME_RESET, null);
                dialog.dismiss();
            }
        };
        dayOption.setOnClickListener(pickListener);
        nightOption.setOnClickListener(pickListener);
        dialog.setOnDismissListener(new SummaryUpdateListener(preference, nightOption, dayOption));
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
