package com.github.colortrackview;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.hs.feed.utils.ThemeUtils;

/**
 * Stand-in for the outside library ColorTrackTabLayout (a TabLayout whose tab text colour follows
 * the pager scroll), written from the app's calls: a plain TabLayout plus current-item access, tab
 * side padding and the feed's day/night colours. The text colour switches on selection rather than
 * fading with the scroll.
 */
public class ColorTrackTabLayout extends TabLayout {

    private int mTabPaddingLeft = -1;
    private int mTabPaddingRight = -1;

    public ColorTrackTabLayout(Context context) {
        super(context);
    }

    public ColorTrackTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorTrackTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        applyTabPadding(position);
    }

    /** Sets the left and right padding of every tab, present and future. */
    public void setTabPaddingLeftAndRight(int left, int right) {
        mTabPaddingLeft = left;
        mTabPaddingRight = right;
        for (int i = 0; i < getTabCount(); i++) {
            applyTabPadding(i);
        }
    }

    private void applyTabPadding(int position) {
        if (mTabPaddingLeft < 0) {
            return;
        }
        View tabView = ((ViewGroup) getChildAt(0)).getChildAt(position);
        if (tabView != null) {
            tabView.setPadding(mTabPaddingLeft, tabView.getPaddingTop(), mTabPaddingRight, tabView.getPaddingBottom());
        }
    }

    public int getCurrentItem() {
        return getSelectedTabPosition();
    }

    public void setCurrentItem(int position) {
        Tab tab = getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }

    /** Re-reads the feed's day/night colours. */
    public void changeTheme() {
        setBackgroundColor(ThemeUtils.colorBg);
        int normal = ThemeUtils.mThemeType == 1 ? 0xFFAAAAAA : 0xFF222222;
        setTabTextColors(normal, Color.RED);
    }
}
