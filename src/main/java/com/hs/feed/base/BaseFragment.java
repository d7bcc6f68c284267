package com.hs.feed.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base page of the feed, the fragment twin of BaseActivity (written from its callers ChannelFragment
 * and com.zalnenor CloverWebViewFragment): creates the presenter, inflates provideContentViewId()
 * and runs initView, initData and loadData in that order; the presenter is detached on destroy.
 */
public abstract class BaseFragment<T extends BasePresenter> extends Fragment {

    public T mPresenter;
    public View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created before the init hooks run, so they can use mPresenter.
        mPresenter = createPresenter();
        rootView = inflater.inflate(provideContentViewId(), container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        loadData();
    }

    public abstract int provideContentViewId();

    public abstract void initView(View view);

    public void initData() {
    }

    public abstract void loadData();

    public abstract T createPresenter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) mPresenter.detachView();
    }
}
