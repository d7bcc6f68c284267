/*
 * Shows a tab bar over a pager of four JokeFragment pages, or, through the second constructor,
 * only hosts a supplied view that also acts as the JokeController. initView inflates the layout,
 * wires the page listener, builds the fragments and adapter, links the tabs to the pager,
 * customises the first tab, may prompt on mobile data and finally applies the theme. darkMode is
 * static, so every instance shares it. Attaching registers the network receiver, while detaching,
 * hiding and onDestroy all funnel into onStop, which releases every video and unregisters that
 * receiver.
 */
package com.lornelio.browser.joke.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lornelio.browser.joke.adapter.JokeFragmentPagerAdapter;
import com.lornelio.browser.joke.fragment.JokeFragment;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import app.cloud.CloudManager;
import app.joke.detail.PlaybackLifecycle;
import app.joke.ad.JokeAdManager;
import app.base.browser.joke.controller.JokeController;
import app.base.browser.joke.dialog.JokeH5Dialog;
import app.joke.listener2.JokeLoadCallback;
import app.joke.listener2.JokeNetworkReceiver;
import app.joke.listener2.JokePageListener;
import app.joke.listener2.JokeRefreshClickListener;
import app.joke.listener2.JokeTabSelectedListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import app.res.browser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 内涵段子视图
 */
public class JokeView extends FrameLayout implements PlaybackLifecycle {
    public static final int TAB_ONE = 1;
    public static final int TAB_TWO = 2;
    public static final int TAB_THREE = 3;
    public static final int TAB_FOUR = 4;
    public static final int TAB_FIVE = 5;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public JokeFragmentPagerAdapter pagerAdapter = null;
    /**
     * Static: the last constructor or applyTheme call on any JokeView sets the value that all
     * instances read.
     */
    public static boolean darkMode;//是否暗模式

    /**
     * Cleared by showH5Dialog, so the mobile-data dialog appears at most once per instance.
     */
    public boolean firstShow = true;//是否首次进入(用于提示非wifi流量使用流量
    public boolean enabled = true;

    /**
     * Built around this view; registered in onAttachedToWindow and unregistered in onStop.
     */
    public BroadcastReceiver networkReceiver = new JokeNetworkReceiver(this);

    public List<JokeFragment> fragments = new ArrayList<>();

    public JokeController controller;

    public JokeView(Context context, boolean darkMode) {
        super(context);
        JokeView.darkMode = darkMode;
        JokeAdManager.init(context.getApplicationContext());
        initView();
    }

    /**
     * Wrapper mode inflates nothing and does not call JokeAdManager.init, so tabLayout and
     * viewPager stay null and fragments stays empty; refresh and dispatchIntent then only reach
     * the controller. The view must implement JokeController or the cast throws
     * ClassCastException.
     */
    public JokeView(Context context, boolean darkMode, View view) {
        super(context);
        JokeView.darkMode = darkMode;
        addView(view);
        controller = (JokeController) view;
    }

    /**
     * addTabItem这里稍微有些麻烦，自定义TabItem
     */
    private void addTabItem() {
        // Must run after setupFragments, because the tabs only exist once setupWithViewPager has
        // run; before that getTabAt(0) is null and the resulting exception is caught and printed.
        // The custom view copies tab 0's title, and the same text and view go to the selection
        // listener.
        try {
            final View selectedView = LayoutInflater.from(getContext()).inflate(R.layout.tablayout_selected, null);

            selectedView.setOnClickListener(new JokeRefreshClickListener(this));
            final TextView selectedText = selectedView.findViewById(R.id.tv_text);
            final TabLayout.Tab tabAt = tabLayout.getTabAt(0);
            selectedText.setText(tabAt.getText());
            tabAt.setCustomView(selectedView);

            //监听事件
            tabLayout.addOnTabSelectedListener(new JokeTabSelectedListener(this, selectedText, selectedView));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupFragments() {
        // The context must be an AppCompatActivity, since its support FragmentManager backs the
        // adapter.
        AppCompatActivity activity = (AppCompatActivity) getContext();
        JokeFragment listFragment = JokeFragment.newInstance(0, enabled);
        JokeFragment panel2 = JokeFragment.newInstance(1, enabled);
        JokeFragment panel3 = JokeFragment.newInstance(2, enabled);
        JokeFragment panel4 = JokeFragment.newInstance(3, enabled);

        // List order matches pager positions, which refresh and dispatchIntent rely on when they
        // index fragments by getCurrentItem.
        fragments.add(listFragment);
        fragments.add(panel2);
        fragments.add(panel3);
        fragments.add(panel4);

        pagerAdapter = new JokeFragmentPagerAdapter(getContext(), activity.getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initView() {
        inflate(getContext(), R.layout.joke_view, this);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(new JokePageListener(this));//页面改变监听器
        setupFragments();
        addTabItem();

        if (CommonUtil.isUsingMobileData(getContext().getApplicationContext())) {
            showH5Dialog();
        }
        // Called last so the four fragments are already in the list and each receives updateTheme.
        applyTheme(darkMode);
    }

    //显示H5提示(不是wifi情况)
    public void showH5Dialog() {
        // The cloud flag joke_h5 defaults to false when absent, which allows the dialog.
        boolean webJoke = CloudManager.getInstance().getBoolean("joke_h5", false);
        //第一次显示，并且配置不适用web模式
        if (firstShow && !webJoke) {
            firstShow = false;
            JokeH5Dialog dialog = new JokeH5Dialog(getContext(), new JokeLoadCallback(this));
            dialog.show();
        }
    }

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(networkReceiver, filter);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach registers once and the matching detach unregisters through onStop, so
        // attach/detach cycles do not stack registrations.
        registerNetworkReceiver();
    }

    @Override
    public void onDestroy() {
        // onStop runs first so videos are released and the receiver dropped before the controller
        // and ad manager are torn down.
        onStop();
        if (controller != null) controller.onDestroy();
        JokeAdManager.destroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onStop();
    }

    @Override
    public void onPause() {
        GSYVideoManager.onPause();
        if (controller != null) controller.onPause();
    }

    @Override
    public void onResume() {
        GSYVideoManager.onResume(false);
    }

    @Override
    public void onStop() {
        GSYVideoManager.releaseAllVideos();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it lets onStop run repeatedly, for example on hide, then detach,
        // then destroy.
        try {
            getContext().unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding stops playback and unregisters the receiver; becoming VISIBLE again restores
        // neither, only a new attach re-registers.
        if (visibility == INVISIBLE || visibility == GONE) {
            onStop();
        }
    }

    public void refresh() {
        if (fragments != null && viewPager != null) {
            //获取当前页面fragment
            JokeFragment fragment = fragments.get(viewPager.getCurrentItem());
            fragment.scrollToTopAndRefresh();
        }

        if (controller != null) controller.onRefresh();
    }

    public void applyTheme(boolean darkMode) {
        JokeView.darkMode = darkMode;
        setBackgroundResource(darkMode ? R.color.dark_main_color : R.color.light_main_color);
        if (tabLayout != null) tabLayout.setBackgroundResource(darkMode ? R.color.dark_main_color : R.color.light_main_color);
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).updateTheme();
        }
    }

    @Override
    public boolean onBackPressed() {
        // True when GSYVideoManager left full-screen playback, meaning the back press was
        // consumed.
        return GSYVideoManager.backFromWindowFull(getContext());
    }

    //保留对intent进行自定义处理接口
    public void dispatchIntent(Intent intent) {
        if (fragments != null && viewPager != null) {
            //获取当前页面fragment
            JokeFragment fragment = fragments.get(viewPager.getCurrentItem());
            fragment.updateItemFromIntent(intent);
        }
    }
}
