package com.hs.feed.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hs.feed.ui.FeedListView;

/**
 * The list page of the standalone feed screen (FeedListActivity, method 0): a full-screen
 * FeedListView (init(ctx, true)). FeedListActivity calls pause() when a detail, ad or channel page
 * covers it and resume() when it comes back; hiding and showing the fragment do the same.
 */
public class HomeFragment extends Fragment {

    public FeedListView mFeedListView;

    public HomeFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mFeedListView = new FeedListView(getActivity());
        mFeedListView.init(getActivity(), true);
        return mFeedListView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            pause();
        } else {
            resume();
        }
    }

    public void pause() {
        if (mFeedListView != null) {
            mFeedListView.pause();
        }
    }

    public void resume() {
        if (mFeedListView != null) {
            mFeedListView.resume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mFeedListView != null) {
            mFeedListView.destroy();
            mFeedListView = null;
        }
    }
}
