package app.browser.core.defaultbrowser.listener;

import android.view.View;

import com.lornelio.browser.defaultbrowser.activity.SetDefaultBrowserActivity;

/**
 * The floating step of the default-browser guide was tapped: the guide is done and closes.
 */
public class FloatStepClickListener implements View.OnClickListener {
    public final SetDefaultBrowserActivity activity;

    public FloatStepClickListener(SetDefaultBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
