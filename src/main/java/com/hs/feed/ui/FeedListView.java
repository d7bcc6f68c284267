/*
 * Hosts a channel tab strip above a swipeable pager of feed pages, with a button that opens a
 * channel editing screen. The host calls init, which creates the presenter, registers this view on
 * the default EventBus and asks for channel data. The presenter answers through
 * onInitChannelSuccess, whose first non-empty answer builds the adapter and wires every listener.
 * Tab taps, page swipes and channel edits are turned into TabSelectEvent, TabRefreshEvent and
 * ScrollToTopEvent posts plus report calls, while edits made on the channel screen return as
 * TabEditEvent. On-screen visibility is tracked through the shared MemUtils list-show flag, which
 * starts a timer on show and reports the elapsed time on hide.
 */
package com.hs.feed.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.github.colortrackview.ColorTrackTabLayout;
import com.github.library.KLog;
import com.hs.feed.api.OnFeedEventListener;
import com.hs.feed.lib.R;
import com.hs.feed.listener.OnChannelListener;
import com.hs.feed.loader.BcFeed;
import com.hs.feed.model.entity.AdCreator;
import com.hs.feed.model.entity.BCNews;
import com.hs.feed.model.entity.Channel;
import com.hs.feed.model.event.ActivePvEvent;
import com.hs.feed.model.event.FeedListEvent;
import com.hs.feed.model.event.ScrollToTopEvent;
import com.hs.feed.model.event.TabEditEvent;
import com.hs.feed.model.event.TabRefreshEvent;
import com.hs.feed.model.event.TabSelectEvent;
import com.hs.feed.presenter.FeedListPresenter;
import com.hs.feed.presenter.view.IFeedListView;
import com.hs.feed.ui.activity.ChannelActivity;
import com.hs.feed.utils.BCNewsReportHelper;
import com.hs.feed.utils.GlideUtils;
import com.hs.feed.utils.MemUtils;
import com.hs.feed.utils.PreUtils;
import com.hs.feed.utils.ThemeUtils;
import com.hs.feed.utils.Threadable;
import com.hs.feed.utils.UIUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tab position i is read everywhere as mSelectedChannels.get(i), and the adapter is built with
 * this same list object. Both channel lists are only cleared and refilled in this class, never
 * reassigned, so the adapter and the listeners keep seeing the current contents.
 */
public class FeedListView extends FrameLayout implements OnChannelListener, IFeedListView {
    public Context mContext;

    public View rootView;
    public CustomViewPager mVpContent;
    public ImageView ivAddChannel;
    public ColorTrackTabLayout mTabChannel;
    public FeedListPresenter mFeedListPresenter;
    public FeedPagerAdapter mChannelPagerAdapter;
    /**
     * Channels shown as tabs, in tab order. Edits, moves and presenter callbacks all change this
     * list in place.
     */
    public List<Channel> mSelectedChannels = new ArrayList<>();
    /**
     * Channels the user has not picked. They are only passed to the channel screen and moved by
     * the editing callbacks.
     */
    public List<Channel> mUnSelectedChannels = new ArrayList<>();
    public View tabDivider;
    /**
     * Set by the first init call and never reset, so later init calls do nothing, even after
     * destroy.
     */
    public boolean isInit = false;

    /**
     * Position of the current channel that onEditEvent finds. It is a field so the delayed
     * runnable there reads it; -1 means the channel was not found.
     */
    public int index = 0;
    /**
     * Reused as the output rectangle for getGlobalVisibleRect in the visibility checks.
     */
    public Rect rect = new Rect();
    /**
     * Start time of the current visible period. feedListViewHide subtracts it from the current
     * time to get the reported duration.
     */
    public long startShowTime;
    private ViewTreeObserver.OnScrollChangedListener mScrollChangedListener;
    /**
     * Channel code of the last tab handled by the tab listener. It is empty until the first
     * selection and tells a repeat tap apart from a switch to another channel.
     */
    public String lastChannel;

    public FeedListView(Context context) {
        this(context, null);
    }

    public FeedListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only inflates and finds views here. Channel data and listeners wait for init, so the
        // view can be built by a layout inflater before any data exists.
        initView(context);

        KLog.i("FeedListView create obj:" + this.hashCode());
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout inside this FrameLayout and returns
        // this view, so rootView refers to this object.
        rootView = LayoutInflater.from(context).inflate(R.layout.feed_fragment_home, this);
        // Sets the memory category on the process-wide Glide instance, which lowers cache limits
        // for every Glide user in the app, not just this view.
        Glide.get(context).setMemoryCategory(MemoryCategory.LOW);
        mVpContent = (CustomViewPager) rootView.findViewById(R.id.vp_content);
        ivAddChannel = (ImageView) rootView.findViewById(R.id.iv_operation);
        mTabChannel = (ColorTrackTabLayout) rootView.findViewById(R.id.tab_channel);
        tabDivider = rootView.findViewById(R.id.tab_divider);
        tabDivider.setBackgroundColor(ThemeUtils.colorDivider);
    }

    /**
     * The order matters: the context is stored before the presenter is created, and EventBus
     * registration happens before channel data is requested.
     */
    private void initData(Context context) {
        mContext = context;
        MemUtils.activePv = false;
        mFeedListPresenter = new FeedListPresenter(this);
        registerEventBus(this);
        mFeedListPresenter.initChannelData();
    }

    /**
     * EventBus throws if the same subscriber registers twice, so registration is checked first.
     * Any throwable is logged and swallowed, and the view keeps working without events.
     */
    private void registerEventBus(Object subscribe) {
        try {
            if (!isEventBusRegisted(subscribe)) {
                EventBus.getDefault().register(subscribe);
            }
        } catch (Throwable throwable) {
            KLog.e("registerEventBus " + (throwable != null ? throwable.getLocalizedMessage() : " throwable is null"));
        }
    }

    /**
     * Unregisters only when registered, so destroy can be called more than once without error.
     */
    private void unregisterEventBus(Object object) {
        try {
            if (isEventBusRegisted(object)) {
                EventBus.getDefault().unregister(object);
            }
        } catch (Throwable throwable) {
            KLog.e("unregisterEventBus " + (throwable != null ? throwable.getLocalizedMessage() : " throwable is null"));
        }
    }

    private boolean isEventBusRegisted(Object subscribe) {
        return EventBus.getDefault().isRegistered(subscribe);
    }

    /**
     * Runs once per view: the adapter doubles as the done flag. onInitChannelSuccess calls it only
     * after the selected list has been filled.
     */
    private void initListener() {
        if (mChannelPagerAdapter != null) {
            return;
        }

        mChannelPagerAdapter = new FeedPagerAdapter(mSelectedChannels);
        mVpContent.setAdapter(mChannelPagerAdapter);

        // Keeps one page on each side of the current page alive.
        mVpContent.setOffscreenPageLimit(1);
        mTabChannel.setTabPaddingLeftAndRight(UIUtils.dip2Px(10), UIUtils.dip2Px(10));
        mTabChannel.setupWithViewPager(mVpContent);
        // Posted so it runs after layout, when measured widths exist. The strip is the tab
        // layout's first child, and its minimum width is increased by the add button's width to
        // give extra scroll room.
        mTabChannel.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ViewGroup slidingTabStrip = (ViewGroup) mTabChannel.getChildAt(0);
                    slidingTabStrip.setMinimumWidth(slidingTabStrip.getMeasuredWidth() + ivAddChannel.getMeasuredWidth());
                } catch (Throwable throwable) {
                    KLog.e("initListener ", throwable);
                }
            }
        });

        // A height of zero hides the selection underline; only the tab colours mark the selected
        // channel.
        mTabChannel.setSelectedTabIndicatorHeight(0);

        mVpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                KLog.i("onPageSelected pos:" + position);
                // Maps the pager position to its channel. The select event is posted with the
                // trigger "click_chanel" for subscribers, which include this view's own
                // onSelectEvent.
                String channelCode = mSelectedChannels.get(position).channelCode;
                postTabSelectEvent(channelCode, "click_chanel");

                BCNewsReportHelper.getInstance().reportAction("12", "", "", MemUtils.getExp_ids(), "", channelCode, 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mTabChannel.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Positions past the end of the list are ignored, and lastChannel is left
                // unchanged for them.
                if (mSelectedChannels.size() > position) {
                    String channelCode = mSelectedChannels.get(position).channelCode;

                    if (!TextUtils.isEmpty(channelCode)
                            && !TextUtils.isEmpty(lastChannel)
                            && channelCode.equals(lastChannel)) {

                        KLog.i("onTabSelected last equal cur " + tab.getPosition() + "lastChannel:" + lastChannel + " channelCode:" + channelCode);

                        TabRefreshEvent event = new TabRefreshEvent();
                        event.setChannelCode(channelCode);
                        event.setTrigger("click_cur_chanel");
                        EventBus.getDefault().post(event);

                        BCNewsReportHelper.getInstance().onTabReselected(channelCode);
                    } else if (!TextUtils.isEmpty(lastChannel)) {
                        BCNewsReportHelper.getInstance().onTabSelected(channelCode);

                        KLog.i("onTabSelected last not equal cur" + tab.getPosition() + "lastChannel:" + lastChannel + " channelCode:" + channelCode);
                    } else if (TextUtils.isEmpty(lastChannel) && !"all".equals(channelCode)) {
                        BCNewsReportHelper.getInstance().onTabSelected(channelCode);
                    } else {
                        KLog.i("onTabSelected else: " + tab.getPosition() + "lastChannel:" + lastChannel + " channelCode:" + channelCode);
                    }

                    // Recorded for every in-range selection, so the next callback compares against
                    // it.
                    lastChannel = channelCode;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // TabLayout calls this when the already selected tab is tapped again. It always asks
            // that channel's page to refresh and records the channel as last.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                KLog.i("onTabReselected" + tab.getPosition());
                int position = tab.getPosition();
                String channelCode = mSelectedChannels.get(position).channelCode;

                TabRefreshEvent event = new TabRefreshEvent();
                event.setChannelCode(channelCode);
                event.setTrigger("click_cur_chanel");
                EventBus.getDefault().post(event);

                BCNewsReportHelper.getInstance().onTabReselected(channelCode);
                lastChannel = channelCode;
            }
        });

        // Passes copies of both lists and the current channel to the channel screen through a
        // Bundle; the lists are ArrayLists, so the Serializable casts hold. If no tab is selected,
        // get throws, the throwable is logged and no screen opens.
        ivAddChannel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(mContext, ChannelActivity.class);
                    Bundle dataPayload = new Bundle();
                    dataPayload.putSerializable("dataSelected", (Serializable) mSelectedChannels);
                    dataPayload.putSerializable("dataUnselected", (Serializable) mUnSelectedChannels);
                    dataPayload.putSerializable("datacurrent", (Serializable) mSelectedChannels.get(mTabChannel.getSelectedTabPosition()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(dataPayload);
                    // When the host is the only activity, the intent is handed over in a
                    // FeedListEvent so a subscriber starts it. Otherwise it is started directly
                    // from this view's context.
                    if (MemUtils.isOnlyActivty()) {
                        FeedListEvent event = new FeedListEvent();
                        event.setIntent(intent);
                        event.setMethod(FeedListEvent.METHOD_START_CHANNEL_AC);
                        EventBus.getDefault().post(event);
                    } else {
                        UIUtils.startActivity(mContext, intent);
                    }
                } catch (Throwable throwable) {
                    KLog.i("ivAddChannel onClickListener error", throwable);
                }
            }
        });

        // Applies the saved theme now that the adapter exists. setNightMode also writes the flag
        // back unchanged.
        setNightMode(PreUtils.getBoolean("k_night_mode", false));
        rect = new Rect();

        // Any scroll in this window's view tree recomputes visibility. The listener is kept so
        // destroy can remove it.
        mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                compVisibility();
            }
        };
        getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);

        // Applies the current theme to the newly created pages.
        mChannelPagerAdapter.changeTheme();
    }

    /**
     * update selected channels once selected list have changed
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditEvent(TabEditEvent event) {

        try {
            // Captured before the list is replaced so the delayed step can tell whether the edit
            // removed channels.
            final int lastSize = mSelectedChannels.size();
            mSelectedChannels.clear();
            mSelectedChannels.addAll(event.getSelects());

            mUnSelectedChannels.clear();
            mUnSelectedChannels.addAll(event.getUnselects());

            mChannelPagerAdapter.notifyDataSetChanged();
            index = -1;
            for (int i = 0; i < mSelectedChannels.size(); i++) {
                // Channel codes are compared ignoring case. The first match wins.
                if (mSelectedChannels.get(i).channelCode.equalsIgnoreCase(event.getCurrent().channelCode)) {
                    index = i;
                    break;
                }

            }

            if (index > -1) {
                // Deferred 100 ms, after the notifyDataSetChanged above, so tab and page selection
                // run once the new list is applied.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The tab layout's current position before reselection is compared
                            // with the new index of the same channel.
                            int lastIndex = mTabChannel.getCurrentItem();
                            KLog.d("setCurrentItem, index: " + index + " lastIndex:" + lastIndex);

                            if (lastIndex == index) {//设置一遍内容
                                //如果是最后一个，并且之前的大于index
                                if (index == mSelectedChannels.size() - 1 && lastSize > mSelectedChannels.size()) {
                                    mTabChannel.setCurrentItem(index);
                                    mVpContent.setCurrentItem(index, false);
                                } else {
                                    //send select event again for the current tab
                                    String channelCode = mSelectedChannels.get(lastIndex).channelCode;
                                    postTabSelectEvent(channelCode, "click_chanel");

                                    BCNewsReportHelper.getInstance().onTabSelected(channelCode);
                                }
                            } else {
                                // The channel's position moved, so the tab strip and the pager
                                // jump to it without animation.
                                mTabChannel.setCurrentItem(index);
                                mVpContent.setCurrentItem(index, false);
                            }
                        } catch (Throwable throwable) {
                            KLog.e("onEditEvent", throwable);
                        }
                    }
                }, 100);
            }

            //测量刷新长度
            ViewGroup slidingTabStrip = (ViewGroup) mTabChannel.getChildAt(0);
            // Clearing the old minimum first keeps it from inflating the new measurement.
            // measure(0, 0) uses unspecified specs, so the strip reports the full width of its
            // tabs before the button's width is added.
            slidingTabStrip.setMinimumWidth(0);
            slidingTabStrip.measure(0, 0);
            slidingTabStrip.setMinimumWidth(slidingTabStrip.getMeasuredWidth() + ivAddChannel.getMeasuredWidth());

        } catch (Throwable throwable) {
            KLog.e("onEditEvent", throwable);
        }
    }

    /**
     * turn to the selected fragment
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectEvent(TabSelectEvent event) {
        // Selects the first tab whose code matches, ignoring case. An unknown code leaves the
        // selection unchanged.
        try {
            for (int i = 0; i < mSelectedChannels.size(); i++) {
                if (mSelectedChannels.get(i).channelCode.equalsIgnoreCase(event.getChannelCode())) {
                    mTabChannel.setCurrentItem(i);
                    break;
                }

            }
        } catch (Throwable throwable) {
            KLog.e("onSelectEvent", throwable);
        }
    }

    @Override
    public void onInitChannelSuccess(List<Channel> selected, List<Channel> unselected) {
        // A null or empty selected list is ignored and the current channels stay. The first
        // non-empty answer builds the adapter; later answers refill the lists and notify it.
        if (selected != null && selected.size() > 0) {
            if (mChannelPagerAdapter == null) {
                mSelectedChannels.clear();
                mSelectedChannels.addAll(selected);

                mUnSelectedChannels.clear();
                mUnSelectedChannels.addAll(unselected);

                initListener();
            } else {
                mSelectedChannels.clear();
                mSelectedChannels.addAll(selected);

                mUnSelectedChannels.clear();
                mUnSelectedChannels.addAll(unselected);

                if (mChannelPagerAdapter != null) {
                    mChannelPagerAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Removes the item, then inserts it at the new index. Example: [a,b,c,d] moving 0 to 2 gives
     * [b,c,d], then [b,c,a,d].
     */
    private void listMove(List arrayList, int oldPosition, int newPosition) {
        Object o = arrayList.get(oldPosition);
        arrayList.remove(oldPosition);
        arrayList.add(newPosition, o);
    }

    @Override
    public void onItemMove(int oldPosition, int newPosition) {
        listMove(mSelectedChannels, oldPosition, newPosition);
    }

    @Override
    public void onMoveToMyChannel(int starPos, int endPos) {
        // Moves a channel from the unselected list at starPos into the tabs at endPos, then
        // rebuilds the pages.
        Channel channel = mUnSelectedChannels.remove(starPos);
        mSelectedChannels.add(endPos, channel);
        mChannelPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMoveToOtherChannel(int starPos, int endPos) {
        // Reverse move: the tab at starPos goes into the unselected list at endPos.
        Channel channel = mSelectedChannels.remove(starPos);
        mUnSelectedChannels.add(endPos, channel);
        mChannelPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Opens an article detail screen from plain strings. All five must be non-empty or the call
     * only logs.
     */
    public void startDetailActivity(String title, String article_url, String item_id, String req_id, String channel) {
        try {
            if (TextUtils.isEmpty(title)
                    || TextUtils.isEmpty(article_url)
                    || TextUtils.isEmpty(item_id)
                    || TextUtils.isEmpty(req_id)
                    || TextUtils.isEmpty(channel)) {
                KLog.e("startDetailActivity param error");
                return;
            }
            BCNews bcNews = new BCNews();
            bcNews.article_url = article_url;
            bcNews.title = title;
            bcNews.item_id = item_id;
            bcNews.channel = channel;
            bcNews.req_id = req_id;
            // The request id fills both req_id and bid on the item; -1 is passed as its position.
            bcNews.bid = req_id;
            BcFeed.getFeedApi().startNewsActivity(mContext, bcNews, channel, -1, Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Throwable throwable) {
            KLog.e("startDetailActivity", throwable);

        }
    }

    /**
     * Returns the code of the pager's current page. If the pager is missing it uses the first
     * channel, and "all" is the last fallback. Example: with 3 channels and pager position 5, the
     * result is "all".
     */
    public String getCurrentChannelCode() {
        ViewPager vpContent = FeedListView.this.mVpContent;
        if (null == vpContent) {
            if (mSelectedChannels != null && mSelectedChannels.size() > 0) {
                return mSelectedChannels.get(0).channelCode;
            }

            return "all";
        }

        int position = vpContent.getCurrentItem();
        if (mSelectedChannels != null && mSelectedChannels.size() > position) {
            return mSelectedChannels.get(position).channelCode;
        }

        return "all";
    }

    /**
     * store the night mode flag and switch between day and night theme
     */
    public void setNightMode(boolean mode) {
        // The flag is saved before the theme is applied, so the next setup reads the same mode
        // back.
        PreUtils.putBoolean("k_night_mode", mode);
        if (mode) {
            // true maps to theme 1 and false to theme 0.
            changeTheme(1);
        } else {
            changeTheme(0);
        }
    }

    private void changeTheme(int mode) {
        // The global theme is set first because the lines below read the colours it selects from
        // ThemeUtils.
        ThemeUtils.setTheme(mode);
        mTabChannel.changeTheme();
        ivAddChannel.setBackgroundColor(ThemeUtils.colorBg);
        tabDivider.setBackgroundColor(ThemeUtils.colorDivider);
        if (mChannelPagerAdapter != null) {
            mChannelPagerAdapter.changeTheme();
        }
    }

    /**
     * set full screen
     */
    public void setScreenMode(boolean value) {
        // Stores the flag in shared memory, then posts an ActivePvEvent so subscribers re-evaluate
        // with the new mode.
        MemUtils.isFullScreen = value;
        ActivePvEvent activePvEvent = new ActivePvEvent();
        EventBus.getDefault().post(activePvEvent);
    }

    /**
     * Wraps a channel code and trigger in a TabSelectEvent. A failed post is logged, not thrown.
     */
    private void postTabSelectEvent(String channelCode, String trigger) {
        try {
            TabSelectEvent selectEvent = new TabSelectEvent();
            selectEvent.setChannelCode(channelCode);
            selectEvent.setTrigger(trigger);
            EventBus.getDefault().post(selectEvent);
        } catch (Throwable throwable) {
            KLog.e("postTabSelectEvent channelCode:" + channelCode + " trigger:" + trigger, throwable);
        }
    }

    /**
     * Asks the page of the selected tab to scroll to the top. If the tab strip is gone (after
     * destroy) or the list does not cover the position, it only logs.
     */
    public void scrollToTop() {
        ColorTrackTabLayout tablayout = mTabChannel;
        if (tablayout != null) {
            int position = tablayout.getSelectedTabPosition();
            String channelCode = null;

            if (mSelectedChannels != null && !mSelectedChannels.isEmpty() && mSelectedChannels.size() > position) {
                channelCode = mSelectedChannels.get(position).channelCode;
            } else {
                KLog.e("scrollToTop mSelectedChannels : " + (mSelectedChannels != null ? mSelectedChannels.size() : "") + " position: " + position);
                return;
            }

            ScrollToTopEvent event = new ScrollToTopEvent();
            event.setChannelCode(channelCode);
            EventBus.getDefault().post(event);
        } else {
            KLog.e("scrollToTop mTabChannel is empty!");
        }
    }

    /**
     * allow pull refresh animation
     */
    public void enablePullRefreshAnimation() {
        // Sets a shared MemUtils flag, so it affects every reader of that flag, not just this
        // view.
        MemUtils.mRefreshAnimationSwtich = true;
    }

    /**
     * disallow pull refresh animation
     */
    public void disablePullRefreshAnimation() {
        MemUtils.mRefreshAnimationSwtich = false;
    }


    public void setTabVisibility(boolean visibility) {
        // GONE also removes the tab container from layout, so the pager can use the freed space. A
        // missing container is ignored.
        View tabLayout = findViewById(R.id.tab_channel_layout);
        if (tabLayout != null) {
            if (visibility)
                tabLayout.setVisibility(VISIBLE);
            else
                tabLayout.setVisibility(GONE);
        }
    }

    /**
     * Same channel lookup as scrollToTop, but posts a TabRefreshEvent carrying the caller's
     * trigger.
     */
    public void pullRefresh(String trigger) {
        ColorTrackTabLayout tablayout = mTabChannel;
        if (tablayout != null) {
            int position = tablayout.getSelectedTabPosition();
            String channelCode = null;

            if (mSelectedChannels != null && !mSelectedChannels.isEmpty() && mSelectedChannels.size() > position) {
                channelCode = mSelectedChannels.get(position).channelCode;
            } else {
                KLog.e("pullRefresh mSelectedChannels : " + (mSelectedChannels != null ? mSelectedChannels.size() : "") + " position: " + position);
                return;
            }

            TabRefreshEvent event = new TabRefreshEvent();
            event.setTrigger(trigger);
            event.setChannelCode(channelCode);
            EventBus.getDefault().post(event);
        } else {
            KLog.e("pullRefresh mTabChannel is empty!");
        }
    }

    private boolean viewIsPartiallyHiddenTop(Rect scrollBounds) {
        // In local coordinates a top above zero means rows at the top are clipped.
        return scrollBounds.top > 0;
    }

    private boolean viewIsPartiallyHiddenBottom(Rect scrollBounds, int viewHeight) {
        // A bottom between 0 and the height means rows at the bottom are clipped.
        return scrollBounds.bottom > 0 && scrollBounds.bottom < viewHeight;
    }

    /**
     * Percentage of this view's height that is visible, using integer division. Example: height
     * 400 with a visible top of 100 gives (400 - 100) * 100 / 400 = 75. A visible bottom of 300
     * gives 300 * 100 / 400 = 75.
     */
    private int getVisibilityPercents(View currentView) {
        Rect viewRect = new Rect();

        if (!currentView.getLocalVisibleRect(viewRect)) {
            // view is not visible
            return 0;
        }

        int percents = 100;
        final int height = currentView.getHeight();

        // A zero height returns 0, which avoids dividing by zero below.
        if (height == 0) {
            return 0;
        }

        if (viewIsPartiallyHiddenTop(viewRect)) {
            // view is partially hidden behind the top edge
            percents = (height - viewRect.top) * 100 / height;
        } else if (viewIsPartiallyHiddenBottom(viewRect, height)) {
            percents = viewRect.bottom * 100 / height;
        }

        KLog.d("getVisibilityPercents, top::" + viewRect.top + " bottom:" + viewRect.bottom + " height:" + viewRect.height() + " height: " + height + " percent: " + percents + " rect: " + viewRect);
        return percents;
    }

    public void init(Context context, boolean isFullScreen) {
        // One-shot: later calls return at once.
        if (isInit) return;
        isInit = true;
        // Clearing the shared flag makes the next show count as a new visible period.
        MemUtils.setIsListShow(false);
        startShowTime = System.currentTimeMillis();
        MemUtils.isFullScreen = isFullScreen;
        initData(context);
        KLog.i("FeedListView init " + hashCode());
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // On becoming visible, shows only if the view is on screen and more than the configured
        // show rate is visible. INVISIBLE or GONE always ends the visible period.
        if (visibility == View.VISIBLE) {
            boolean cover = this.getGlobalVisibleRect(rect);
            KLog.i("onWindowVisibilityChanged cover:" + cover + " rect:" + rect);
            if (cover) {
                int visiblePercent = getVisibilityPercents(this);
                if (visiblePercent > MemUtils.getShowRate()) {
                    feedListViewShow();
                }
            }
        } else if (View.INVISIBLE == visibility || View.GONE == visibility) {
            KLog.i("onWindowVisibilityChanged feedListViewHide, rect:" + rect);
            feedListViewHide();
        }
    }


    /**
     * Same test on every scroll, but off screen means hide. On screen below the rate changes
     * nothing.
     */
    private void compVisibility() {
        final boolean cover = this.getGlobalVisibleRect(rect);
        if (cover) {
            int visiblePercent = getVisibilityPercents(this);
            if (visiblePercent > MemUtils.getShowRate()) {

                feedListViewShow();
            }
        } else {
            feedListViewHide();
        }
    }

    /**
     * feedListView show
     */
    private void feedListViewShow() {
        KLog.i("feedListViewShow " + MemUtils.isIsListShow());

        // Acts only on a change from hidden to shown, so repeated scroll callbacks do not report
        // again. It restarts the timer, reports the pages as shown and re-sends the current
        // channel with the trigger "resume".
        if (!MemUtils.isIsListShow()) {
            MemUtils.setIsListShow(true);
            startShowTime = System.currentTimeMillis();

            if (mChannelPagerAdapter != null) {
                mChannelPagerAdapter.reportShow();
            }

            postTabSelectEvent(getCurrentChannelCode(), "resume");
        }
    }

    private void feedListViewHide() {
        KLog.i("feedListViewHide " + MemUtils.isIsListShow());

        // Acts only on a change from shown to hidden and reports the elapsed milliseconds.
        // Example: shown at 1000 and hidden at 4500 gives 3500.
        if (MemUtils.isIsListShow()) {
            MemUtils.setIsListShow(false);
            BCNewsReportHelper.getInstance().reportAction("47", "", "", MemUtils.getExp_ids(), "", "", System.currentTimeMillis() - startShowTime);
        }
    }

    /**
     * On ImageView and BusinessFeed Click
     */
    public void feedtabClick() {
        // Waits 2000 ms, then reports the tab click only if the list counts as shown at that
        // point.
        postDelayed(new Threadable("feedtabClick") {
            @Override
            public void doFire() {
                if (MemUtils.isIsListShow()) {
                    KLog.i("feedtabClick list show, report feed click");
                    BCNewsReportHelper.getInstance().reportActivePv("feed_tab_click", "all", null);

                } else {
                    KLog.i("feedtabClick list not show");
                }
            }
        }, 2000);
    }

    public void pause() {
        KLog.i("FeedListView pause obj: " + this.hashCode());
        // Ends the visible period and sends its duration report.
        feedListViewHide();
    }


    public void resume() {
        KLog.i("FeedListView resume obj: " + this.hashCode());
        // Starts a new visible period only if one is not already running.
        feedListViewShow();
    }

    public void destroy() {
        try {
            KLog.i("FeedListView destroy obj: " + this.hashCode());

            // Unregisters first so no event arrives while the fields below are cleared.
            unregisterEventBus(this);
            if (mScrollChangedListener != null) {
                // The listener is removed from this view's current tree observer and cleared, so a
                // second destroy skips this step.
                getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
                mScrollChangedListener = null;
            }
            if (mChannelPagerAdapter != null) {
                mChannelPagerAdapter.destroy();
            }

            // Empties the pager after the adapter has released its pages.
            mVpContent.removeAllViews();
            GlideUtils.clearMemory(getContext());
            BCNewsReportHelper.getInstance().clearMemoryCache();
            AdCreator.get().clear();
            if (mSelectedChannels != null) {
                mSelectedChannels.clear();
            }

            if (mUnSelectedChannels != null) {
                mUnSelectedChannels.clear();
            }

            // After this, scrollToTop and pullRefresh only log because mTabChannel is null, and
            // init will not run again because isInit stays true.
            mTabChannel = null;
            ivAddChannel = null;
            rootView = null;
            tabDivider = null;
            mContext = null;
            BcFeed.clearMem();
        } catch (Throwable throwable) {
            KLog.e("destroy ", throwable);
        }

    }

    /**
     * set FeedEventListener
     */
    public void setFeedEventListener(OnFeedEventListener listener) {
        // Hands the listener to the report helper singleton, which this class calls for every
        // report.
        BCNewsReportHelper.getInstance().setFeedEventListener(listener);
    }
}
