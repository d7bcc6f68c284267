/*
 * Shows the clear-data screen, with five check rows restored from the saved privacy flags and a
 * button that asks for confirmation before anything is cleared. Confirming leads through
 * ClearDataConfirmListener, which can call clearSelectedData; that starts the icon animation on
 * each checked row and then runs ClearDataTask. The boxes and the handler are public fields with
 * static getters, so the task, handler and listener classes in another package can read the
 * checked state and report progress. The same five-box order is used in every loop here.
 */
package com.lornelio.browser.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.lornelio.browser.component.ActivityBase;
import com.lornelio.browser.view.CheckBoxPrefWithAnimation;
import com.quqi.browser.R;

import app.browser.core.SingletonHolder;
import app.browser.listeners.ClearDataConfirmListener;
import app.browser.listeners.ClearDataDismissListener;
import app.browser.listeners.ClearDataHandler;
import app.browser.listeners.ClearDataTask;
import app.theme.ThemeManager;
import app.ui.dialog.ActionDialog2;

/**
 * Clear-data screen (settings row y_): five check rows (cache, history, form data, cookies,
 * passwords) and a clear button. After a confirm, ClearDataTask clears the checked kinds in the
 * background and ClearDataHandler marks each row done and stores the checked rows.
 * The stored flags are read back in ClearDataHandler's order (cache, history, form, cookie,
 * password), so the rows come back as they were left.
 */
public class ClearDataActivity extends ActivityBase implements View.OnClickListener {
    public CheckBoxPrefWithAnimation cacheBox;
    public CheckBoxPrefWithAnimation historyBox;
    public CheckBoxPrefWithAnimation formBox;
    public CheckBoxPrefWithAnimation cookieBox;
    public CheckBoxPrefWithAnimation passwordBox;
    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clear_data_activity);
        // Created before anything else so it exists by the time a confirm can start ClearDataTask.
        handler = new ClearDataHandler(this);

        ((TextView) findViewById(butterknife.R.id.title)).setText(R.string.a14);
        findViewById(com.bc.datalayer.R.id.back).setOnClickListener(this);
        findViewById(R.id.clear_data_button).setOnClickListener(this);

        cacheBox = findViewById(R.id.clear_data_cache);
        historyBox = findViewById(R.id.clear_data_history);
        formBox = findViewById(R.id.clear_data_form);
        cookieBox = findViewById(R.id.clear_data_cookie);
        passwordBox = findViewById(R.id.clear_data_password);
        cacheBox.setTitle(R.string.clear_data_cache);
        historyBox.setTitle(R.string.clear_data_history);
        formBox.setTitle(R.string.clear_data_form);
        cookieBox.setTitle(R.string.clear_data_cookie);
        passwordBox.setTitle(R.string.clear_data_password);

        // Flags are matched to the boxes by position, so the array must hold at least five entries
        // in the order cache, history, form, cookie, password.
        boolean[] flags = SingletonHolder.getSettings().getPrivacyClearFlags(this);
        CheckBoxPrefWithAnimation[] boxes = {cacheBox, historyBox, formBox, cookieBox, passwordBox};
        for (int i = 0; i < boxes.length; i++) {
            boxes[i].setChecked(flags[i]);
            // Icons are hidden at first; clearSelected starts the icon animation only on checked
            // rows.
            boxes[i].hideIcon();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.bc.datalayer.R.id.back) {
            finish();
        } else if (v.getId() == R.id.clear_data_button) {
            // Nothing is cleared on this tap; the dialog's positive listener decides whether
            // clearing happens.
            ActionDialog2 dialog = new ActionDialog2(this);
            dialog.setTitle(R.string.a14);
            dialog.setMessage(R.string.clear_data_confirm);
            dialog.setPositiveButton(R.string.confirm_dialog_ok, new ClearDataConfirmListener(this));
            dialog.setNegativeButton(R.string.confirm_dialog_cancel, new ClearDataDismissListener(this));
            dialog.prepare();
            dialog.show();
        }
    }

    /** Starts the rotating icon on each checked row, then clears in the background. */
    private void clearSelected() {
        CheckBoxPrefWithAnimation[] boxes = {cacheBox, historyBox, formBox, cookieBox, passwordBox};
        for (CheckBoxPrefWithAnimation box : boxes) {
            // Unchecked rows get no animation, which matches the kinds the task is meant to clear.
            if (box.isChecked()) {
                box.playIconAnimation();
            }
        }
        // The task is started after the animations, so the icons are already turning while it
        // runs.
        new ClearDataTask(this).execute();
    }

    /**
     * Static entry point for the confirm listener, which cannot call the private clearSelected.
     */
    public static void clearSelectedData(ClearDataActivity activity) {
        activity.clearSelected();
    }

    public static CheckBoxPrefWithAnimation getCacheBox(ClearDataActivity activity) {
        return activity.cacheBox;
    }

    public static CheckBoxPrefWithAnimation getHistoryBox(ClearDataActivity activity) {
        return activity.historyBox;
    }

    public static CheckBoxPrefWithAnimation getFormBox(ClearDataActivity activity) {
        return activity.formBox;
    }

    public static CheckBoxPrefWithAnimation getCookieBox(ClearDataActivity activity) {
        return activity.cookieBox;
    }

    public static CheckBoxPrefWithAnimation getPasswordBox(ClearDataActivity activity) {
        return activity.passwordBox;
    }

    public static Handler getHandler(ClearDataActivity activity) {
        return activity.handler;
    }

    @Override
    public void onThemeChanged(boolean night, int colorType, String color) {
        super.onThemeChanged(night, colorType, color);
        // The root background, back icon and title colour follow the night flag and the theme's
        // dark or light choice.
        getHelper().setBackgroundRes(findViewById(R.id.clear_data_root), ThemeManager.getInstance().getBackgroundColorRes());
        getHelper().setBackgroundRes(findViewById(com.bc.datalayer.R.id.back),
                night ? com.bc.datalayer.R.drawable.setting_back_night : com.bc.datalayer.R.drawable.setting_back);
        ((TextView) findViewById(butterknife.R.id.title)).setTextColor(getResources().getColor(
                ThemeManager.getInstance().pickDarkOrLight(com.bc.datalayer.R.color.white, com.bc.datalayer.R.color.dark_text_color)));
        // Each check row repaints itself with the same theme values and helper.
        CheckBoxPrefWithAnimation[] boxes = {cacheBox, historyBox, formBox, cookieBox, passwordBox};
        for (CheckBoxPrefWithAnimation box : boxes) {
            box.applyTheme(night, colorType, color, getHelper());
        }
    }
}
