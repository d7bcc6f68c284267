package com.lornelio.browser.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bc.datalayer.Injection;
import com.lornelio.browser.adapter.QuYingAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.browser.ui.QuYingLoadListener;
import app.browser.ui.QuYingObserver;
import app.browser.ui.QuYingRefreshCallback;
import app.device2.OnItemActionListener;

/**
 * The video-site page, shown by BrowserView in place of a web page: groups of video sites
 * (QuYingAdapter) in a pull-to-refresh list. It shows the bundled list (asset
 * qu_ying_site.json) at once, then asks the server (DataManager.getQuying) and shows its list
 * when it has one; a pull refreshes from the server again.
 * Guess: setActionListener is the host's hook for opening a site (the host is not written yet).
 */
public class QuYingView extends FrameLayout {

    public ContentView contentView;
    public QuYingAdapter adapter;

    public QuYingView(Context context) {
        super(context);
        contentView = new ContentView(context);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new QuYingAdapter(context);
        recyclerView.setAdapter(adapter);
        contentView.refreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentView.refreshLayout.setOnRefreshListener(new QuYingRefreshCallback(this));
        contentView.refreshLayout.setOnLoadMoreListener(new QuYingLoadListener(this));
        contentView.refreshLayout.setEnableLoadMore(false);
        adapter.loadSites();
        getQuYingDatas();
    }

    public static ContentView getContentView(QuYingView view) {
        return view.contentView;
    }

    public static QuYingAdapter getAdapter(QuYingView view) {
        return view.adapter;
    }

    public void setActionListener(OnItemActionListener actionListener) {
        adapter.setListener(actionListener);
    }

    public void getQuYingDatas() {
        Injection.providerDataManager().getQuying()
                .subscribeOn(Injection.provideSchedulerProvider().io())
                .observeOn(Injection.provideSchedulerProvider().ui())
                .subscribe(new QuYingObserver(this));
    }

    /**
     * The refreshable list with a loading spinner over it while the first request runs.
     */
    public static class ContentView extends FrameLayout {
        public final SmartRefreshLayout refreshLayout;
        public final ProgressBar loadingView;

        public ContentView(Context context) {
            super(context);
            refreshLayout = new SmartRefreshLayout(context);
            addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            loadingView = new ProgressBar(context);
            addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        public void setRefreshing(boolean refreshing) {
            if (!refreshing) {
                refreshLayout.finishRefresh();
            }
        }

        public void hideLoading() {
            loadingView.setVisibility(View.GONE);
        }
    }
}
