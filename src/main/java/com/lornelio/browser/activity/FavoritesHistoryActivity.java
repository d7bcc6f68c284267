/*
 * Hosts the favorites and history lists as two tabs of a ViewPager linked to a TabLayout. The
 * position of each fragment in fragments is its page index: 0 is favorites and 1 is history,
 * matching the order of titles. Static getters expose the fragments, titles and pager to the
 * adapter and listener classes, which each receive this activity. A back press first goes to the
 * current fragment; if the fragment handles it, initSystemBars refreshes the label and enabled
 * state of the right button.
 */
package com.lornelio.browser.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelio.browser.component.ActivityBase;
import com.lornelio.browser.fragment.FavoriteFragment;
import com.lornelio.browser.fragment.FragmentFavoriteHistoryBase;
import com.lornelio.browser.fragment.HistoryFragment;
import com.quqi.browser.R;

import app.theme.ThemeManager;
import app.browser.listeners.FavoritesPagerAdapter;
import app.browser.listeners.FavoritesPageListener;
import app.browser.listeners.FavoritesBackListener;
import app.browser.listeners.FavoritesRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class FavoritesHistoryActivity extends ActivityBase {


    public final static String TAG = "FavoritesHistoryActivity";
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Filled in initView; the order of this list is the order of the pages.
     */
    public List<FragmentFavoriteHistoryBase> fragments = new ArrayList<>();
    public String[] titles = null;
    public FavoriteFragment favoriteFragment = new FavoriteFragment();
    public HistoryFragment historyFragment = new HistoryFragment();
    /**
     * Read once when the activity object is created, so it reflects the theme at that moment.
     */
    public boolean isNightMode = ThemeManager.getInstance().isDarkTheme();
    public TextView backButton;
    public TextView titleView;
    public TextView rightButton;

    public RelativeLayout titleBar;

    public static List<FragmentFavoriteHistoryBase> getFragments(FavoritesHistoryActivity activity) {
        return activity.fragments;
    }

    public static String[] getTitles(FavoritesHistoryActivity activity) {
        return activity.titles;
    }

    public static ViewPager getViewPager(FavoritesHistoryActivity activity) {
        return activity.viewPager;
    }

    private void initView() {
        // titles and fragments are filled before the adapter is set, so getTitles and getFragments
        // already return them when the pager is attached.
        this.titles = new String[]{getString(R.string.ox), getString(R.string.io)};
        setContentView(R.layout.a6);
        titleBar = (RelativeLayout) findViewById(com.bc.datalayer.R.id.title_bar);
        titleBar.setBackgroundResource(isNightMode ? com.bc.datalayer.R.color.dark_main_color : com.bc.datalayer.R.color.light_main_color);
        tabLayout = (TabLayout) findViewById(R.id.a70);
        tabLayout.setBackgroundColor(isNightMode ? getResources().getColor(com.bc.datalayer.R.color.dark_main_color) : getResources()
                .getColor(com.bc.datalayer.R.color.light_main_color));
        viewPager = (ViewPager) findViewById(R.id.ada);

        fragments.add(favoriteFragment);
        fragments.add(historyFragment);

        viewPager.setAdapter(new FavoritesPagerAdapter(this, getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new FavoritesPageListener(this));
        titleView = (TextView) findViewById(butterknife.R.id.title);
        titleView.setText(R.string.om);
        titleView.setTextColor(isNightMode ? getResources().getColor(com.bc.datalayer.R.color.dark_text_color) : getResources()
                .getColor(R.color.c3));

        backButton = (TextView) findViewById(com.bc.datalayer.R.id.back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new FavoritesBackListener(this));


        rightButton = (TextView) findViewById(com.bc.datalayer.R.id.title_right_button);
        rightButton.setTextColor(isNightMode ? getResources().getColor(com.bc.datalayer.R.color.dark_text_color) : getResources()
                .getColor(R.color.c3));

        rightButton.setText(R.string.nm);
        rightButton.setVisibility(View.VISIBLE);
        // Starts disabled; initSystemBars enables it when the current fragment's list is not
        // empty.
        rightButton.setEnabled(false);
        rightButton.setOnClickListener(new FavoritesRefreshListener(this));


        // The title and right-button colors are set again here, and these later calls decide the
        // colors shown.
        ThemeManager.getInstance().setViewBackground(findViewById(com.bc.datalayer.R.id.title_bar));
        getHelper().setBackgroundRes(findViewById(com.bc.datalayer.R.id.back), (isNightMode ? com.bc.datalayer.R.drawable.setting_back_night : com.bc.datalayer.R.drawable.setting_back));
        ((TextView) findViewById(butterknife.R.id.title)).setTextColor(getResources().getColor(ThemeManager.getInstance().pickDarkOrLight(com.bc.datalayer.R.color.white, com.bc.datalayer.R.color.dark_text_color)));
        ((TextView) findViewById(com.bc.datalayer.R.id.title_right_button)).setTextColor(getResources().getColor(ThemeManager.getInstance().pickDarkOrLight(com.bc.datalayer.R.color.white, com.bc.datalayer.R.color.dark_text_color)));

    }

    @Override
    public void onBackPressed() {
        // A true result means the fragment handled the press, so the activity stays open and only
        // the title bar is refreshed.
        if (fragments.get(viewPager.getCurrentItem()).onBackPressed()) {
            initSystemBars();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initView();


    }

    /**
     * The label follows clearSelection: R.string.pt when it returns true, otherwise R.string.nm.
     * The button is enabled only while the current list has items.
     */
    public void initSystemBars() {
        int currentItem = viewPager.getCurrentItem();
        FragmentFavoriteHistoryBase fragment = fragments.get(currentItem);
        if (fragment == null) {
            return;
        }
        if (fragment.clearSelection()) {
            rightButton.setText(R.string.pt);
        } else {
            rightButton.setText(R.string.nm);
        }
        rightButton.setEnabled(!fragment.isListEmpty());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
