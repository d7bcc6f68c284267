/*
 * Hosts the channel-editing screen. It inflates a white feed layout, puts a ChannelFragment built
 * from the launching intent's extras into the container, and sizes a spacer view to the status bar
 * height. Back runs the base handling, then finishes the activity.
 */
package com.hs.feed.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.hs.feed.base.BaseActivity;
import com.hs.feed.base.BasePresenter;
import com.hs.feed.lib.R;
import com.hs.uikit.statusbar.Eyes;

public class ChannelActivity extends BaseActivity {

    public ChannelFragment mChannelFragment;

    @Override
    public int provideContentViewId() {
        return R.layout.feed_activity_feed_white;
    }

    @Override
    public void initView() {
        super.initView();
        mChannelFragment = ChannelFragment.newInstance(getIntent());
        // commitAllowingStateLoss lets the replace go through even after state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, mChannelFragment).commitAllowingStateLoss();
        View statusBar = findViewById(R.id.feed_title_status_bar_height);
        // The spacer's height equals the system status bar height, so the fragment content starts
        // below it.
        statusBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Eyes.getStatusBarHeight(getApplicationContext())));

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mChannelFragment = null;
    }

}
