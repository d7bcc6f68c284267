package com.zalnenor.activities.details;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-alone screen of the feed's H5 app-details page (AdCacheManager starts it with the same
 * extras FeedListActivity hands to AppDetailsWebFragment): it only hosts that fragment. Written from
 * its caller.
 */
public class AppDetailsWebViewActivity extends FragmentActivity {

    private AppDetailsWebFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        int containerId = android.R.id.widget_frame;
        container.setId(containerId);
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        fragment = AppDetailsWebFragment.newInstance(getIntent());
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }
}
