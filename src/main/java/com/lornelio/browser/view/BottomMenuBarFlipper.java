/*
 * ViewFlipper holding the home and web menu bars built at construction, and switching between
 * them. It forwards theme changes, the action listener and menu state updates to the bars. With
 * just these two children, one showNext moves to the other bar.
 */
package com.lornelio.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import app.theme.ThemeListener;
import app.browser.ui.BrowserTab;
import app.device2.OnItemActionListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BottomMenuBarFlipper extends ViewFlipper implements ThemeListener {

    public HomeBottomMenuBar homeMenuBar;
    public WebBottomMenuBar webMenuBar;

    public OnItemActionListener actionListener;

    public BottomMenuBarFlipper(Context context) {
        super(context);
        initMenuBars();
    }

    public BottomMenuBarFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMenuBars();
    }

    private void initMenuBars() {
        // The home bar is added first, so it is the child shown at the start and getCurrentStyle
        // begins as STYLE_HOME.
        homeMenuBar = new HomeBottomMenuBar(getContext());
        addView(homeMenuBar);
        webMenuBar = new WebBottomMenuBar(getContext());
        addView(webMenuBar);
    }

    @Override public void onThemeChanged(boolean night, int percent, String url) {
        // Both bars are themed, the hidden one included, so a later switch shows it in the current
        // theme.
        webMenuBar.onThemeChanged(night, percent, url);
        homeMenuBar.onThemeChanged(night, percent, url);
    }

    /**
     * 重置原有的菜单
     */
    public void resetWebMenuBar() {
        // Leaves the web bar without a listener while actionListener still holds one; call
        // setActionListener again to restore it.
        webMenuBar.removeAllViews();
        webMenuBar.setActionListener(null);
        webMenuBar.reset();
    }

    public void updateHomeMenuBar() {
        homeMenuBar.setModeTwo();
    }

    public void refreshHomeMenuBar() {
        homeMenuBar.setModeOne();
    }

    /**
     * 刷新两种菜单栏
     */
    public void refreshMenuBars() {
        webMenuBar.refreshMenuIcons();
        homeMenuBar.refreshThemeIcon();
    }

    @MenuStyle
    public int getCurrentStyle() {
        // Any current child that is not the web bar reports STYLE_HOME.
        if (getCurrentView() instanceof WebBottomMenuBar) {
            return MenuStyle.STYLE_WEB;
        } else  {
            return MenuStyle.STYLE_HOME;
        }
    }

    public HomeBottomMenuBar getHomeMenuBar() {
        return homeMenuBar;
    }

    public int getSource() {
        return homeMenuBar.getSource();
    }

    public void setActionListener(OnItemActionListener listener) {
        actionListener = listener;
        webMenuBar.setActionListener(actionListener);
        homeMenuBar.setActionListener(actionListener);
    }

    public void setTabCountMenuEnabled(boolean enabled) {
        webMenuBar.setTabCountMenuEnabled(enabled);
    }

    public void setToggleMenuEnabled(boolean enabled) {
        webMenuBar.setToggleMenuEnabled(enabled);
    }

    /**
     * Retained only in source, so the annotation checks nothing at run time and any int compiles
     * where it is used.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MenuStyle {
        int STYLE_HOME = 0x0100;
        int STYLE_WEB = 0x0101;
    }

    /**
     * 切换菜单界面
     * @param style 菜单样式
     */
    public void setMenuStyle(@MenuStyle int style) {
        // A value other than the two styles, or the style already shown, leaves the flipper
        // unchanged.
        if (style == MenuStyle.STYLE_HOME) {
            if (!(getCurrentView() instanceof HomeBottomMenuBar)) {
                showNext();
            }
        } else if (style == MenuStyle.STYLE_WEB) {
            if (!(getCurrentView() instanceof WebBottomMenuBar)) {
                showNext();
            }
        }
    }

    public void setWebMenuState(boolean disabled, boolean animate) {
        webMenuBar.setMenuState(disabled, animate);
    }

    public void setWebMenuVisible(boolean visible) {
        webMenuBar.setMenuVisible(visible);
    }

    /**
     * 设置菜单项状态、数据
     * @param menuId 菜单项id
     * @param count  数据、状态
     */
    public void setMenuItemEnabled(int menuId, boolean count) {
        // The flag goes only to the web bar; the home bar gets the menu id as a badge update.
        webMenuBar.updateMenuItem(menuId, count);
        homeMenuBar.setBadgeCount(menuId);
    }

    /**
     * 根据参数显示首页或网页菜单
     * @param fast
     */
    public void showMenu(BrowserTab tab, boolean fast) {
        // The web bar is bound to the tab in both modes. fast shows the home bar; otherwise the
        // web bar is shown and bound to the tab again.
        webMenuBar.bindTab(tab);
        setMenuStyle(fast ? MenuStyle.STYLE_HOME : MenuStyle.STYLE_WEB);
        if (!fast) {
            webMenuBar.bindTab(tab);
        }
    }

    public boolean isWebMenuEnabled() {
        return webMenuBar.isMenuEnabled();
    }
}
