/*
 * Shows the browser's tab switcher as two stacked card overviews, one for normal tabs and one for
 * incognito tabs, and only one is visible at a time. A host builds the view, then calls
 * updateSideViews, which picks the mode from the tracing setting and builds the shared task stack;
 * later mode switches refill that same stack and slide the two overviews past each other. Back, a
 * card choice or a new tab ends in switchContent, which puts the chosen tab's view or a native
 * page into BrowserView and reports the result through the UiController. Listener classes outside
 * this view reach its private state and methods through the static accessors at the end.
 */
package com.lornelio.browser.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornelio.browser.joke.view.JokeView;
import com.lornelio.browser.navigation.NavigationView;
import com.lornelio.browser.pattern.PatternActivity;
import com.hs.feed.utils.UIUtils;
import com.quqi.browser.R;
import com.wirelesspienetwork.overview.views.Overview;
import com.wirelesspienetwork.overview.views.OverviewCard;

import com.blankj.utilcode.util.SPUtils;
import app.browser.core.AnalyticsTracker;
import app.browser.core.MessageCenter;
import browser.settings.BrowserSettings;
import app.theme.ThemeManager;
import app.device2.ToastHelper;
import app.browser.core.ui.UrlHelper;
import app.browser.core.ui.UiController;
import app.browser.ui.CloseAllClickListener;
import app.browser.ui.ToggleClickListener;
import app.browser.ui.BrowserTab;
import app.browser.ui.CardDismissListener;
import app.browser.ui.GuideTipsRunnable;
import app.browser.core.tab.AnimateSwapListener;
import app.browser.core.tab.AnimateInListener;
import app.browser.core.tab.GuideClickListener;
import app.browser.core.tab.GuideDismissListener;
import app.browser.core.tab.MultiWindowAdapter;
import app.browser.ui2.TabManager;
import app.ui.dialog.ConfirmDialog;
import app.overview.model.stack.OverviewTaskStack;

import java.util.ArrayList;

public class MultiWindowManagerView extends FrameLayout implements View.OnClickListener {
    public static final String TAG = "MultiWindowManagerView";
    /**
     * The duration in ms of both overview animations.
     */
    public static final int ANIM_DURATION = 200;
    public Context hostContext;
    public UiController callback = null;
    public ViewGroup contentView;
    public TabManager tabManager = null;
    /**
     * Records the mode in force when updateSideViews last ran, while incognito follows the stack
     * currently on screen; the back button compares the two to tell whether the user switched
     * stacks here.
     */
    public boolean lastIncognito = false;
    public boolean incognito;
    
    public Overview normalOverview;
    public Overview incognitoOverview;
    public BrowserView browserView;
    public NavigationView navigationView;
    public QuYingView quYingView;
    public JokeView jokeView;
    /**
     * Read once in the constructor and never refreshed; if BrowserView has not been laid out yet,
     * getHeight returns 0.
     */
    public int browserHeight;
    /**
     * Starts null and is only created in updateSideViews, so applyTaskStack and scheduleRefresh
     * need that call to have happened first.
     */
    public OverviewTaskStack taskStack = null;
    public boolean portrait = true;
    public int sideWidth;
    public boolean transitionRunning = false;
    public static class TabTypes {
        public static final int FIRST = 0;
        public static final int SECOND = 1;
        public static final int THIRD = 2;
        public static final int NONE = -1;
    }

    private Overview getCurrentOverview() {
        return incognito ? incognitoOverview : normalOverview;
    }

    /**
     * Builds positions 0 to count-1 within the current mode, not tab ids: three tabs give [0, 1,
     * 2], and no tabs give an empty list.
     */
    private ArrayList<Integer> getModeList() {
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < tabManager.getTabCount(incognito); i++) {
            ids.add(i);
        }
        return ids;
    }

    public ImageView addButton;

    public TextView backButton;

    public TextView incognitoButton;

    public ImageView menuButton;

    public View getContentView() {
        return contentView;
    }

    public PopupWindow menuPopup;

    public PopupWindow optionsPopup;

    public MultiWindowManagerView(Context context, UiController callback, TabManager tabManager, BrowserView browserView, NavigationView navigationView, QuYingView queYingView, JokeView jokeView) {
        super(context);
        this.hostContext = context;
        this.callback = callback;
        this.tabManager = tabManager;
        this.browserView = browserView;
        this.navigationView = navigationView;
        this.quYingView = queYingView;
        this.jokeView = jokeView;
        // Must be set before initView, because computeSideWidth reads it through bindViews.
        this.browserHeight = this.browserView.getHeight();
        initView();
    }

    private void initView() {
        portrait = hostContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Inflated with a null root, so the layout is not attached to this FrameLayout; the host
        // places it through getContentView.
        contentView = (ViewGroup) inflate(hostContext, R.layout.gp, null);
        bindViews();
        contentView.findViewById(R.id.ro).setOnClickListener(this);
    }

    private void bindViews() {
        backButton = contentView.findViewById(R.id.dn);
        backButton.setOnClickListener(this);
        addButton = contentView.findViewById(R.id.dm);
        addButton.setOnClickListener(this);
        incognitoButton = contentView.findViewById(R.id.dt);
        incognitoButton.setOnClickListener(this);
        menuButton = contentView.findViewById(R.id.ds);
        menuButton.setOnClickListener(this);
        normalOverview = contentView.findViewById(R.id.wz);
        normalOverview.setCallbacks(overviewCallback);
        incognitoOverview = contentView.findViewById(R.id.x0);
        incognitoOverview.setCallbacks(overviewCallback);
        computeSideWidth();
    }

    private void computeSideWidth() {
        // 76% of the browser height plus 48dp in pixels: a height of 1000 gives 760 plus
        // dip2Px(48), and an unmeasured height of 0 leaves only the 48dp part.
        sideWidth = (int) (browserHeight * 0.76) + UIUtils.dip2Px(48);
    }

    /**
     * Tracing disabled means incognito, and both incognito and lastIncognito are reset here so a
     * fresh session starts with no pending mode switch. A new MultiWindowAdapter replaces any
     * previous stack, and only the current overview gets it.
     */
    public void updateSideViews(QuYingView queYingView, JokeView jokeView) {
        this.quYingView = queYingView;
        this.jokeView = jokeView;
        boolean NightMode = ThemeManager.getInstance().isDarkTheme();
        menuButton.setBackgroundResource(NightMode ? R.drawable.abd : R.drawable.abc);
        portrait = hostContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (!BrowserSettings.getInstance().isTracingEnabled()) {
            incognito = true;
            this.lastIncognito = true;
            incognitoButton.setText(hostContext.getString(R.string.o6));
            incognitoButton.setBackgroundResource(R.drawable.bc);
        } else {
            incognito = false;
            this.lastIncognito = false;
            incognitoButton.setText(hostContext.getString(R.string.rr));
            incognitoButton.setBackground(null);
        }
        int visibleTabId = tabManager.getCurrentIndex();
        ArrayList<Integer> itemIds = getModeList();
        taskStack = new MultiWindowAdapter(this, itemIds, visibleTabId);
        getCurrentOverview().setTaskStack(taskStack, tabManager.getCurrentIndex());
        if (this.incognito) {
            incognitoOverview.setVisibility(VISIBLE);
            normalOverview.setVisibility(GONE);
        } else {
            incognitoOverview.setVisibility(GONE);
            normalOverview.setVisibility(VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dn:
                // The target starts as the current tab's index; if the user switched stacks on
                // this screen, it becomes the last tab of the shown mode, or a new home tab when
                // that mode has none.
                if (tabManager == null) return;
                BrowserTab tab = tabManager.getCurrentTab();
                int targetIndex = this.tabManager.indexOf(tab);
                if(this.lastIncognito != incognito) {
                    if(this.tabManager.getTabCount(incognito) > 0) {
                        targetIndex = this.tabManager.getTabCount(incognito) - 1;
                    } else {
                        addTab();
                        return;
                    }
                }
                // indexOf gives -1 when the current tab is not in the list; the last tab of the
                // mode then becomes current.
                if (targetIndex == -1) {
                    targetIndex = this.tabManager.getTabCount(incognito) - 1;
                    tabManager.setCurrentTab(tabManager.getTab(targetIndex, incognito));
                }
                selectTab(targetIndex);
                TransitionInfo info = new TransitionInfo();
                // The chosen card's size and position seed the transition. If the card or its f_3
                // is missing, the first visible card supplies the size and top is fixed: with a
                // visible range of [2, 5], target 7 gives 35dp, and target 0 gives browserHeight
                // minus 48dp.
                OverviewCard card = getCurrentOverview().b(targetIndex);
                if (card == null || card.f_3 == null) {
                    int[] visibleRange = getCurrentOverview().getCurrentVisibleRange();
                    card = getCurrentOverview().b(visibleRange[0]);
                    if (targetIndex > visibleRange[1]) {
                        info.top = UIUtils.dip2Px(30 + 5);
                    } else {
                        info.top = browserHeight - UIUtils.dip2Px(48);
                    }
                }
                if (card != null && card.f_3 != null) {
                    info.height = card.f_3.getHeight();
                    info.width = card.f_3.getWidth();
                    info.index = targetIndex;
                    // Zero in top means it was not set above, so only then is the card's own
                    // translationY used.
                    if (info.top == 0) info.top = (int) card.getTranslationY();
                }
                switchContent(targetIndex, false, info);
                AnalyticsTracker.trackEvent(getContext(), "click_activity_back");
                break;
            case R.id.dm:
                AnalyticsTracker.trackEvent(getContext(), "click_activity_add");
                addTab();
                break;
            case R.id.dt:
                // From normal mode, entering incognito first requires the pattern screen when the
                // lock is on. Either switch of the shown stack tells the main screen (66125834 in
                // applyTaskStack), which sets BrowserSettings' mode to it.
                if (BrowserSettings.getInstance().isTracingEnabled()) {
                    if(SPUtils.getInstance("lock").getBoolean("sp_key_lock_state", false)) {
                        PatternActivity.launch((Activity) hostContext, 3, 5);
                    } else {
                        enterIncognito();
                    }
                } else {
                    // Leaving incognito skips the pattern check that entering needs.
                    incognito = false;
                    incognitoButton.setText(hostContext.getString(R.string.a6f));
                    incognitoButton.setBackground(null);
                    AnalyticsTracker.trackEvent(getContext(), "click_activity_incognito_exit");
                    applyTaskStack();
                }

                break;
            case R.id.ds:
                showOptionsPopup();
                break;
        }
    }

    private void showOptionsPopup() {
        final boolean NightMode = ThemeManager.getInstance().isDarkTheme();
        boolean hasLock = SPUtils.getInstance("lock").getBoolean("sp_key_lock_state", false);
        View contentView = LayoutInflater.from(this.hostContext).inflate(R.layout.id, null, false);
        // WRAP_CONTENT on both sides. Each opening builds a new popup and replaces optionsPopup,
        // so handleBack and dismissPopups only see the newest one.
        optionsPopup = new PopupWindow(contentView, -2, -2);
        LinearLayout popView = contentView.findViewById(R.id.uj);
        popView.setBackgroundResource(NightMode ? R.drawable.ac3 : R.drawable.ac2);
        contentView.findViewById(R.id.s9).setBackgroundResource(NightMode ? com.bc.datalayer.R.color.dark_line_color : com.bc.datalayer.R.color.light_line_color);
        ((TextView) contentView.findViewById(R.id.a86)).setTextColor(NightMode ? hostContext.getResources().getColor(com.bc.datalayer.R.color.dark_text_color) : hostContext.getResources().getColor(R.color.c3));
        LinearLayout lltSetting = contentView.findViewById(R.id.dp);
        lltSetting.setOnClickListener(new CloseAllClickListener(this));
        LinearLayout lockSetting = contentView.findViewById(R.id.du);
        // The lock state is read once when the popup opens, so the listener acts on that value
        // even if the preference changes while the popup is up.
        lockSetting.setOnClickListener(new ToggleClickListener(this, hasLock));
        TextView lockText = contentView.findViewById(R.id.a88);
        lockText.setTextColor(NightMode ? hostContext.getResources().getColor(R.color.ep) : hostContext.getResources().getColor(R.color.j6));

        ImageView lockImg = contentView.findViewById(R.id.of);
        lockImg.setImageResource(NightMode ? R.drawable.ac_ : R.drawable.ac8);

        // The lock row is restyled only in incognito, showing on or off; in normal mode it keeps
        // the neutral colour and icon set just above.
        if (!BrowserSettings.getInstance().isTracingEnabled()) {
            lockText.setTextColor(NightMode ? hostContext.getResources().getColor(com.bc.datalayer.R.color.dark_text_color) : hostContext.getResources().getColor(R.color.c3));
            lockImg.setImageResource(hasLock ? R.drawable.ac9 : R.drawable.ac_);
            lockText.setText(hasLock ? R.string.y8 : R.string.y9);
        }
        optionsPopup.setOutsideTouchable(true);
        optionsPopup.showAsDropDown(menuButton);
    }

    /**
     * Works only in incognito. With the lock on it opens the pattern screen to turn it off. With
     * the lock off it turns it on straight away if a pattern was saved, else it opens the pattern
     * screen to create one. In normal mode it just shows a confirm dialog and changes nothing.
     */
    private void handlePrivacy(boolean hasLock, PopupWindow popupWindow) {
        if (!BrowserSettings.getInstance().isTracingEnabled()) {
            if(hasLock) {
                PatternActivity.launch((Activity) hostContext , 3, 20191);
                AnalyticsTracker.trackEvent(getContext(), "click_activity_incognito_offprivacy");
            } else {
                if (!TextUtils.isEmpty(SPUtils.getInstance("lock").getString("sp_key_saved_pattern", ""))) {
                    SPUtils.getInstance("lock").put("sp_key_lock_state", true);
                } else {
                    PatternActivity.launch((Activity) hostContext , 1, 20190);
                }
                AnalyticsTracker.trackEvent(getContext(), "click_activity_incognito_openprivacy");
            }
            if(popupWindow != null) popupWindow.dismiss();
        } else {
            ConfirmDialog.show(getContext(), R.string.y_);
            AnalyticsTracker.trackEvent(getContext(), "click_activity_openprivacy");
        }
    }

    /**
     * Fields default to 0, and onClick treats a top of 0 as not yet set.
     */
    public class TransitionInfo {
        public int width;
        public int height;
        public int top;
        public int index;
    }

    /**
     * With isHome set, targetIndex is not read and the navigation page is shown. Otherwise a
     * failed or null getTab returns early, so the callback is not told. Web tabs are resumed and
     * their own view is shown; native tabs of type 1, 2 or 3 map to navigation, QuYing or joke
     * views, and any other type leaves the content as it is.
     */
    private void switchContent(int targetIndex, boolean isHome, MultiWindowManagerView.TransitionInfo info) {
        if (isHome) {
            View odContentView = browserView.getContent();
            if (odContentView != navigationView) {
                try{
                    browserView.setContentWithoutAnimation(navigationView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            BrowserTab targetTab = null;
            try {
                targetTab = tabManager.getTab(targetIndex, incognito);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (targetTab == null) return;
            if (!UrlHelper.isNativePage(targetTab.getUrl())) {
                try {
                    targetTab.resume();
                    targetTab.prepareView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                View targetContent = targetTab.getView();
                if (browserView.getContent() != targetContent) {
                    try {
                        browserView.setContentWithoutAnimation(targetContent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed content swap asks the host for a fallback instead of leaving a
                        // half-switched screen.
                        showFallback(true);
                    }
                }
            } else {
                try {
                    if (targetTab.type == 1) {
                        browserView.setContentWithoutAnimation(navigationView);
                    } else if (targetTab.type == 2) {
                        browserView.setContentWithoutAnimation(quYingView);
                    } else if (targetTab.type == 3) {
                        browserView.setContentWithoutAnimation(jokeView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showFallback(true);
                }
            }
        }
        if (callback != null) {
            // info may be null, as it is for addTab and for the back fallback.
            callback.handleAction(66060297, info, incognito);
        }
    }

    /**
     * Closes the guide popup first, then the options popup, and only then leaves the switcher
     * through the same path as tapping the back button.
     */
    public void handleBack() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        } else if (optionsPopup != null && optionsPopup.isShowing()) {
            optionsPopup.dismiss();
        } else {
            if (backButton != null) {
                backButton.performClick();
            } else {
                int activeIndex = tabManager.getCurrentIndex();
                selectTab(activeIndex);
                // Without the button, the current tab is reopened with no transition info.
                switchContent(tabManager.getCurrentIndex(), false, null);
            }
        }
    }

    private void showFallback(boolean backToNavigation) {
        if (callback != null) {
            callback.handleActionFlag(66060296, backToNavigation);
        }
    }

    /**
     * At most 12 tabs per mode: with 12 a toast is shown and nothing else happens, and with 11 the
     * home page opens. The index passed is ignored because isHome is true.
     */
    public void addTab() {
        if (tabManager.getTabCount(incognito) >= 12) {
            ToastHelper.getInstance().show(hostContext, R.string.tr);
            return;
        }
        switchContent(tabManager.getTabCount(incognito) + 1, true, null);
    }

    private void showGuidePopup() {
        menuButton.setVisibility(View.GONE);
        View contentView = LayoutInflater.from(this.hostContext).inflate(R.layout.ic, null, false);
        // MATCH_PARENT on both sides, so the guide covers the switcher; the menu button stays
        // hidden until something shows it again.
        menuPopup = new PopupWindow(contentView, -1, -1);
        final ImageView scrollImage = contentView.findViewById(R.id.od);
        Glide.with(hostContext).asGif().override(140, 120).load(R.drawable.eh).into(scrollImage);
        final ImageView pullDownImage = contentView.findViewById(R.id.oe);
        contentView.findViewById(R.id.uj).setOnClickListener(new GuideClickListener(this, scrollImage, pullDownImage));
        menuPopup.showAtLocation(this.contentView, Gravity.CENTER, 0, 0);
        menuPopup.setOnDismissListener(new GuideDismissListener(this));
    }

    /**
     * Indexes outside 0 to count-1 are ignored. The host receives the tab's id, not its position,
     * and the switcher is raised in BrowserView only when a callback exists.
     */
    private void showTabAt(int index) {
        if (index >= tabManager.getTabCount(incognito) || index < 0) {
            return;
        }
        BrowserTab tab = tabManager.getTab(index, incognito);
        int tabId = tab.getId();
        if (callback != null) {
            callback.handleActionValue(66060289, tabId, false);
            browserView.bringChildToFront(getContentView());
        }
    }

    public void onRelease() {}

    public int getAnimStyle() {
        return 2;
    }

    public boolean isPortrait() {
        return portrait;
    }

    /**
     * lastIncognito is left unchanged here, so a later back press sees the mismatch and opens the
     * last incognito tab or a new one.
     */
    public void enterIncognito() {
        incognito = true;
        incognitoButton.setText(hostContext.getString(R.string.o6));
        incognitoButton.setBackgroundResource(R.drawable.bc);
        AnalyticsTracker.trackEvent(getContext(), "click_activity_incognito");
        applyTaskStack();
    }

    /**
     * With no tabs in the new mode, the stack is left as it was and only the outgoing overview
     * slides away. Otherwise the shared stack is refilled and focused on the last tab: three tabs
     * give items [0, 1, 2] and focus 2, and then both overviews slide.
     */
    private void applyTaskStack() {
        ArrayList<Integer> modeList = getModeList();
        MessageCenter.instance.send(66125834, new Object[]{ false });
        if (modeList.size() == 0) {
            animateCurrentOverviewIn();
        } else {
            taskStack.setItems(modeList);
            getCurrentOverview().setTaskStack(taskStack, modeList.size() - 1);
            animateOverviewSwap();
        }
    }

    /**
     * Field initialisers run after super() but before the constructor body, so the listener exists
     * before bindViews registers it, though this view's other fields are still unset at that
     * point.
     */
    public Overview.RecentsViewCallbacks overviewCallback = new CardDismissListener(this);

    /**
     * Out-of-range or missing tabs are ignored; otherwise the tab becomes current and is marked
     * active.
     */
    private void selectTab(int index) {
        if (tabManager == null || index >= this.tabManager.getTabCount(incognito) || index < 0) return;
        BrowserTab tab = this.tabManager.getTab(index, incognito);
        if (tab == null) return;
        if (this.tabManager != null) {
            this.tabManager.setCurrentTab(tab);
            tab.setActive(true);
        }
    }

    private void animateCurrentOverviewIn() {
        // Uses the width of the outgoing overview: entering incognito pushes the normal stack
        // right by its full width, and leaving pushes the incognito stack left.
        int width = incognito ? normalOverview.getWidth() : incognitoOverview.getWidth();
        final ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.addUpdateListener(animation -> {
            float value = animation.getAnimatedFraction();
            if(incognito) {
                normalOverview.setTranslationX(width * value);
            } else {
                incognitoOverview.setTranslationX(-width * value);
            }
        });
        anim.addListener(new AnimateInListener(this));
        anim.setDuration(ANIM_DURATION);
        anim.start();
    }

    private void animateOverviewSwap() {
        // Both overviews share the incognito width. Entering incognito, it moves from -width to 0
        // while normal goes from 0 to width; leaving reverses this. At width 1080 and fraction 0.5
        // they sit at -540 and 540.
        int width = incognitoOverview.getWidth();
        final ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.addUpdateListener(animation -> {
            float value = animation.getAnimatedFraction();
            if (incognito) {
                incognitoOverview.setTranslationX(-width * (1 - value));
                normalOverview.setTranslationX(width * value);
            } else {
                incognitoOverview.setTranslationX(-width * value);
                normalOverview.setTranslationX(width * (1 - value));
            }
        });
        anim.addListener(new AnimateSwapListener(this));
        anim.setDuration(ANIM_DURATION);
        anim.start();
    }
    
    /**
     * Closes at most one popup per call, the guide first. The confirm dialog from handlePrivacy is
     * closed together with the options popup it was opened from.
     */
    public void dismissPopups() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        } else if (optionsPopup != null && optionsPopup.isShowing()) {
            ConfirmDialog.dismiss();
            optionsPopup.dismiss();
        }
    }
    
    /**
     * Marks the stack for refresh, then runs GuideTipsRunnable on the main thread 50ms later.
     */
    public void scheduleRefresh() {
        taskStack.pendingRefresh = true;
        new Handler(Looper.getMainLooper()).postDelayed(new GuideTipsRunnable(this), 50);
    }

    // Accessors used by the listener classes that live outside this view.

    public static boolean isIncognito(MultiWindowManagerView view) {
        return view.incognito;
    }

    public static TabManager getTabManager(MultiWindowManagerView view) {
        return view.tabManager;
    }

    public static boolean isLastIncognito(MultiWindowManagerView view) {
        return view.lastIncognito;
    }

    public static OverviewTaskStack getTaskStack(MultiWindowManagerView view) {
        return view.taskStack;
    }

    public static Overview getIncognitoOverview(MultiWindowManagerView view) {
        return view.incognitoOverview;
    }

    public static Overview getNormalOverview(MultiWindowManagerView view) {
        return view.normalOverview;
    }

    public static boolean isTransitionRunning(MultiWindowManagerView view) {
        return view.transitionRunning;
    }

    public static PopupWindow getMenuPopup(MultiWindowManagerView view) {
        return view.menuPopup;
    }

    public static ImageView getMenuButton(MultiWindowManagerView view) {
        return view.menuButton;
    }

    public static UiController getCallback(MultiWindowManagerView view) {
        return view.callback;
    }

    public static PopupWindow getOptionsPopup(MultiWindowManagerView view) {
        return view.optionsPopup;
    }

    /**
     * Resolves the overview from the mode at the time of the call, not at the time the listener
     * was built.
     */
    public static Overview currentOverviewOf(MultiWindowManagerView view) {
        return view.getCurrentOverview();
    }

    public static int getBrowserHeight(MultiWindowManagerView view) {
        return view.browserHeight;
    }

    public static Context getHostContext(MultiWindowManagerView view) {
        return view.hostContext;
    }

    public static void accessShowGuidePopup(MultiWindowManagerView view) {
        view.showGuidePopup();
    }

    public static int getSideWidth(MultiWindowManagerView view) {
        return view.sideWidth;
    }

    /**
     * Returns the value it stores, so callers can set and test the flag in one expression.
     */
    public static boolean setTransitionRunning(MultiWindowManagerView view, boolean running) {
        view.transitionRunning = running;
        return running;
    }

    public static void accessSelectTab(MultiWindowManagerView view, int index) {
        view.selectTab(index);
    }

    public static void accessHandlePrivacy(MultiWindowManagerView view, boolean hasLock, PopupWindow popupWindow) {
        view.handlePrivacy(hasLock, popupWindow);
    }

    public static void accessShowTabAt(MultiWindowManagerView view, int index) {
        view.showTabAt(index);
    }

    /**
     * Lets listeners pass their own TransitionInfo, or null, exactly as the back button does.
     */
    public static void accessSwitchContent(MultiWindowManagerView view, int targetIndex, boolean isHome, TransitionInfo info) {
        view.switchContent(targetIndex, isHome, info);
    }

}
