/*
 * Hosts a WebViewDetailFragment, passing on the url, item, request, position, channel, title,
 * exp_ids and bid extras from its Intent. It also tags the fragment with this activity's name as
 * its source.
 */
package com.hs.feed.ui.activity;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hs.feed.base.BaseActivity;
import com.hs.feed.base.BasePresenter;
import com.hs.feed.lib.R;
import com.hs.feed.ui.fragment.WebViewDetailFragment;
import com.hs.uikit.statusbar.Eyes;

public class WebViewDetailActivity extends BaseActivity {
    @Override
    public int provideContentViewId() {
        return R.layout.feed_activity_feed_white;
    }

    @Override
    public void initView() {
        // A missing position defaults to -1. commitAllowingStateLoss lets the replace go ahead
        // even after state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer,
                WebViewDetailFragment.newInstance(getIntent().getStringExtra("url"),
                        getIntent().getStringExtra("item_id"),
                        getIntent().getStringExtra("req_id"),
                        getIntent().getIntExtra("position", -1),
                        getIntent().getStringExtra("channel"),
                        getIntent().getStringExtra("title"),
                        getIntent().getStringExtra("exp_ids"),
                        getIntent().getStringExtra("bid"),
                        "WebViewDetailActivity")).commitAllowingStateLoss();
        // Sizes the status-bar spacer view to the real status bar height so the content starts
        // below it.
        findViewById(R.id.feed_title_status_bar_height).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Eyes.getStatusBarHeight(getApplicationContext())));
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is used, so null is returned.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
