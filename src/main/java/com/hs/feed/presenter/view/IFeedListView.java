package com.hs.feed.presenter.view;

import com.hs.feed.model.entity.Channel;

import java.util.List;

/**
 * The view side of FeedListPresenter: receives the selected and unselected channel lists.
 */
public interface IFeedListView {

    void onInitChannelSuccess(List<Channel> selected, List<Channel> unselected);
}
