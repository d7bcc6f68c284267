/*
 * Shows a centered dialog built from layout cm, with a single button that only dismisses it, and
 * reports each dismissal to an optional ConfirmDialog.DismissCallback. The constructors only store
 * the title resource and the callback. onCreate inflates the layout, lets initViews look up and
 * color the views for the current day or night theme, attaches the content view and then sizes the
 * window to 85% of the screen width. The button, a touch outside and back all close the dialog
 * through dismiss(), which fires the callback.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import android.support.annotation.NonNull;

import com.quqi.browser.R;

import app.theme.ThemeManager;

public class ActionDialog extends Dialog implements View.OnClickListener {


    /**
     * -1 is the sentinel for keeping the layout's title; initViews calls setText only when the
     * value differs from it.
     */
    public int titleResId = -1;
    public View contentView;
    public TextView confirmButton;
    public TextView titleView;
    public View divider;
    /**
     * A null value means nobody is told about dismissal; only the three-argument constructor sets
     * it.
     */
    public ConfirmDialog.DismissCallback callback;

    /**
     * The titleResId argument is a title string resource and is not passed to super; -1
     * keeps the layout's own title.
     */
    public ActionDialog(@NonNull Context context, int titleResId) {
        super(context);
        this.titleResId = titleResId;
    }

    /**
     * Works like the two-argument constructor but also stores the callback that dismiss() fires.
     */
    public ActionDialog(@NonNull Context context, int titleResId, ConfirmDialog.DismissCallback callback) {
        super(context);
        this.titleResId = titleResId;
        this.callback = callback;
    }

    /**
     * Must run after contentView is inflated in onCreate, because every lookup goes through that
     * view; a missing id would make the later calls throw NullPointerException.
     */
    private void initViews() {
        confirmButton = contentView.findViewById(R.id.gi);
        confirmButton.setOnClickListener(this);
        divider = contentView.findViewById(R.id.s9);
        titleView = contentView.findViewById(R.id.a8y);
        confirmButton = contentView.findViewById(R.id.gi);
        if (titleResId != -1) {
            titleView.setText(titleResId);
        }
        // The theme is read once here, so the colors stay as they are if the theme changes while
        // the dialog is showing.
        boolean isNight = ThemeManager.getInstance().isDarkTheme();
        contentView.setBackgroundResource(isNight ? com.bc.datalayer.R.drawable.shape_custom_dialog_bg_night : com.bc.datalayer.R.drawable.shape_custom_dialog_bg);
        confirmButton.setBackgroundResource(isNight ? com.bc.datalayer.R.drawable.dialog_btn_dark : com.bc.datalayer.R.drawable.dialog_btn_light);
        divider.setBackgroundResource(isNight ? com.bc.datalayer.R.color.dark_line_color : com.bc.datalayer.R.color.light_line_color);
        titleView.setTextColor(isNight ? getContext().getResources().getColor(com.bc.datalayer.R.color.dark_text_color) : getContext().getResources().getColor(R.color.c3));
        confirmButton.setTextColor(isNight ? getContext().getResources().getColor(com.bc.datalayer.R.color.active_night_color) : getContext().getResources().getColor(com.bc.datalayer.R.color.active_color));

    }

    /**
     * Only the confirm button registers this listener, and any click on it dismisses the dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the view becomes the dialog's whole content in
        // setContentView below.
        contentView = inflater.inflate(R.layout.cm, null);
        // requestWindowFeature must be called before setContentView or the platform throws; the
        // order here keeps that rule.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initViews();
        setContentView(contentView);
        // Runs after setContentView so the window attributes apply to the installed content.
        setWindowParams();
    }

    private void setWindowParams() {
        Window window = getWindow();
        if (window != null) {
            // For a 1080-pixel-wide screen, lp.width = (int) (1080 * 0.85) = 918 pixels; the
            // transparent window background lets the layout's own drawable show at the edges.
            int width = getContext().getResources().getDisplayMetrics().widthPixels;
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (width * 0.85);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(lp);
        }
    }

    /**
     * super.dismiss() runs first, so the callback sees a dialog that is already closed; nothing
     * guards repeats, so the callback fires on every call.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (callback != null) {
            callback.onDismissed();
        }
    }

}
