package com.lornelio.browser;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.bc.datalayer.model.HotWordsResp;
import com.lornelio.browser.activity.AddFavoritesActivity;
import com.lornelio.browser.activity.BarcodeActivity;
import com.lornelio.browser.activity.BottomMenuActivity;
import com.lornelio.browser.activity.FavoritesHistoryActivity;
import com.lornelio.browser.activity.MainSettingActivity;
import com.lornelio.browser.component.BrowserApplicationContext;
import com.lornelio.browser.download.ui.DownloadActivity;
import com.lornelio.browser.model.RecordInfo;
import com.lornelio.browser.model.weather.WeatherBean;
import com.lornelio.browser.joke.view.JokeView;
import com.lornelio.browser.navigation.NavigationView;
import com.lornelio.browser.util.BackgroundLinkReceiver;
import com.lornelio.browser.view.BottomMenuBarFlipper;
import com.lornelio.browser.view.BrowserView;
import com.lornelio.browser.view.MultiWindowManagerView;
import com.lornelio.browser.view.NewUrlBar;
import com.lornelio.browser.view.QuYingView;
import com.lornelio.browser.view.SuggestionView;
import com.lornelio.browser.view.WebBottomMenuBar;

import app.browser.core.AnalyticsTracker;
import app.browser.core.LifecycleManager;
import app.browser.core.SingletonHolder;
import app.browser.ui.BrowserTab;
import app.browser.ui2.BrowserWindowUtils;
import app.browser.ui2.TabManager;
import app.browser.core.ui.UiController;
import app.constants.AppConstants;
import app.device2.DataSizeFormatter;
import app.device2.OnItemActionListener;
import app.device2.StringUtils;
import app.theme.ThemeListener;
import app.theme.ThemeManager;
import browser.settings.BrowserSettings;

import java.net.URLEncoder;

/**
 * The main browser screen. An AppCompatActivity, since JokeView casts its host to one for the
 * fragment manager. It builds BrowserView with the url bar (NewUrlBar), the home view
 * (NavigationView), the search panel (SuggestionView) and the bottom bar (BottomMenuBarFlipper:
 * the home bar under the home views, WebBottomMenuBar under a page), keeps
 * the tabs in a TabManager (a tab's page shows in its own TabPageFlipper), handles the views'
 * action ids and the command ids of the bottom menu, and opens the addresses other apps, shortcuts,
 * the notification and BackgroundLinkReceiver send it.
 * Guesses: openUrl's and openUrlInNewTab's third argument and int flags are not told by their
 * callers and are ignored; openUrl's second argument asks for a new tab ("Open in new tab" passes
 * true, "Open link" false); an outside address opens in the current tab while that shows no page,
 * else in a new tab; the incognito command switches history recording (the tracing setting the
 * menu shows for it) and the current tab's incognito flag; BackgroundLinkReceiver listens for its
 * own BROADCAST_PERSON_CENTER_DATA_CLICK action; reportEvent sends the news click to the analytics
 * tracker.
 */
public class BCBrowserActivity extends AppCompatActivity implements UiController, ThemeListener {

    public static final String ACTION_SHORTCUT = "com.lornelio.browser.action.SHORTCUT";

    /**
     * Set when the user leaves through the exit command (BrowserWindowUtils.markExitAndFinish).
     */
    public static boolean exitRequested;

    public BrowserView browserView;
    public NewUrlBar urlBar;
    public SuggestionView suggestionView;
    public NavigationView navigationView;
    public WebBottomMenuBar bottomBar;
    /** The footer: the home bar under the home views, bottomBar (its web bar) under a page. */
    public BottomMenuBarFlipper bottomBarFlipper;
    /** The home views of tab types 2 (video sites) and 3 (jokes), made on their first show. */
    public QuYingView quYingView;
    public JokeView jokeView;
    public TabManager tabManager;
    public BackgroundLinkReceiver linkReceiver;
    /** Opens the personal center on AccountSession's broadcast while this screen lives. */
    public com.lornelio.browser.util.PersonalCenterReceiver personalCenterReceiver;
    public boolean suggestionShown;
    public MultiWindowManagerView tabOverview;
    /** The fast-page buttons over the page, while the fast_page setting is on (showPageSwitcher). */
    public com.lornelio.browser.view.PageSwitcher pageSwitcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exitRequested = false;
        SingletonHolder.currentActivity = this;
        BrowserApplicationContext.browserActivity = this;

        tabManager = new TabManager(this);
        BrowserSettings.getInstance().setWebViewProvider(tabManager);

        browserView = new BrowserView(this);
        browserView.setActionListener(this);
        navigationView = new NavigationView(this);
        navigationView.setActionListener(this);
        urlBar = new NewUrlBar(this);
        urlBar.setActionListener(this);
        suggestionView = new SuggestionView(this);
        suggestionView.setActionListener(this);
        bottomBarFlipper = new BottomMenuBarFlipper(this);
        bottomBarFlipper.setActionListener(this);
        bottomBar = bottomBarFlipper.webMenuBar;
        navigationView.setBottomMenuBarFlipper(bottomBarFlipper);
        setContentView(browserView);

        BrowserTab first = tabManager.newTab(BrowserTab.TYPE_HOME, false);
        tabManager.setCurrentTab(first);
        first.setActive(true);
        // The content goes first: setHeaderView reads the content's context.
        browserView.setContentWithoutAnimation(navigationView);
        browserView.setHeaderView(urlBar);
        browserView.setFooterView(bottomBarFlipper);
        showPageSwitcher(BrowserSettings.getInstance().isFastPage());
        // Set once more, so the url bar hides on the home view.
        showHome();

        linkReceiver = new BackgroundLinkReceiver(this);
        IntentFilter linkFilter = new IntentFilter(BackgroundLinkReceiver.BROADCAST_PERSON_CENTER_DATA_CLICK);
        // From Android 13 a runtime receiver must say whether other apps may reach it: only this
        // app sends the link.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(linkReceiver, linkFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(linkReceiver, linkFilter);
        }
        personalCenterReceiver = new com.lornelio.browser.util.PersonalCenterReceiver();
        IntentFilter personalFilter = new IntentFilter(com.lornelio.browser.util.PersonalCenterReceiver.ACTION_PERSONAL_CENTER);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(personalCenterReceiver, personalFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(personalCenterReceiver, personalFilter);
        }

        restoreExitTabs();
        if (ThemeManager.getInstance().isDarkTheme()) {
            applyNightMode(true);
        }
        ThemeManager.getInstance().addListener(this, false);
        ThemeManager.getInstance().addListener(bottomBarFlipper, false);
        ThemeManager.getInstance().addListener(urlBar, false);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SingletonHolder.currentActivity = this;
        BrowserApplicationContext.browserActivity = this;
        BrowserTab tab = getCurrentTab();
        if (tab != null) {
            tab.resume();
        }
        if (jokeView != null && browserView.getContent() == jokeView) {
            jokeView.onResume();
        }
        updateDownloadBadge();
    }

    @Override
    protected void onPause() {
        saveExitTabs();
        BrowserTab tab = getCurrentTab();
        if (tab != null) {
            tab.pause();
        }
        if (jokeView != null && browserView.getContent() == jokeView) {
            jokeView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (linkReceiver != null) {
            unregisterReceiver(linkReceiver);
            linkReceiver = null;
        }
        if (personalCenterReceiver != null) {
            unregisterReceiver(personalCenterReceiver);
            personalCenterReceiver = null;
        }
        for (int i = tabManager.getTabCount(false) - 1; i >= 0; i--) {
            tabManager.getTab(i, false).destroy();
        }
        for (int i = tabManager.getTabCount(true) - 1; i >= 0; i--) {
            tabManager.getTab(i, true).destroy();
        }
        ThemeManager.getInstance().removeListener(this);
        ThemeManager.getInstance().removeListener(bottomBarFlipper);
        ThemeManager.getInstance().removeListener(urlBar);
        if (jokeView != null) {
            jokeView.onDestroy();
        }
        navigationView.destroyFeed();
        navigationView.onDestroy();
        browserView.onDestroy();
        LifecycleManager.getInstance().onDestroy();
        if (SingletonHolder.currentActivity == this) {
            SingletonHolder.currentActivity = null;
        }
        if (BrowserApplicationContext.browserActivity == this) {
            BrowserApplicationContext.browserActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (tabOverview != null && tabOverview.getContentView().getParent() != null) {
            tabOverview.handleBack();
            return;
        }
        if (suggestionShown) {
            hideSuggestion();
            return;
        }
        if (jokeView != null && browserView.getContent() == jokeView && jokeView.onBackPressed()) {
            return;
        }
        BrowserTab tab = getCurrentTab();
        if (tab != null && !isHomeShown()) {
            if (tab.canGoBack()) {
                tab.goBack();
            } else {
                showHome();
            }
            return;
        }
        if (tab != null && browserView.getContent() != navigationView) {
            // The video sites and the jokes go back to the navigation home.
            showHome();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Opens the address of a VIEW intent, a shortcut, a scan, or one of the notification's
     * actions.
     */
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Uri data = intent.getData();
        if (Intent.ACTION_VIEW.equals(action) || ACTION_SHORTCUT.equals(action)) {
            if (data != null) {
                openExternal(data.toString(), intent.getBooleanExtra("create_new_tab", false));
            }
        } else if ("shortcut.action.scan".equals(action)) {
            startActivity(new Intent(this, BarcodeActivity.class));
        } else if ("shortcut.action.history".equals(action)) {
            startActivity(new Intent(this, FavoritesHistoryActivity.class));
        } else if (AppConstants.ActionKeys.ROUTE_TYPE_DETAIL.equals(action)) {
            openExternal(intent.getStringExtra("url"), false);
        } else if (AppConstants.ActionKeys.HOT_WORD.equals(action)) {
            String link = intent.getStringExtra("linkurl");
            if (!TextUtils.isEmpty(link)) {
                openExternal(link, false);
            } else {
                search(intent.getStringExtra("word"));
            }
        } else if (AppConstants.ActionKeys.EDIT_MODE.equals(action)) {
            showSuggestion(null);
        }
    }

    private void openExternal(String url, boolean newTab) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        BrowserView.isExternalOpen = true;
        BrowserTab tab = getCurrentTab();
        if (newTab || (tab != null && !TextUtils.isEmpty(tab.getCurrentUrl()))) {
            openUrlInNewTab(url, true, false, 0, tab != null && tab.incognito);
        } else {
            loadUrl(url, 0);
        }
    }

    public BrowserTab getCurrentTab() {
        return tabManager != null ? tabManager.getCurrentTab() : null;
    }

    public TabManager getTabManager() {
        return tabManager;
    }

    public boolean isFullScreenMode() {
        return BrowserView.isFullScreen();
    }

    private boolean isHomeShown() {
        android.view.View content = browserView.getContent();
        return content == navigationView || (content != null && (content == quYingView || content == jokeView));
    }

    /**
     * Opens url in a new tab (newTab) or the current tab.
     */
    public void openUrl(String url, boolean newTab, boolean unused, int flags, boolean incognito) {
        if (newTab || getCurrentTab() == null) {
            openUrlInNewTab(url, true, unused, flags, incognito);
        } else {
            loadUrl(url, flags);
        }
    }

    /**
     * Opens url in a new tab, which is shown at once when foreground is true.
     */
    public BrowserTab openUrlInNewTab(String url, boolean foreground, boolean unused, int flags, boolean incognito) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        BrowserTab tab = tabManager.newTab(BrowserTab.TYPE_PAGE, incognito);
        tab.loadUrl(url);
        if (foreground) {
            switchToTab(tab);
        } else {
            tab.pause();
        }
        return tab;
    }

    /**
     * Loads url in the current tab and shows its page.
     */
    public void loadUrl(String url, int flags) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        BrowserTab tab = getCurrentTab();
        if (tab == null) {
            openUrlInNewTab(url, true, false, flags, false);
            return;
        }
        tab.loadUrl(url);
        showPage(tab);
    }

    /**
     * Opens a history or bookmark record in the current tab, closing the screen it was picked on.
     */
    public void openRecord(Context context, RecordInfo record) {
        if (record == null) {
            return;
        }
        loadUrl(record.getUrl(), 0);
        if (context instanceof android.app.Activity && context != this) {
            ((android.app.Activity) context).finish();
        }
    }

    /**
     * Closes tab; the tab then current is shown, or a new home tab when none is left.
     */
    public void closeTab(BrowserTab tab, boolean animate, boolean showNext, boolean unused) {
        if (tab == null) {
            return;
        }
        BrowserTab next = tabManager.closeTab(tab);
        if (next == null) {
            next = tabManager.newTab(BrowserTab.TYPE_HOME, tab.incognito);
        }
        switchToTab(next);
    }

    private void switchToTab(BrowserTab tab) {
        tabManager.setCurrentTab(tab);
        tab.setActive(true);
        if (TextUtils.isEmpty(tab.getCurrentUrl())) {
            showHomeView(tab.type == BrowserTab.TYPE_PAGE ? BrowserTab.TYPE_HOME : tab.type);
        } else {
            showPage(tab);
        }
    }

    private void showPage(BrowserTab tab) {
        if (suggestionShown) {
            hideSuggestion();
        }
        browserView.setContentWithoutAnimation(tab.getView());
        // Set again, so the header shows above the page.
        browserView.setHeaderView(urlBar);
        bottomBarFlipper.setMenuStyle(BottomMenuBarFlipper.MenuStyle.STYLE_WEB);
        onTabChanged(tab, -1);
    }

    private void showHome() {
        showHomeView(BrowserTab.TYPE_HOME);
    }

    /**
     * Shows in the current tab the home view of the given tab type (1 the navigation home, 2 the
     * video sites, 3 the jokes, as MultiWindowManagerView maps them) over the home bar, which
     * marks its entry (HomeBottomMenuBar.updateIcons).
     */
    private void showHomeView(int type) {
        if (type == 2 && quYingView == null) {
            quYingView = new QuYingView(this);
            quYingView.setActionListener(this);
        } else if (type == 3 && jokeView == null) {
            jokeView = new JokeView(this, ThemeManager.getInstance().isDarkTheme());
        }
        browserView.setContentWithoutAnimation(type == 2 ? quYingView : type == 3 ? jokeView : navigationView);
        browserView.setHeaderView(urlBar);
        BrowserTab tab = getCurrentTab();
        if (tab != null) {
            tab.type = type;
        }
        bottomBar.bindTab(tab);
        bottomBarFlipper.setMenuStyle(BottomMenuBarFlipper.MenuStyle.STYLE_HOME);
        bottomBarFlipper.getHomeMenuBar().updateIcons(type);
    }

    /**
     * Shows the search panel in the header's place, with the current address and the hot word.
     */
    private void showSuggestion(HotWordsResp.HotWords hotWord) {
        suggestionShown = true;
        browserView.setHeaderView(suggestionView);
        BrowserTab tab = getCurrentTab();
        String url = tab != null && !isHomeShown() ? tab.getCurrentUrl() : null;
        suggestionView.setText(true, url == null ? "" : url, url);
        suggestionView.focusSearch(hotWord);
    }

    private void hideSuggestion() {
        suggestionShown = false;
        suggestionView.hideKeyboard(true);
        browserView.setHeaderView(urlBar);
        // Set again, so the bar is hidden on the home view and shown on a page.
        browserView.setHeaderView(urlBar);
    }

    /**
     * Called by a tab when its page starts, loads, is titled or moves on (progress -1 when
     * unknown): the bars follow the current tab.
     */
    public void onTabChanged(BrowserTab tab, int progress) {
        if (tab != getCurrentTab()) {
            return;
        }
        if (urlBar != null) {
            urlBar.setShowUrl(tab.getTitle());
        }
        if (progress >= 0) {
            browserView.setProgress(progress);
        }
        if (bottomBar != null) {
            bottomBar.bindTab(tab);
        }
    }

    /**
     * Searches text with the search engine chosen in settings, or opens it when it is already an
     * address, and keeps a search in the typed-input store.
     */
    private void search(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (StringUtils.hasScheme(text)) {
            loadUrl(text, 0);
            return;
        }
        String url = DataSizeFormatter.buildSearchUrl(BrowserSettings.getInstance().getSearchEngineType(),
                URLEncoder.encode(text));
        loadUrl(url, 0);
        SingletonHolder.getDataStore().addInput(null, text, 1);
    }

    /**
     * The action ids of the url bar, the search panel, the home view, BrowserView and the bottom
     * bar.
     */
    @Override
    public Object onAction(int actionId, Object... args) {
        BrowserTab tab = getCurrentTab();
        switch (actionId) {
            case 65601539: // typed text: an address or a search
                if (args.length > 0 && args[0] instanceof String) {
                    search((String) args[0]);
                }
                break;
            case 65601540: // open a link
                if (args.length > 0 && args[0] instanceof String) {
                    loadUrl((String) args[0], 0);
                }
                break;
            case 65601542: // reload the page (the url bar, the error page, the same address typed)
                if (suggestionShown) {
                    hideSuggestion();
                }
                if (tab != null) {
                    tab.reload();
                }
                break;
            case 65601546: // open the search panel, with the hot word when given
                showSuggestion(args.length > 0 && args[0] instanceof HotWordsResp.HotWords
                        ? (HotWordsResp.HotWords) args[0] : null);
                break;
            case 65601547: // close the search panel
                if (suggestionShown) {
                    hideSuggestion();
                }
                break;
            case 65601570: // scan from the url bar
            case 66256909: // scan from the home search box
                startActivity(new Intent(this, BarcodeActivity.class));
                break;
            case 66387970: // BrowserView asks whether touches on the bars are blocked
                return Boolean.FALSE;
            case 66191361: // bottom bar: back
                if (tab != null && tab.canGoBack() && !isHomeShown()) {
                    tab.goBack();
                } else if (!isHomeShown()) {
                    showHome();
                }
                break;
            case 66191362: // bottom bar: forward
                if (tab != null && isHomeShown() && !TextUtils.isEmpty(tab.getCurrentUrl())) {
                    showPage(tab);
                } else if (tab != null) {
                    tab.goForward();
                }
                break;
            case 65536010: // a sideways swipe on the page (WebViewTouchListener): back
                if (tab != null) {
                    tab.goBack();
                }
                break;
            case 65536009: // the swipe the other way: forward
                if (tab != null) {
                    tab.goForward();
                }
                break;
            case 66191363: // bottom bar: home
            case 66191368: // home bar: its first entry (either mode)
            case 66191370:
                showHome();
                break;
            case 66191369: // home bar: the video sites
                showHomeView(2);
                break;
            case 66191371: // home bar: the jokes
                showHomeView(3);
                break;
            case 66191364: // bottom bar: tabs
            case 66191367: // home bar: tabs (the tab count and the incognito icon)
                showTabOverview();
                break;
            case 66060295: // the tab overview's "close all" for one mode (args[0]: incognito)
                boolean mode = Boolean.TRUE.equals(args[0]);
                for (int i = tabManager.getTabCount(mode) - 1; i >= 0; i--) {
                    tabManager.closeTab(tabManager.getTab(i, mode));
                }
                switchToTab(tabManager.newTab(BrowserTab.TYPE_HOME, mode));
                break;
            case 65994754: // fast-page buttons: the upper one pages up; the result asks for a repeat while held
            case 65994753: // the lower one pages down
                app.webview.IWebView page = tab != null && !isHomeShown() ? tab.getPage(0) : null;
                return page != null && (actionId == 65994754 ? page.pageUp(false) : page.pageDown(false));
            case 66191365: // bottom bar: menu
            case 66191366: // home bar: menu
                Intent menu = new Intent(this, BottomMenuActivity.class);
                menu.putExtra("showing", isHomeShown());
                startActivity(menu);
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * The screen's command method: other parts send it an event id and its arguments (for example
     * 65994755 and 65994756 when fast page is turned on and off, the bottom menu's items). Ids
     * without a handler here are ignored.
     */
    public void sendEvent(int event, Object[] args) {
        BrowserTab tab = getCurrentTab();
        switch (event) {
            case 66125825: // exit
                BrowserWindowUtils.finishOrConfirm(this);
                break;
            case 66125826: // downloads
                startActivity(new Intent(this, DownloadActivity.class));
                break;
            case 66125827: // add bookmark
                if (tab != null && !isHomeShown() && !TextUtils.isEmpty(tab.getCurrentUrl())) {
                    Intent add = new Intent(this, AddFavoritesActivity.class);
                    add.putExtra(AddFavoritesActivity.EXTRA_RECORD, new RecordInfo(tab.getTitle(), tab.getCurrentUrl()));
                    startActivity(add);
                }
                break;
            case 66125829: // refresh
                if (tab != null && !isHomeShown()) {
                    tab.reload();
                }
                break;
            case 66125830: // settings
                startActivity(new Intent(this, MainSettingActivity.class));
                break;
            case 66125832: // bookmarks and history
                startActivity(new Intent(this, FavoritesHistoryActivity.class));
                break;
            case 66125833: // incognito on (a new incognito home tab) or off (the last normal tab), as on the tab overview
                BrowserSettings settings = BrowserSettings.getInstance();
                boolean incognito = settings.isTracingEnabled();
                settings.setTracingEnabled(!incognito);
                int normalTabs = tabManager.getTabCount(false);
                switchToTab(incognito || normalTabs == 0 ? tabManager.newTab(BrowserTab.TYPE_HOME, incognito)
                        : tabManager.getTab(normalTabs - 1, false));
                bottomBarFlipper.refreshMenuBars();
                break;
            case 65994755: // fast page turned on (BrowserSettings.setFastPage)
            case 65994756: // fast page turned off, or the settings reset
                showPageSwitcher(event == 65994755);
                break;
            case 66125839: // night mode on or off
                boolean night = ThemeManager.getInstance().isDarkTheme();
                ThemeManager.getInstance().setTheme(night ? ThemeManager.THEME_RESET : ThemeManager.THEME_DARK, null);
                break;
            case 66125834: // the tab overview switched between its normal and incognito tabs
                BrowserSettings.getInstance().setTracingEnabled(!tabOverview.incognito);
                bottomBarFlipper.refreshMenuBars();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the fast-page buttons (PageSwitcher) over the page, draggable, at the position kept
     * under DragWrapperView's page_button key; or takes them away.
     */
    private void showPageSwitcher(boolean show) {
        if (show && pageSwitcher == null) {
            pageSwitcher = new com.lornelio.browser.view.PageSwitcher(this);
            pageSwitcher.setActionListener(this);
            browserView.setPageSwitcher(BrowserWindowUtils.wrapInDragLayout(pageSwitcher,
                    com.lornelio.browser.view.DragWrapperView.getPageSwitcherDefaultParams(),
                    com.lornelio.browser.view.DragWrapperView.pageButtonTag, browserView));
        } else if (!show && pageSwitcher != null) {
            browserView.setPageSwitcher(null);
            pageSwitcher = null;
        }
    }

    /**
     * Keeps the addresses of the normal tabs (BrowserWindowUtils.saveExitTab) so that a start
     * after the browser was ended otherwise than by the exit command opens them again; the exit
     * command forgets them.
     */
    private void saveExitTabs() {
        if (exitRequested) {
            BrowserWindowUtils.clearExitTabs(this);
            return;
        }
        int count = 0;
        for (int i = 0; i < tabManager.getTabCount(false); i++) {
            BrowserTab tab = tabManager.getTab(i, false);
            if (!TextUtils.isEmpty(tab.getCurrentUrl())) {
                BrowserWindowUtils.saveExitTab(this, new BrowserTab.TabInfo(tab.getCurrentUrl(), tab.getTitle()), count++);
            }
        }
        BrowserWindowUtils.saveTabCount(this, count);
    }

    /** With "recover" on in settings, the saved tabs open again as background tabs. */
    private void restoreExitTabs() {
        if (!BrowserSettings.getInstance().isRecoverEnabled()) {
            return;
        }
        for (BrowserTab.TabInfo info : BrowserWindowUtils.loadExitTabs(this, BrowserWindowUtils.getTabCount(this))) {
            if (info != null) {
                openUrlInNewTab(info.url, false, false, 0, false);
            }
        }
    }

    /**
     * The bottom bar's tabs item: the tab overview (MultiWindowManagerView) over the page, with
     * the cards of the current mode's tabs.
     */
    private void showTabOverview() {
        if (tabOverview == null) {
            tabOverview = new MultiWindowManagerView(this, this, tabManager, browserView, navigationView, null, null);
        }
        tabOverview.updateSideViews(quYingView, jokeView);
        if (tabOverview.getContentView().getParent() == null) {
            browserView.addView(tabOverview.getContentView(), new android.widget.FrameLayout.LayoutParams(-1, -1));
        }
    }

    /**
     * The tab overview leaves (66060297) for the tab it made current, or after its "new tab" (no
     * card given) for a new home tab of the mode shown.
     */
    @Override
    public void handleAction(int actionId, Object value, boolean incognito) {
        if (actionId == 66060297 && tabOverview != null) {
            browserView.removeView(tabOverview.getContentView());
            BrowserTab tab = value == null ? tabManager.newTab(BrowserTab.TYPE_HOME, incognito) : getCurrentTab();
            if (tab != null) {
                switchToTab(tab);
            }
        }
    }

    /**
     * The pattern screen the tab overview started was passed: for request 5 (incognito behind the
     * lock) incognito is entered as with the lock off. The privacy lock's on (20190) and off
     * (20191) are stored by the pattern screen itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5 && resultCode == RESULT_OK && tabOverview != null) {
            tabOverview.enterIncognito();
        }
    }

    /** The tab overview could not show a tab's page (66060296): the home view shows. */
    @Override
    public void handleActionFlag(int actionId, boolean flag) {
        if (actionId == 66060296 && flag) {
            showHome();
        }
    }

    /** A card swiped away on the tab overview (66060289, the tab's id): that tab closes. */
    @Override
    public void handleActionValue(int actionId, int value, boolean flag) {
        for (int m = 0; actionId == 66060289 && m < 2; m++) {
            for (int i = 0; i < tabManager.getTabCount(m == 1); i++) {
                if (tabManager.getTab(i, m == 1).getId() == value) {
                    tabManager.closeTab(tabManager.getTab(i, m == 1));
                    return;
                }
            }
        }
    }

    /**
     * A theme change (night mode from the menu or from Settings): the bottom bars and the address
     * bar redraw through their own listeners (BottomMenuBarFlipper, NewUrlBar), the pages, their
     * error views and the night layer follow here.
     */
    @Override
    public void onThemeChanged(boolean isDark, int themeType, String colorValue) {
        applyNightMode(isDark);
    }

    /**
     * Night mode reaches the tabs' pages (the night_mode.js style, or the day style) and the
     * night layer over the screen.
     */
    private void applyNightMode(boolean on) {
        for (int m = 0; m < 2; m++) {
            for (int i = 0; i < tabManager.getTabCount(m == 1); i++) {
                BrowserTab tab = tabManager.getTab(i, m == 1);
                app.webview.IWebView page = tab.getPage(0);
                if (page != null) {
                    page.setNightMode(on);
                }
                if (tab.errorView != null) {
                    tab.errorView.onThemeChanged(on, 0, null);
                }
            }
        }
        if (on) {
            BrowserWindowUtils.addNightModeLayer(this, browserView);
        } else {
            BrowserWindowUtils.removeNightModeLayer(this, browserView);
        }
    }

    /**
     * Stats: 65732611 is a news click from the home feed, with (activity, channelId, channelId,
     * eventId, pageType, sourceType, newsSource, flag).
     */
    public void reportEvent(int event, Object... args) {
        if (event == 65732611 && args.length >= 7) {
            Bundle params = new Bundle();
            params.putString("channel_id", String.valueOf(args[1]));
            params.putString("event_id", String.valueOf(args[3]));
            params.putString("page_type", String.valueOf(args[4]));
            params.putString("source_type", String.valueOf(args[5]));
            params.putString("news_source", String.valueOf(args[6]));
            AnalyticsTracker.trackEventWithParams(this, "click_news", params);
        }
    }

    /**
     * Shares the current page's title and address through the system chooser.
     */
    public void sharePage() {
        BrowserTab tab = getCurrentTab();
        if (tab == null || TextUtils.isEmpty(tab.getCurrentUrl())) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, tab.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, tab.getCurrentUrl());
        startActivity(Intent.createChooser(send, null));
    }

    /**
     * Highlights the bottom bar's menu item while a finished download is unseen (the
     * "has_unread_download" flag the downloads set).
     */
    public void updateDownloadBadge() {
        if (bottomBar != null) {
            bottomBar.setMenuHighlighted(getSharedPreferences("download_pref", Context.MODE_PRIVATE)
                    .getBoolean("has_unread_download", false));
        }
    }

    /**
     * Receives weather for the home card, the notification and the overlay: onWeatherLoaded gets
     * the stored weather (after a failure or offline, may be null), onWeatherUpdated fresh weather
     * from the server, onWeatherEmpty when neither a location nor a chosen city is known.
     */
    public interface WeatherCallback {
        void onWeatherLoaded(WeatherBean weatherBean);

        void onWeatherUpdated(WeatherBean weatherBean);

        void onWeatherEmpty();
    }
}
