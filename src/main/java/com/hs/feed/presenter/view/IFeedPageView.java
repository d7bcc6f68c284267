package com.hs.feed.presenter.view;

import java.util.List;

/**
 * The view side of FeedPagePresenter: one channel's news list.
 */
public interface IFeedPageView<T> {

    void onGetNewsListSuccess(List<T> newsList, int index, int total, String tipInfo, String trigger);

    void onError(String msg, String trigger);

    void postRefresh(String channel, String trigger);
}
