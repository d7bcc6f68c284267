package app.browser.core.defaultbrowser.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lornelio.browser.defaultbrowser.activity.SetDefaultBrowserActivity;

/**
 * The "system list" step: opens a web address through the system, which (with no default
 * browser set) lists the browsers to pick this one from; the guide closes when the list shows.
 * Guess: the address is the one DefaultBrowserHelper resolves to find the default browser.
 */
public class SystemListStepClickListener implements View.OnClickListener {
    public final SetDefaultBrowserActivity activity;

    public SystemListStepClickListener(SetDefaultBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            activity.startActivity(intent);
            SetDefaultBrowserActivity.setShouldFinish(activity, true);
        } catch (Exception e) {
            activity.finish();
        }
    }
}
