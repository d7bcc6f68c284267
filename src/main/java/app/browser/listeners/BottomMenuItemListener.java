/*
 * Handles a bottom menu selection: it records an analytics event named after the item, marks the
 * menu activity as closed by an item click, finishes it and sends a numeric event to the current
 * activity held in SingletonHolder. Nothing happens at all when no current activity is set.
 */
package app.browser.listeners;

import com.lornelio.browser.activity.BottomMenuActivity;
import com.lornelio.browser.adapter.BottomMenuAdapter;

import app.browser.core.AnalyticsTracker;
import app.browser.core.SingletonHolder;

public class BottomMenuItemListener implements BottomMenuActivity.MenuListener {

    public final BottomMenuActivity activity;

    public BottomMenuItemListener(BottomMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuSelected(BottomMenuAdapter.MENU_SETTING menu) {
        // Checked first, so without a current activity there is no tracking or finishing and the
        // menu stays open.
        if (SingletonHolder.currentActivity == null) {
            return;
        }
        // Stays 0 for an entry not matched below; such an entry still finishes the menu and sends
        // event 0 without tracking.
        int event = 0;
        if (menu == BottomMenuAdapter.MENU_SETTING.MENU_NIGHT_MODE) {
            event = 66125839;
            AnalyticsTracker.trackEvent(this.activity, "click_menu_night");
        } else if (menu == BottomMenuAdapter.MENU_SETTING.MENU_NO_RECORD) {
            event = 66125833;
            AnalyticsTracker.trackEvent(this.activity, "click_menu_incognito");
        } else if (menu == BottomMenuAdapter.MENU_SETTING.MENU_COLLECT_HISTORY) {
            event = 66125832;
            AnalyticsTracker.trackEvent(this.activity, "click_menu_collection");
        } else if (menu == BottomMenuAdapter.MENU_SETTING.MENU_ADD_COLLECT) {
            event = 66125827;
            AnalyticsTracker.trackEvent(this.activity, "click_menu_add");
        } else if (menu == BottomMenuAdapter.MENU_SETTING.MENU_DOWNLOAD) {
            event = 66125826;
            AnalyticsTracker.trackEvent(this.activity, "click_menu_download");
        } else if (menu == BottomMenuAdapter.MENU_SETTING.MENU_REFRESH) {
            event = 66125829;
            AnalyticsTracker.trackEvent(this.activity, "click_menu_refresh");
        } else if (menu == BottomMenuAdapter.MENU_SETTING.MENU_BASE_SETTING) {
            event = 66125830;
            AnalyticsTracker.trackEvent(this.activity, "click_menu_setting");
        } else if (menu == BottomMenuAdapter.MENU_SETTING.MENU_EXIT) {
            event = 66125825;
            AnalyticsTracker.trackEvent(this.activity, "click_menu_exit");
        }

        // Set before finish, so the flag is already true when the activity's teardown callbacks
        // run.
        this.activity.menuItemClicked = true;
        this.activity.finish();
        // Sent after finish is requested, with a single Boolean.FALSE argument.
        SingletonHolder.currentActivity.sendEvent(event, new Object[]{Boolean.FALSE});
    }
}
