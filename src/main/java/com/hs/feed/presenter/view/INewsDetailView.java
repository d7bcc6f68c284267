package com.hs.feed.presenter.view;

import com.hs.feed.model.entity.NewsDetail;
import com.hs.feed.model.response.CommentResponse;

/**
 * The view side of NewsDetailPresenter: the article JSON and its comment pages.
 */
public interface INewsDetailView {

    void onGetNewsDetailSuccess(NewsDetail newsDetail);

    void onError();

    void onGetCommentSuccess(CommentResponse response);
}
