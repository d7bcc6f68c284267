package com.lornelio.browser.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quqi.browser.R;

import app.browser.ui.BrowserTab;
import app.device2.DebugConfig;
import app.device2.OnItemActionListener;
import app.theme.ThemeListener;
import app.theme.ThemeManager;

/**
 * The bottom bar under a web page: back, forward, home, tabs and menu. A tap sends the item's
 * action id (from actionIds) with the tapped view to the action listener, like HomeBottomMenuBar.
 * bindTab follows the tab's history (back and forward are enabled as its web view can go there);
 * setMenuState greys the whole bar out.
 * Guesses: actionIds are the ids of group 1010 (66191360 + 1 + index), indices 0 to 4 being this
 * bar's back, forward, home, tabs and menu, and 5 to 10 the home bar's menu, history, mode two,
 * scan, mode one and the extra item (as HomeBottomMenuBar tags them); the bar is 48 dp high; a
 * disabled item is drawn at 40% alpha.
 */
public class WebBottomMenuBar extends LinearLayout implements View.OnClickListener, ThemeListener {

    public static final int[] actionIds = {
            66191361, 66191362, 66191363, 66191364, 66191365,
            66191366, 66191367, 66191368, 66191369, 66191370, 66191371
    };

    public static final int INDEX_BACK = 0;
    public static final int INDEX_FORWARD = 1;
    public static final int INDEX_HOME = 2;
    public static final int INDEX_TABS = 3;
    public static final int INDEX_MENU = 4;

    public static final float DISABLED_ALPHA = 0.4f;
    public static final int HIGHLIGHT_COLOR = Color.parseColor("#4a8ff8");

    public OnItemActionListener actionListener;
    public ImageView backItem;
    public ImageView forwardItem;
    public ImageView homeItem;
    public ImageView tabsItem;
    public ImageView menuItem;
    public boolean menuDisabled;

    public static int getMenuBarHeight() {
        return (int) (48 * DebugConfig.getDensity());
    }

    public WebBottomMenuBar(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        reset();
        onThemeChanged(ThemeManager.getInstance().isDarkTheme(), 0, null);
    }

    /**
     * Builds the items anew, all enabled but back and forward, which wait for bindTab.
     */
    public void reset() {
        removeAllViews();
        menuDisabled = false;
        backItem = addItem(INDEX_BACK);
        forwardItem = addItem(INDEX_FORWARD);
        homeItem = addItem(INDEX_HOME);
        tabsItem = addItem(INDEX_TABS);
        menuItem = addItem(INDEX_MENU);
        setItemEnabled(backItem, false);
        setItemEnabled(forwardItem, false);
        refreshMenuIcons();
    }

    private ImageView addItem(int index) {
        ImageView item = new ImageView(getContext());
        item.setScaleType(ImageView.ScaleType.CENTER);
        item.setTag(actionIds[index]);
        item.setOnClickListener(this);
        addView(item, new LinearLayout.LayoutParams(0, getMenuBarHeight(), 1f));
        return item;
    }

    /**
     * Sets the items' icons again (after a theme or resource change).
     */
    public void refreshMenuIcons() {
        setIcon(backItem, R.drawable.web_menu_back);
        setIcon(forwardItem, R.drawable.web_menu_forward);
        setIcon(homeItem, R.drawable.web_menu_home);
        setIcon(tabsItem, R.drawable.web_menu_tabs);
        setIcon(menuItem, R.drawable.web_menu_more);
    }

    private void setIcon(ImageView item, int resId) {
        if (item != null) {
            item.setImageResource(resId);
        }
    }

    public void setActionListener(OnItemActionListener listener) {
        actionListener = listener;
    }

    /**
     * Back and forward follow the tab's web view; without a tab or web view both are disabled.
     */
    public void bindTab(BrowserTab tab) {
        android.webkit.WebView webView = tab != null ? tab.getWebView(1) : null;
        setItemEnabled(backItem, webView != null && webView.canGoBack());
        setItemEnabled(forwardItem, webView != null && webView.canGoForward());
    }

    /**
     * Greys out (disabled true) or restores the whole bar; animate fades the change.
     */
    public void setMenuState(boolean disabled, boolean animate) {
        menuDisabled = disabled;
        float alpha = disabled ? DISABLED_ALPHA : 1f;
        if (animate) {
            animate().alpha(alpha).setDuration(200L);
        } else {
            setAlpha(alpha);
        }
    }

    public boolean isMenuEnabled() {
        return !menuDisabled;
    }

    public void setMenuVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTabCountMenuEnabled(boolean enabled) {
        setItemEnabled(tabsItem, enabled);
    }

    /**
     * The home item switches between the page and the home page.
     */
    public void setToggleMenuEnabled(boolean enabled) {
        setItemEnabled(homeItem, enabled);
    }

    /**
     * Enables or disables the item whose action id is menuId.
     */
    public void updateMenuItem(int menuId, boolean enabled) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (Integer.valueOf(menuId).equals(child.getTag())) {
                setItemEnabled(child, enabled);
            }
        }
    }

    /**
     * The menu item shows whether the menu panel above the bar is open.
     */
    public void setMenuExpanded(boolean expanded) {
        if (menuItem != null) {
            menuItem.setSelected(expanded);
        }
    }

    public void setMenuHighlighted(boolean highlighted) {
        if (menuItem != null) {
            if (highlighted) {
                menuItem.setColorFilter(HIGHLIGHT_COLOR);
            } else {
                menuItem.clearColorFilter();
            }
        }
    }

    private void setItemEnabled(View item, boolean enabled) {
        if (item != null) {
            item.setEnabled(enabled);
            item.setAlpha(enabled ? 1f : DISABLED_ALPHA);
        }
    }

    @Override
    public void onClick(View v) {
        if (menuDisabled || actionListener == null) {
            return;
        }
        actionListener.onAction((Integer) v.getTag(), v);
    }

    @Override
    public void onThemeChanged(boolean isDark, int themeType, String colorValue) {
        setBackgroundResource(isDark ? com.bc.datalayer.R.color.dark_main_color : com.bc.datalayer.R.color.light_main_color);
    }
}
