package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import android.support.annotation.NonNull;

import com.quqi.browser.R;

import app.theme.ThemeListener;
import app.theme.ThemeManager;

/**
 * Themed dialog with a title, a message or custom content, and up to three buttons: positive
 * (R.id.ev), negative (R.id.ew) and neutral (R.id.ex). A button stays hidden until it is given
 * a text. The view is built in the constructor, so findViewById works right after
 * setContentLayout.
 */
public class ActionDialog2 extends Dialog implements ThemeListener {

    public View rootView;
    public TextView titleView;
    public TextView messageView;
    public FrameLayout contentContainer;
    public TextView positiveButton;
    public TextView negativeButton;
    public TextView neutralButton;

    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    public DialogInterface.OnClickListener neutralListener;

    /** Free label set by the caller (e.g. "redownload"); the dialog itself does not read it. */
    public String tag;

    public ActionDialog2(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ActionDialog2(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = LayoutInflater.from(context).inflate(R.layout.action_dialog2, null);
        titleView = rootView.findViewById(R.id.action_dialog2_title);
        messageView = rootView.findViewById(R.id.action_dialog2_message);
        contentContainer = rootView.findViewById(R.id.action_dialog2_content);
        positiveButton = rootView.findViewById(R.id.ev);
        negativeButton = rootView.findViewById(R.id.ew);
        neutralButton = rootView.findViewById(R.id.ex);
        // One listener routes all three buttons to the DialogInterface listeners.
        ButtonDispatchListener dispatcher = new ButtonDispatchListener(this);
        positiveButton.setOnClickListener(dispatcher);
        negativeButton.setOnClickListener(dispatcher);
        neutralButton.setOnClickListener(dispatcher);
        setContentView(rootView);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getText(messageId));
    }

    /** Inflates the layout into the content area, replacing any earlier content. */
    public void setContentLayout(int layoutResId) {
        setCustomView(LayoutInflater.from(getContext()).inflate(layoutResId, contentContainer, false));
    }

    /** Puts the view in the content area, replacing any earlier content. */
    public void setCustomView(View view) {
        contentContainer.removeAllViews();
        contentContainer.addView(view);
        contentContainer.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        positiveListener = listener;
        showButton(positiveButton, textId);
    }

    public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        negativeListener = listener;
        showButton(negativeButton, textId);
    }

    public void setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        neutralListener = listener;
        showButton(neutralButton, textId);
    }

    /** Negative button that only closes the dialog. */
    public void setNegativeButton(int textId) {
        setNegativeButton(textId, new DismissButtonListener(this));
    }

    /** Negative button with a plain view listener; it replaces the dispatching one. */
    public void setNegativeButton(int textId, View.OnClickListener listener) {
        showButton(negativeButton, textId);
        negativeButton.setOnClickListener(listener);
    }

    /**
     * Negative button with text only: it hides the soft keyboard and closes the dialog, for
     * dialogs with an input field.
     */
    public void setNegativeButtonText(int textId) {
        showButton(negativeButton, textId);
        negativeButton.setOnClickListener(new ShareClickListener(this));
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    private void showButton(TextView button, int textId) {
        button.setText(textId);
        button.setVisibility(View.VISIBLE);
    }

    /**
     * Applies the current theme and the window size; call before show so the dialog first
     * appears in the right colours.
     */
    public void prepare() {
        ThemeManager theme = ThemeManager.getInstance();
        onThemeChanged(theme.isDarkTheme(), theme.getThemeType(), theme.getThemeColorString());
        Window window = getWindow();
        if (window != null) {
            int width = getContext().getResources().getDisplayMetrics().widthPixels;
            WindowManager.LayoutParams lp = window.getAttributes();
            // 85% of screen width, as ActionDialog.
            lp.width = (int) (width * 0.85);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(lp);
        }
    }

    @Override
    public void onThemeChanged(boolean isDark, int themeType, String colorValue) {
        Context context = getContext();
        rootView.setBackgroundColor(context.getResources().getColor(
                isDark ? R.color.action_dialog_bg_night : R.color.action_dialog_bg));
        int textColor = context.getResources().getColor(
                isDark ? R.color.action_dialog_text_night : R.color.action_dialog_text);
        titleView.setTextColor(textColor);
        messageView.setTextColor(textColor);
        int buttonColor = context.getResources().getColor(
                isDark ? R.color.action_dialog_button_night : R.color.action_dialog_button);
        positiveButton.setTextColor(buttonColor);
        negativeButton.setTextColor(buttonColor);
        neutralButton.setTextColor(buttonColor);
    }

    public static DialogInterface.OnClickListener getPositiveListener(ActionDialog2 dialog) {
        return dialog.positiveListener;
    }

    public static DialogInterface.OnClickListener getNegativeListener(ActionDialog2 dialog) {
        return dialog.negativeListener;
    }

    public static DialogInterface.OnClickListener getNeutralListener(ActionDialog2 dialog) {
        return dialog.neutralListener;
    }
}
