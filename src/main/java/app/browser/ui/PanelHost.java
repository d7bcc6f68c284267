package app.browser.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * A small panel of the main screen that shows one navigation item (AutoHideController fades it
 * in and hides it again) and opens the download list from its button (DownloadOpenClickListener).
 * Guess: the panel is one text line with the item's name and subtitle.
 */
public class PanelHost {
    public final Activity activity;
    public final TextView view;

    public PanelHost(Activity activity) {
        this.activity = activity;
        this.view = new TextView(activity);
    }

    public static Activity getActivity(PanelHost host) {
        return host.activity;
    }

    public View getView() {
        return view;
    }

    public void showItem(NavItem item) {
        if (item == null) {
            return;
        }
        String text = item.name != null ? item.name : "";
        if (!TextUtils.isEmpty(item.subtitle)) {
            text = text + "  " + item.subtitle;
        }
        view.setText(text);
    }

    public void startAnimation(Animation animation) {
        view.startAnimation(animation);
    }

    /**
     * Called by AutoHideAnimationListener when the show animation ends; the panel stays as it is
     * until AutoHideController's timer takes it away.
     */
    public void onHide() {
    }
}
