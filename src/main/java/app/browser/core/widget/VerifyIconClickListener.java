package app.browser.core.widget;

import android.view.View;

import com.lornelio.browser.view.NewUrlBar;
import com.quqi.browser.R;

import app.device2.ToastHelper;

/**
 * A tap on the url bar's verify icon, which NewUrlBar sets for the known verify states: tells in
 * a toast what the check found for the site (verified safe, or no known risk).
 */
public class VerifyIconClickListener implements View.OnClickListener {
    public final NewUrlBar urlBar;

    public VerifyIconClickListener(NewUrlBar urlBar) {
        this.urlBar = urlBar;
    }

    @Override
    public void onClick(View v) {
        int message = urlBar.mVerifyStatus == NewUrlBar.TYPE_SAFE ? R.string.url_verify_safe : R.string.url_verify_normal;
        ToastHelper.getInstance().show(v.getContext(), message);
    }
}
