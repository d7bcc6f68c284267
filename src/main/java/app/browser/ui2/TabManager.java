package app.browser.ui2;

import android.content.Context;

import app.browser.ui.BrowserTab;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the main screen's browser tabs, the normal and the incognito ones in two lists, and which
 * one is current. BrowserSettings asks it for the current tab to clear its web view's cache;
 * MultiWindowManagerView counts and picks tabs per mode.
 * Guess: indexes count within one mode's list, as MultiWindowManagerView passes its mode with them.
 */
public class TabManager {
    public BrowserTab currentTab;
    public final Context context;
    public final List<BrowserTab> tabs = new ArrayList<>();
    public final List<BrowserTab> incognitoTabs = new ArrayList<>();

    public TabManager(Context context) {
        this.context = context;
    }

    public BrowserTab getCurrentTab() {
        return currentTab;
    }

    private List<BrowserTab> listOf(boolean incognito) {
        return incognito ? incognitoTabs : tabs;
    }

    /**
     * A new tab of the given type at the end of its mode's list; it does not become current.
     */
    public BrowserTab newTab(int type, boolean incognito) {
        BrowserTab tab = new BrowserTab(context, type, incognito);
        listOf(incognito).add(tab);
        return tab;
    }

    /**
     * Makes tab the current one, pausing the one before.
     */
    public void setCurrentTab(BrowserTab tab) {
        if (currentTab != null && currentTab != tab) {
            currentTab.setActive(false);
        }
        currentTab = tab;
    }

    public int getTabCount(boolean incognito) {
        return listOf(incognito).size();
    }

    public BrowserTab getTab(int index, boolean incognito) {
        List<BrowserTab> list = listOf(incognito);
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public int indexOf(BrowserTab tab) {
        return tab == null ? -1 : listOf(tab.incognito).indexOf(tab);
    }

    public int getCurrentIndex() {
        return indexOf(currentTab);
    }

    /**
     * Removes and destroys tab. If it was current, its parent tab (see BrowserTab.attachTo), else
     * the tab before it, else the next one, becomes current (null when none is left).
     */
    public BrowserTab closeTab(BrowserTab tab) {
        List<BrowserTab> list = listOf(tab.incognito);
        int index = list.indexOf(tab);
        if (index < 0) {
            return currentTab;
        }
        list.remove(index);
        tab.destroy();
        if (tab == currentTab) {
            BrowserTab next = tab.parentTab;
            if (next == null || indexOf(next) < 0) {
                next = list.isEmpty() ? null : list.get(Math.max(0, index - 1));
            }
            currentTab = next;
        }
        for (BrowserTab other : tabs) {
            if (other.parentTab == tab) other.parentTab = null;
        }
        for (BrowserTab other : incognitoTabs) {
            if (other.parentTab == tab) other.parentTab = null;
        }
        return currentTab;
    }

    /**
     * BrowserView tells which content it now shows for tab: a home view (isHome) or the page. A
     * home view keeps the tab's home type (2 the video sites, 3 the jokes), which
     * MultiWindowManagerView shows again on a switch back.
     */
    public void onContentChanged(BrowserTab tab, boolean isHome) {
        if (tab != null) {
            tab.type = !isHome ? BrowserTab.TYPE_PAGE : tab.type == BrowserTab.TYPE_PAGE ? BrowserTab.TYPE_HOME : tab.type;
        }
    }
}
