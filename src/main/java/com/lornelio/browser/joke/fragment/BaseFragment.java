/*
 * Tracks whether a fragment is shown to the user and turns ViewPager visibility hints into two
 * hooks: onFragmentFirstVisible, run once per instance, and onFragmentVisibleChange. A hint that
 * arrives before the view exists is only stored by the base class; onViewCreated then replays it
 * from getUserVisibleHint. Subclasses override the hooks and must call super.onViewCreated so
 * rootView gets set.
 */
package com.lornelio.browser.joke.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import android.support.annotation.Nullable;

public abstract class BaseFragment extends Fragment {

    public boolean needFirstVisible;
    public boolean fragmentVisible;
    public View rootView;
    public boolean reuseCachedView;
    public static final String TAG = "BaseFragment";

    /**
     * Run from both onCreate and onDestroy, so a reused instance starts again with the
     * first-visible hook pending.
     */
    private void resetState() {
        needFirstVisible = true;
        fragmentVisible = false;
        rootView = null;
        reuseCachedView = true;
    }

    public boolean isFragmentVisible() {
        return fragmentVisible;
    }

    public void onFragmentFirstVisible() {

    }

    public void onFragmentVisibleChange(boolean isVisible) {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Only the first view is kept; rootView is not cleared in onDestroyView, so a later view
        // skips this block and the first-visible hook does not run again.
        if (null == rootView) {
            rootView = view;
            if (getUserVisibleHint()) {
                if (needFirstVisible) {
                    onFragmentFirstVisible();
                    needFirstVisible = false;
                }
                onFragmentVisibleChange(true);
                fragmentVisible = true;
            }
        }
        // With reuseCachedView true, the default, the stored first view is passed on instead of
        // the new one.
        super.onViewCreated(reuseCachedView ? rootView : view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (null == rootView) {
            return;
        }
        if (needFirstVisible && isVisibleToUser) {
            onFragmentFirstVisible();
            needFirstVisible = false;
        }
        if (isVisibleToUser) {
            onFragmentVisibleChange(true);
            fragmentVisible = true;
            return;
        }
        // The hidden callback fires only on a change from visible, so repeated false hints stay
        // silent.
        if (fragmentVisible) {
            fragmentVisible = false;
            onFragmentVisibleChange(false);
        }

    }

    public void reuseView(boolean reuserView) {
        reuseCachedView = reuserView;
    }


}
