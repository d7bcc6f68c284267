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
import com.lornelio.browser.navigation.NavigationView;
import com.lornelio.browser.util.BackgroundLinkReceiver;
import com.lornelio.browser.view.BrowserView;
import com.lornelio.browser.view.NewUrlBar;
import com.lornelio.browser.view.SuggestionView;
import com.lornelio.browser.view.WebBottomMenuBar;

import app.browser.core.AnalyticsTracker;
import app.browser.core.SingletonHolder;
import app.browser.ui.BrowserTab;
import app.browser.ui2.BrowserWindowUtils;
import app.browser.ui2.TabManager;
import app.constants.AppConstants;
import app.device2.DataSizeFormatter;
import app.device2.OnItemActionListener;
import app.device2.StringUtils;
import app.theme.ThemeManager;
import browser.settings.BrowserSettings;

import java.net.URLEncoder;

/**
 * The main browser screen. An AppCompatActivity, since JokeView casts its host to one for the
 * fragment manager. It builds BrowserView with the url bar (NewUrlBar), the home view
 * (NavigationView), the search panel (SuggestionView) and the bottom bar (WebBottomMenuBar), keeps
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
public class BCBrowserActivity extends AppCompatActivity implements OnItemActionListener {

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
    public TabManager tabManager;
    public BackgroundLinkReceiver linkReceiver;
    public boolean suggestionShown;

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
        bottomBar = new WebBottomMenuBar(this);
        bottomBar.setActionListener(this);
        setContentView(browserView);

        BrowserTab first = tabManager.newTab(BrowserTab.TYPE_HOME, false);
        tabManager.setCurrentTab(first);
        first.setActive(true);
        // The content goes first: setHeaderView reads the content's context.
        browserView.setContentWithoutAnimation(navigationView);
        browserView.setHeaderView(urlBar);
        browserView.setFooterView(bottomBar);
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
        updateDownloadBadge();
    }

    @Override
    protected void onPause() {
        BrowserTab tab = getCurrentTab();
        if (tab != null) {
            tab.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (linkReceiver != null) {
            unregisterReceiver(linkReceiver);
            linkReceiver = null;
        }
        for (int i = tabManager.getTabCount(false) - 1; i >= 0; i--) {
            tabManager.getTab(i, false).destroy();
        }
        for (int i = tabManager.getTabCount(true) - 1; i >= 0; i--) {
            tabManager.getTab(i, true).destroy();
        }
        browserView.onDestroy();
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
        if (suggestionShown) {
            hideSuggestion();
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
        return browserView.getContent() == navigationView;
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
            showHome();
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
        onTabChanged(tab, -1);
    }

    private void showHome() {
        browserView.setContentWithoutAnimation(navigationView);
        browserView.setHeaderView(urlBar);
        bottomBar.bindTab(getCurrentTab());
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
            case 66191363: // bottom bar: home
                showHome();
                break;
            case 66191365: // bottom bar: menu
                Intent menu = new Intent(this, BottomMenuActivity.class);
                menu.putExtra("showing", !isHomeShown());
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
            case 66125833: // incognito: stop or resume recording history
                BrowserSettings settings = BrowserSettings.getInstance();
                boolean incognito = settings.isTracingEnabled();
                settings.setTracingEnabled(!incognito);
                if (tab != null) {
                    tab.incognito = incognito;
                }
                break;
            case 66125839: // night mode on or off
                boolean night = ThemeManager.getInstance().isDarkTheme();
                ThemeManager.getInstance().setTheme(night ? ThemeManager.THEME_RESET : ThemeManager.THEME_DARK, null);
                break;
            default:
                break;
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
