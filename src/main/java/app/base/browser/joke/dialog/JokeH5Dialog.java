package app.base.browser.joke.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.joke.task.TaskHelper;
import app.res.browser.R;

/**
 * Shown by JokeView when the joke feed opens on mobile data: asks whether videos may play on
 * their own. Play calls the callback's onReady; Not now, back or a tap outside calls its cancel.
 * (Guess: the wording; the callers only give the two answers.)
 */
public class JokeH5Dialog extends AlertDialog {

    public JokeH5Dialog(Context context, final TaskHelper.Callback callback) {
        super(context);
        setMessage(context.getString(R.string.joke_h5_dialog_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.joke_h5_dialog_play), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onReady();
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.joke_h5_dialog_not_now), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.cancel();
            }
        });
    }
}
