/*
 * Persists browser tab data in the save_tab_info SharedPreferences file. Each tab's data sits
 * under its index as a string key, KEY_ALL_TABS holds those keys joined by '@' in the order they
 * were first saved, such as "3@5@7", and KEY_CURRENT_TAB_INDEX keeps the selected index apart. The
 * save and remove methods edit the list and the per-tab keys together, and getSavedTabs walks the
 * list to return data in that order.
 */
package app.browser.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.device2.PreferenceUtil;
import app.device2.StringUtils;

/**
 * Tab状态存储
 */
public class TabStateStore {
    public static final String KEY_ALL_TABS = "save_all_tab";
    public static final String KEY_CURRENT_TAB_INDEX = "current_tab_index";
    public static final String PREFS_NAME = "save_tab_info";

    /**
     * Empty data is ignored. A tab with no stored data is appended to the list, e.g. saving 9
     * after "3@5" gives "3@5@9"; a known tab only has its data replaced and keeps its place.
     */
    public static void saveTab(Context context, int tabIndex, String tabData, int currentTabIndex) {
        if (StringUtils.isEmpty(tabData)) {
            return;
        }
        SharedPreferences preferences = getPrefs(context);
        SharedPreferences.Editor editor = preferences.edit();
        String id = String.valueOf(tabIndex);
        if (preferences.getString(id, "").equals("")) {
            String tabs = preferences.getString(KEY_ALL_TABS, "");
            if (tabs.equals("")) {
                editor.putString(KEY_ALL_TABS, id);
            } else {
                editor.putString(KEY_ALL_TABS, tabs + "@" + id);
            }
            editor.putString(id, tabData);
            editor.putInt(KEY_CURRENT_TAB_INDEX, currentTabIndex);
        } else {
            editor.putString(id, tabData);
            editor.putInt(KEY_CURRENT_TAB_INDEX, currentTabIndex);
        }
       PreferenceUtil.commitEditor(editor);
    }

    public static void setCurrentTabIndex(Context context, int index) {
        SharedPreferences preferences = getPrefs(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_CURRENT_TAB_INDEX, index);
        PreferenceUtil.commitEditor(editor);
    }

    public static int getCurrentTabIndex(Context context) {
        // Returns 0 when no index was saved.
        return getPrefs(context).getInt(KEY_CURRENT_TAB_INDEX, 0);
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns tab data in list order, "" for an id with no entry, or null when no list is stored.
     */
    public static String[] getSavedTabs(Context context) {
        SharedPreferences preferences = getPrefs(context);
        String tabs = preferences.getString(KEY_ALL_TABS, "");
        if (tabs.equals("")) {
            return null;
        }
        String[] ids = tabs.split("@");
        int count = ids.length;
        String[] datas = new String[count];
        for (int i = 0; i < count; i++) {
            datas[i] = preferences.getString(ids[i], "");
        }
        return datas;
    }

    /**
     * Drops only the list and current index; per-tab data keys stay.
     */
    public static void clearAllTabs(Context context) {
        SharedPreferences preferences = getPrefs(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(KEY_ALL_TABS);
        editor.remove(KEY_CURRENT_TAB_INDEX);
        PreferenceUtil.commitEditor(editor);
    }

    /**
     * Stores the new index and drops the tab's data, then removeTab rebuilds the list without the
     * id.
     */
    public static void removeTabAndSetIndex(Context context, int tabIndex, int index) {
        SharedPreferences preferences = getPrefs(context);
        SharedPreferences.Editor editor = preferences.edit();
        String id = String.valueOf(tabIndex);
        editor.putInt(KEY_CURRENT_TAB_INDEX, index);
        PreferenceUtil.commitEditor(editor.remove(id));
        removeTab(context, tabIndex);
    }

    /**
     * Rebuilds the list without the id and deletes that tab's key: "3@5@7" minus 5 becomes "3@7",
     * and removing the only tab leaves "".
     */
    public static void removeTab(Context context, int tabIndex) {
        SharedPreferences preferences = getPrefs(context);
        SharedPreferences.Editor editor = preferences.edit();
        String value = "";
        String whole = preferences.getString(KEY_ALL_TABS, "");
        for (String oneTab : whole.split("@")) {
            if (oneTab.equals(String.valueOf(tabIndex))) {
                PreferenceUtil.commitEditor(editor.remove(oneTab));
            } else if (value.isEmpty()) {
                value = oneTab;
            } else {
                value += "@" + oneTab;
            }
        }
        editor.putString(KEY_ALL_TABS, value);
        PreferenceUtil.commitEditor(editor);
    }

    /**
     * Deletes every listed tab's data, then the list and index through clearAllTabs; with no list
     * stored it does nothing.
     */
    public static void clearSavedTabs(Context context) {
        SharedPreferences preferences = getPrefs(context);
        SharedPreferences.Editor editor = preferences.edit();
        String tabs = preferences.getString(KEY_ALL_TABS, "");
        if (tabs.equals("")) {
            return;
        }
        for (String id : tabs.split("@")) {
            editor.remove(id);
        }
        PreferenceUtil.commitEditor(editor);
        clearAllTabs(context);
    }
}
