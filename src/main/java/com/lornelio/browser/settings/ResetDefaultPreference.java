/*
 * Shows a single settings row that opens a confirmation dialog for restoring default settings when
 * tapped. The dialog's positive and negative buttons get listener objects built from this row. The
 * Handler created at init is built the same way. Static accessors expose the row's dialog,
 * settings listener, context and handler to code that holds only the row.
 * ResetDefaultSettingListener reports a result as a success flag plus a resource id.
 */
package com.lornelio.browser.settings;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quqi.browser.R;

import app.ui.dialog.ActionDialog2;
import app.device2.ResourceHelper;
import base.browser.core.settings.QQNativeAdapter;
import base.browser.core.settings.ResetConfirmListener;
import base.browser.core.settings.ResetDefaultHandler;
import app.theme.ThemeManager;

public class ResetDefaultPreference extends LinearLayout implements View.OnClickListener {

    public static final int RESET_CODE = 100;
    public Context context;
    public TextView titleView;
    public View divider;
    public View contentView;
    public Handler handler;

    public ActionDialog2 dialog;

    public ResetDefaultSettingListener settingListener = null;

    public ResetDefaultPreference(Context context) {
        this(context, null);
    }

    public ResetDefaultPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The dialog accessor returns null until the first click creates a dialog.
     */
    public static ActionDialog2 dialogOf(ResetDefaultPreference preference) {
        return preference.dialog;
    }

    public static ResetDefaultSettingListener settingListenerOf(ResetDefaultPreference preference) {
        return preference.settingListener;
    }

    public static Context contextOf(ResetDefaultPreference preference) {
        return preference.context;
    }

    public static Handler handlerOf(ResetDefaultPreference preference) {
        return preference.handler;
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.jj, this);
        this.context = context;
        titleView = (TextView) findViewById(butterknife.R.id.title);
        titleView.setText(R.string.xp);
        divider = findViewById(R.id.s9);
        contentView = findViewById(R.id.a2o);
        //截取点击事件
        contentView.setOnClickListener(this);
        // The handler is created once per row, with the row passed in.
        handler = new ResetDefaultHandler(this);
    }

    @Override
    public void onClick(View v) { // 点击恢复默认按钮
        // Each click builds a fresh dialog and replaces the dialog field, so dialogOf returns the
        // newest one.
        dialog = new ActionDialog2(getContext());
        dialog.setTitle(R.string.xr);
        dialog.setMessage(R.string.xq);
        dialog.setPositiveButton(R.string.a0k, new ResetConfirmListener(this));
        dialog.setNegativeButton(R.string.ha, new QQNativeAdapter(this));
        dialog.prepare();
        dialog.show();
    }

    public void setTitle(int id) {
        titleView.setText(context.getResources().getString(id));
    }

    /**
     * A null listener is accepted and stored as given.
     */
    public void setResetDefalutSettingListener(ResetDefaultSettingListener listener) {
        settingListener = listener;
    }

    public interface ResetDefaultSettingListener {
        void onResetResult(boolean ok, int resId);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void onThemeChanged(boolean night, int reason, String value, ResourceHelper ctx) {
        if (ctx == null) {
            return;
        }
        if (contentView != null) {
            // This row uses a different background pair from the other settings rows.
            ctx.setBackgroundRes(contentView,
                    ThemeManager.getInstance().pickLightOrDefault(
                            R.drawable.j7,
                            R.drawable.g0));
        }
        // Night mode hides the divider and day mode shows it again; the color is still applied in
        // both cases.
        if (night) {
            divider.setVisibility(GONE);
        } else {
            divider.setVisibility(VISIBLE);
        }
        int dividerColor = getResources().getColor(
                ThemeManager.getInstance().getDividerColorRes());
        if (divider != null) {
            divider.setBackgroundColor(dividerColor);
        }
        if (titleView != null) {
            titleView.setTextColor(context.getResources().getColor(
                    ThemeManager.getInstance().pickDarkOrLight(R.color.rl,
                            R.color.ma)));
        }
    }
}
