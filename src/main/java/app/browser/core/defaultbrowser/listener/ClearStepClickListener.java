package app.browser.core.defaultbrowser.listener;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.lornelio.browser.defaultbrowser.activity.SetDefaultBrowserActivity;

import app.device2.DefaultBrowserHelper;

/**
 * The "clear defaults" step: opens the app settings of the browser that is the default now, so
 * its defaults can be cleared there; the guide closes when the user leaves it for that screen.
 */
public class ClearStepClickListener implements View.OnClickListener {
    public final SetDefaultBrowserActivity activity;

    public ClearStepClickListener(SetDefaultBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String pkg = DefaultBrowserHelper.getInstance().getDefaultBrowserPackage(activity);
        if (DefaultBrowserHelper.NO_DEFAULT_SETTINGS.equals(pkg)) {
            activity.finish();
            return;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", pkg, null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            SetDefaultBrowserActivity.setShouldFinish(activity, true);
        } catch (Exception e) {
            activity.finish();
        }
    }
}
