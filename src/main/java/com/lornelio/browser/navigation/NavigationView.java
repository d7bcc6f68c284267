/*
 * Builds the browser home page as a coordinator layout that inflates a search box, a header
 * presenter area, a navigation grid, a government navigation view and a news feed list, then
 * attaches coordinator behaviors to the weather, search bar, topsite and feed containers. The
 * constructor reads the theme and calls initViews, which wires the child views, posts a delayed
 * init task and then calls initLayoutListeners to find the containers and attach the behaviors.
 * Touch dispatch watches vertical swipes to collapse or expand the topsite block, and the
 * behavior's collapse callback runs any pending feed refresh. Public offset fields and static
 * accessors let code holding an instance read and write the per-container offsets, and theme
 * changes recolor each part in place.
 */
package com.lornelio.browser.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.behavior.NewsContentBehavior;
import com.lornelio.browser.behavior.SearchBarBehavior;
import com.lornelio.browser.behavior.TopsiteBehavior;
import com.lornelio.browser.behavior.WeatherBehavior;
import com.lornelio.browser.behavior.widget.TopsiteContainer;
import com.lornelio.browser.behavior.widget.TopsiteLayout;
import com.lornelio.browser.component.update.models.HotwordModel;
import com.lornelio.browser.model.RecordInfo;
import com.lornelio.browser.model.weather.WeatherBean;
import com.lornelio.browser.nav.WebNavAdapter;
import com.lornelio.browser.view.BottomMenuBarFlipper;
import com.lornelio.browser.view.GovernmentNavView;
import com.lornelio.browser.view.HomeSearchView;
import com.hs.feed.api.OnFeedEventListener;
import com.hs.feed.ui.FeedListView;
import com.hs.feed.ui.PvEvent;
import com.hs.feed.utils.UIUtils;

import app.browser.core.Destroyable;
import app.browser.core.SingletonHolder;
import app.device2.OnItemActionListener;
import app.behavior.BehaviorUtils;
import app.navigation.info.NavigationGlobalLayoutListener;
import app.navigation.info.NavigationGridLayoutManager;
import app.navigation.info.NavigationInitTask;
import app.navigation.info.NavigationLayoutListener;
import app.navigation.info.NavigationRefreshHandler;
import browser.settings.BrowserSettings;
import app.theme.ThemeListener;
import app.theme.ThemeManager;
import app.browser.core.ui.HeaderPresenter;
import app.browser.core.ui.HotwordManager;

/**
 * Acts as its own click, theme, topsite-state and feed-event listener, so the feed list, the
 * topsite behavior and the theme manager all report back into this one instance.
 */
public class NavigationView extends CoordinatorLayout implements View.OnClickListener, Destroyable, ThemeListener, TopsiteBehavior.StateChangeListener, OnFeedEventListener {
    public static final String TAG = "NavigationView";
    public static final boolean DEBUG = false;

    /**
     * Message code posted with a 200 ms delay to the refresh handler by onNewsClick and by every
     * onTabSelected call after the first.
     */
    public static final int MSG_UPDATE = 1;

    public HomeSearchView searchView;
    public TopsiteContainer topsiteContainer;
    public TopsiteLayout topsiteLayout;
    public FrameLayout weatherContainer;
    public FrameLayout searchBarContainer;
    public FeedListView feedListView;
    public GovernmentNavView governmentNavView;
    public RecyclerView recyclerView;
    public View topDivider;
    public View bottomDivider;

    public OnItemActionListener actionListener;
    public BottomMenuBarFlipper bottomMenuBarFlipper;

    public WebNavAdapter adapter;

    public TopsiteBehavior topsiteBehavior;

    /**
     * The four offsets are plain fields changed only through the static setters below, which hold
     * the current vertical offset of each container.
     */
    public int weatherOffset;
    public int searchBarOffset;
    public int topsiteOffset;
    public int newsOffset;
    /**
     * Orientation captured when the layout listeners are set up, so onConfigurationChanged can
     * tell a real rotation from other configuration changes.
     */
    public int orientation;

    /**
     * Raw Y of the last ACTION_DOWN and whether any ACTION_MOVE followed it, used together on
     * ACTION_UP to measure a swipe.
     */
    public float touchDownRawY;
    public boolean touchMoved;

    /**
     * Set by scheduleRefresh and cleared by onCollapsed after it starts the feed refresh, so each
     * request yields one refresh.
     */
    public boolean refreshPending;
    public boolean nightMode;

    public HeaderPresenter headerPresenter;
    /**
     * The first onTabSelected call only sets this flag, so the initial channel selection posts no
     * update message.
     */
    public boolean tabSelected = false;

    /**
     * Field initializers run after super() and before the constructor body, so the handler exists
     * by the time initViews calls scheduleDelayedInit.
     */
    public Handler handler = new NavigationRefreshHandler(this);

    /**
     * Static accessors take the instance explicitly and read or write its offset fields.
     */
    public static TopsiteContainer getTopsiteContainer(NavigationView navigationView) {
        return navigationView.topsiteContainer;
    }

    public static int getTopsiteOffset(NavigationView navigationView) {
        return navigationView.topsiteOffset;
    }

    public static int getWeatherOffset(NavigationView navigationView) {
        return navigationView.weatherOffset;
    }

    public static FrameLayout getSearchBarContainer(NavigationView navigationView) {
        return navigationView.searchBarContainer;
    }

    public static int getSearchBarOffset(NavigationView navigationView) {
        return navigationView.searchBarOffset;
    }

    public static int getNewsOffset(NavigationView navigationView) {
        return navigationView.newsOffset;
    }


    /**
     * Each setter returns the value it stored, so a caller can assign and use the offset in one
     * expression.
     */
    public static int setTopsiteOffset(NavigationView navigationView, int topsiteOffset) {
        navigationView.topsiteOffset = topsiteOffset;
        return topsiteOffset;
    }

    public static int setWeatherOffset(NavigationView navigationView, int weatherOffset) {
        navigationView.weatherOffset = weatherOffset;
        return weatherOffset;
    }

    public static int setSearchBarOffset(NavigationView navigationView, int searchBarOffset) {
        navigationView.searchBarOffset = searchBarOffset;
        return searchBarOffset;
    }

    public static int setNewsOffset(NavigationView navigationView, int newsOffset) {
        navigationView.newsOffset = newsOffset;
        return newsOffset;
    }


    /**
     * Must run after the layout is inflated, because it looks up the weather, topsite, search bar
     * and topsite layout views that attachBehaviors and resetViewTranslations use.
     */
    private void initLayoutListeners() {
        orientation = getContext().getResources().getConfiguration().orientation;
        // On every layout pass, sums the heights of visible children other than the feed list and
        // hands the total to BehaviorUtils; for example, visible children of 200 and 300 px plus
        // the feed give a scale of 500.
        getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int scale = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != View.GONE && child != feedListView) {
                    scale += child.getHeight();
                }
            }
            Rect rect = new Rect();
            getGlobalVisibleRect(rect);
            BehaviorUtils.setScale(scale);
        });
        weatherContainer = (FrameLayout) findViewById(com.quqi.browser.R.id.o_);
        topsiteContainer = (TopsiteContainer) findViewById(com.quqi.browser.R.id.o6);
        // The topsite and search bar containers each get their own layout listener that holds this
        // view.
        topsiteContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new NavigationGlobalLayoutListener(this));
        searchBarContainer = (FrameLayout) findViewById(com.quqi.browser.R.id.a1g);
        searchBarContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new NavigationLayoutListener(this));
        topsiteLayout = (TopsiteLayout) findViewById(com.quqi.browser.R.id.o7);
        // Passing true skips resetViewTranslations, so first attachment keeps whatever
        // translations the views already have.
        attachBehaviors(true);
    }

    public NavigationView(Context context) {
        super(context);
        // The theme is read before initViews because the divider and grid backgrounds are chosen
        // from nightMode during inflation.
        nightMode = ThemeManager.getInstance().isDarkTheme();
        initViews();
    }

    private void initViews() {
        // Inflating with attachToRoot true adds the layout's children directly to this
        // coordinator, so the findViewById calls below search this view.
        LayoutInflater.from(getContext()).inflate(com.quqi.browser.R.layout.fg, this, true);

        topDivider = findViewById(com.quqi.browser.R.id.ig);
        bottomDivider = findViewById(com.quqi.browser.R.id.ih);

        topDivider.setBackgroundResource(nightMode ? com.bc.datalayer.R.color.dark_line_color : com.hs.feed.lib.R.color.color_eeeeee);
        bottomDivider.setBackgroundResource(nightMode ? com.bc.datalayer.R.color.dark_line_color : com.hs.feed.lib.R.color.color_eeeeee);

        headerPresenter = new HeaderPresenter(this.getContext(), (ViewGroup) findViewById(com.quqi.browser.R.id.adm));

        searchView = (HomeSearchView) findViewById(com.quqi.browser.R.id.a20);

        feedListView = ((FeedListView) findViewById(com.quqi.browser.R.id.w3));
        // The feed starts with its pull-refresh animation off; onExpanded turns it back on.
        feedListView.init(getContext(), false);
        feedListView.disablePullRefreshAnimation();
        feedListView.setFeedEventListener(this);
        feedListView.setNightMode(ThemeManager.getInstance().isDarkTheme());

        governmentNavView = (GovernmentNavView) findViewById(com.quqi.browser.R.id.n0);
        governmentNavView.setVisibility(VISIBLE);
        topDivider.setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) findViewById(com.quqi.browser.R.id.adx);
        recyclerView.setBackgroundResource(nightMode ? com.bc.datalayer.R.color.dark_main_color : com.bc.datalayer.R.color.light_main_color);
        adapter = new WebNavAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // The grid layout manager receives this view and the value 5 along with the context.
        NavigationGridLayoutManager mLayoutManager = new NavigationGridLayoutManager(this, getContext(), 5);
        recyclerView.setLayoutManager(mLayoutManager);
        // The init task is posted 100 ms ahead, so it runs after the constructor finishes and
        // initLayoutListeners has already found the containers.
        scheduleDelayedInit();
        initLayoutListeners();
    }

    /**
     * Restores the containers to no translation, full opacity and unit scale; called only when
     * attachBehaviors is asked not to animate.
     */
    private void resetViewTranslations() {
        topsiteContainer.setTranslationY(0);
        topsiteContainer.setAlpha(1);
        topsiteContainer.setScaleX(1);
        topsiteContainer.setScaleY(1);
        weatherContainer.setTranslationY(0);
        searchBarContainer.setTranslationY(0);
        feedListView.setTranslationY(0);
        weatherContainer.setAlpha(1f);
    }

    private void scheduleDelayedInit() {
        if (handler != null) {
            handler.postDelayed(new NavigationInitTask(this), 100);
        }
    }

    /**
     * Observes gestures without consuming them, since every event still goes to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownRawY = ev.getRawY();
                touchMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                touchMoved = true;
                break;
            case MotionEvent.ACTION_UP:
                // A tap with no move between down and up changes nothing. For example, down at 800
                // and up at 700 gives a distance of -100. At a density where 50 dp is 100 px, that
                // upward swipe collapses the topsite block. A shorter upward swipe or any downward
                // one expands it if it is not already expanded.
                if (touchMoved) {
                    float distance = ev.getRawY() - touchDownRawY;
                    Log.d(TAG, "onInterceptTouchEvent: distance=" + distance);
                    if (-distance >= UIUtils.dip2Px(50)) {
                        topsiteBehavior.animateToState(false);
                    } else if (!topsiteBehavior.isExpanded()) {
                        topsiteBehavior.animateToState(true);
                    }
                }
                // Cleared on every up so the next gesture starts fresh even if no down was
                // delivered.
                touchMoved = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isTopsiteExpanded() {
        return topsiteBehavior.isExpanded();
    }

    public void pullRefreshFeed() {
        feedListView.pullRefresh("click_cur_chanel");
    }

    public void destroyFeed() {
        if (feedListView != null) {
            feedListView.destroy();
        }
    }

    // The feed is refreshed once the topsite behavior reports the collapse
    public void scheduleRefresh() {
        // The flag is set before showChild, so a collapse reported during or after that call finds
        // the refresh pending.
        this.refreshPending = true;
        topsiteBehavior.showChild();
    }

    public void showTopsite() {
        topsiteBehavior.showChild();
    }

    @Override
    public void onClick(View v) {
        if (actionListener == null) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The behavior recomputes child translation only when orientation really changed. The
        // stored value is updated after the comparison.
        if (orientation != newConfig.orientation) {
            this.topsiteBehavior.updateChildTranslation();
        }
        orientation = newConfig.orientation;
    }

    @Override
    public void onDestroy() {
        // Detaches the children and drops the listener. The search view's rotation and the header
        // presenter are stopped next, while the feed list is released separately through
        // destroyFeed.
        removeAllViews();
        actionListener = null;
        if (searchView != null) {
            searchView.stopRotation();
        }
        if (headerPresenter != null) {
            headerPresenter.onDestroy();
        }
    }

    @Override
    public void onCollapsed() {
        // Does nothing unless scheduleRefresh asked for a refresh.
        if (refreshPending) {
            // The animation is turned off for this programmatic refresh and turned back on in
            // onExpanded.
            feedListView.disablePullRefreshAnimation();
            bottomMenuBarFlipper.refreshHomeMenuBar();
            // The feed is scrolled to the top before the pull refresh so the new items appear from
            // the start of the list.
            feedListView.scrollToTop();
            feedListView.pullRefresh("click_cur_chanel");
            refreshPending = false;
        }
    }

    @Override
    public void onExpanded() {
        // Restores the pull-refresh animation turned off in onCollapsed and in initViews, and lets
        // the menu bar reflect the expanded state.
        feedListView.enablePullRefreshAnimation();
        bottomMenuBarFlipper.updateHomeMenuBar();
    }

    /**
     * Forwards the same listener to each child that accepts one, skipping any that is null.
     */
    public void setActionListener(OnItemActionListener actionListener) {
        this.actionListener = actionListener;
        if (headerPresenter != null) {
            headerPresenter.setActionListener(actionListener);
        }
        if (governmentNavView != null) {
            governmentNavView.setActionListener(actionListener);
        }
        if (adapter != null) {
            adapter.setClickListener(actionListener);
        }
        if (searchView != null) {
            searchView.setActionListener(actionListener);
        }
    }

    public void setBottomMenuBarFlipper(BottomMenuBarFlipper bottomMenuBarFlipper) {
        this.bottomMenuBarFlipper = bottomMenuBarFlipper;
    }

    public void setHotWords(HotwordModel model) {
        // A null model is ignored, leaving the previously stored hotword model in place.
        if (model != null) {
            HotwordManager.getInstance().setHotwordModel(model);
        }
    }

    public void setWeatherBean(WeatherBean weatherBean, int locationState) {
        if (headerPresenter != null) {
            headerPresenter.setWeatherBean(weatherBean, locationState);
        }
    }

    @Override
    public void onNewsClick(String eventId, String channelId, String pageType, String sourceType, String newsSource, String policyId) {
        // Reports the click through the current activity only when tracing is enabled, but the
        // delayed update message is posted either way.
        if (BrowserSettings.getInstance().isTracingEnabled()) {
            BCBrowserActivity activity = SingletonHolder.currentActivity;
            activity.reportEvent(65732611, activity, channelId,
                    channelId, eventId, pageType, sourceType, newsSource, false);
        }
        handler.sendEmptyMessageDelayed(MSG_UPDATE, 200);
    }

    @Override
    public void onNewsShow(String s, String s1, String s2, String s3, String s4, String s5) {

    }

    @Override
    public void onDetailStayTime(String s, String s1, String s2, String s3, String s4, String s5, long l) {

    }

    @Override
    public void onEnterInfoDetailPage(Activity activity, boolean b, String s, String s1) {

    }

    @Override
    public void onQuitInfoDetailPage(boolean b, String s, String s1) {

    }

    @Override
    public void onScrollChanged(boolean b, String s, String s1, int i, int i1, int i2, int i3) {

    }

    @Override
    public void onActivePv(String s, String s1, String s2, PvEvent pvEvent, String s3) {

    }

    @Override
    public void onRefresh(String s, String s1, String s2, int i, int i1) {

    }

    @Override
    public void onAdClick(String s, String s1, String s2, String s3, String s4, String s5) {

    }

    @Override
    public void onAdShow(String s, String s1, String s2, String s3, String s4, String s5) {

    }

    @Override
    public void onTabSelected(String channelId, String channelName) {
        // Only reselection after the first tab selection posts the update message, 200 ms later.
        if (tabSelected) {
            handler.sendEmptyMessageDelayed(MSG_UPDATE, 200);
        } else {
            tabSelected = true;
        }
    }

    @Override
    public void onTabReselected(String channelId, String channelName) {

    }

    /**
     * Each call builds a new TopsiteBehavior and registers this view as its state listener, so
     * onCollapsed and onExpanded come from the latest behavior. The topsite layout, the container
     * and the fresh weather, search bar and feed behaviors are all rebound to it.
     */
    public void attachBehaviors(boolean animate) {
        if (!animate) {
            resetViewTranslations();
        }
        topsiteBehavior = new TopsiteBehavior();
        topsiteBehavior.setStateListener(this);
        topsiteLayout.setTopsiteBehavior(topsiteBehavior);
        ((CoordinatorLayout.LayoutParams) topsiteContainer.getLayoutParams()).setBehavior(topsiteBehavior);
        ((CoordinatorLayout.LayoutParams) weatherContainer.getLayoutParams()).setBehavior(new WeatherBehavior());
        ((CoordinatorLayout.LayoutParams) searchBarContainer.getLayoutParams()).setBehavior(new SearchBarBehavior());
        ((CoordinatorLayout.LayoutParams) feedListView.getLayoutParams()).setBehavior(new NewsContentBehavior());
    }

    public void openNewsDetail(RecordInfo recordInfo) {
        // Opens the detail page through the feed only when both the feed list and the record are
        // present, passing the record's title, URL, item id, request id and channel.
        if (feedListView != null && recordInfo != null) {
            feedListView.startDetailActivity(recordInfo.getTitle(), recordInfo.getUrl(),
                    recordInfo.getNewsItemId(), recordInfo.getNewsReqId(),
                    recordInfo.getNewsChannel());
        }
    }

    @Override
    public void onThemeChanged(boolean isDarkTheme, int changedEffect, String page) {
        // Each part is recolored in turn inside one try block, so an exception stops the remaining
        // steps and is printed rather than passed to the theme manager.
        try {
            nightMode = isDarkTheme;
            if (topDivider != null) {
                topDivider.setBackgroundResource(isDarkTheme ? com.bc.datalayer.R.color.dark_line_color : com.hs.feed.lib.R.color.color_eeeeee);
            }
            if (bottomDivider != null) {
                bottomDivider.setBackgroundResource(isDarkTheme ? com.bc.datalayer.R.color.dark_line_color : com.hs.feed.lib.R.color.color_eeeeee);
            }
            if (headerPresenter != null) {
                headerPresenter.onThemeChanged(isDarkTheme, changedEffect, page);
            }
            if (feedListView != null) {
                feedListView.setNightMode(isDarkTheme);
            }
            if (governmentNavView != null) {
                governmentNavView.refreshTheme();
            }
            if (recyclerView != null) {
                recyclerView.setBackgroundResource(isDarkTheme ? com.bc.datalayer.R.color.dark_main_color : com.bc.datalayer.R.color.light_main_color);
                if (adapter != null) {
                    // The adapter is notified after the grid background changes so its items
                    // rebind with the new theme.
                    adapter.notifyDataSetChanged();
                }
            }
            searchView.onThemeChanged(isDarkTheme, changedEffect, page);
            // The dark theme uses the dark main color resource, while the light theme uses plain
            // white rather than the light main color given to the grid.
            if (isDarkTheme) {
                setBackgroundColor(getResources().getColor(com.bc.datalayer.R.color.dark_main_color));
            } else {
                setBackgroundColor(Color.WHITE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
