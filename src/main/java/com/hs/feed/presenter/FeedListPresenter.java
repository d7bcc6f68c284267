/*
 * Asks the feed API for the selected and unselected channel lists and passes them to the attached
 * view. ChannelListener has one callback for locally stored channels and one for network channels.
 * Both forward to the same onInitChannelSuccess, so if both fire, the view receives two calls and
 * the later one must replace the first.
 */
package com.hs.feed.presenter;

import com.github.library.KLog;
import com.hs.feed.api.ChannelListener;
import com.hs.feed.base.BasePresenter;
import com.hs.feed.loader.BcFeed;
import com.hs.feed.model.entity.Channel;
import com.hs.feed.presenter.view.IFeedListView;

import java.util.List;

public class FeedListPresenter extends BasePresenter<IFeedListView> {

    public static final String TAG = "FeedListPresenter";

    public IFeedListView mIFeedListView;

    public FeedListPresenter(IFeedListView mView) {
        super(mView);
        mIFeedListView = mView;
    }


    /**
     * Any Throwable raised by the call to getChannels is logged and dropped, and the view gets no
     * callback for it.
     */
    public void initChannelData() {
        try {
            BcFeed.getFeedApi().getChannels(new ChannelListener() {
                @Override
                public void onGetChannelLocal(List<Channel> selects, List<Channel> unselects) {
                    // Checked on each callback because the listener may run after the view
                    // reference has changed.
                    if (mIFeedListView != null) {
                        mIFeedListView.onInitChannelSuccess(selects, unselects);
                    }
                }

                @Override
                public void onGetChannelNet(List<Channel> selects, List<Channel> unselects) {
                    if (mIFeedListView != null) {
                        mIFeedListView.onInitChannelSuccess(selects, unselects);
                    }
                }
            });
        } catch (Throwable e) {
            KLog.e("initChannelData", e);
        }
    }

}
