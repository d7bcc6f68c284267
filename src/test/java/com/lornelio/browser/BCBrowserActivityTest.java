/*
 * Robolectric tests drive BCBrowserActivity through its address bar, suggestion panel, back
 * handling, error page, bottom menu, incoming intents, page geolocation and per-site zoom. Each
 * test builds the activity with start. The type helper enters text the way a user would, and
 * loaded reads the last URL handed to the current tab's web view. Tests that need the network
 * point the stub.server property at a local HttpServer and reset FactoryApiHelper.INSTANCE to
 * null. They clear the property, reset the helper again and stop the server in finally. Background
 * results are awaited by loops of up to 400 rounds of 50 ms, about 20 seconds, that idle the main
 * looper between sleeps.
 */
package com.lornelio.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bc.datalayer.api.FactoryApiHelper;
import com.lornelio.browser.activity.BarcodeActivity;
import com.lornelio.browser.activity.BottomMenuActivity;
import com.lornelio.browser.activity.FavoritesHistoryActivity;
import com.lornelio.browser.activity.MainSettingActivity;
import com.lornelio.browser.activity.SplashActivity;
import com.lornelio.browser.adapter.BottomMenuAdapter;
import com.lornelio.browser.adapter.SuggestionAdapter;
import com.lornelio.browser.download.ui.DownloadActivity;
import com.lornelio.browser.model.WebPageInfo;
import com.lornelio.browser.util.BackgroundLinkReceiver;
import com.lornelio.browser.view.CanNotOpenPageView;
import com.quqi.browser.R;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import app.browser.core.SingletonHolder;
import app.browser.ui.BrowserTab;
import app.favorites.adapter.SuggestionsAdapter;
import app.webview.IWebView;
import browser.settings.BrowserSettings;
import browser.store.BrowserContract;
import browser.store.ScaleStore;
import stub.server.StubServer;

/**
 * The main screen: the address bar, the suggestion panel and its input history, back
 * and the can't-open page, the bottom menu's commands, addresses sent from outside and
 * the launcher shortcuts, page geolocation and per-site zoom.
 */
@RunWith(RobolectricTestRunner.class)
public class BCBrowserActivityTest {

    /**
     * Set by start and read by the type and loaded helpers, so start must run before either of
     * them.
     */
    private BCBrowserActivity activity;

    @Before
    public void setUp() {
        // Applied to the BrowserSettings singleton before every test; the search URLs asserted
        // below are expected under search engine type 1.
        BrowserSettings.getInstance().setTracingEnabled(true);
        BrowserSettings.getInstance().setSearchEngineType(1);
    }

    private BCBrowserActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume; the intent may be null for
        // a plain launch. The idle that follows lets work posted during startup finish before any
        // assertion.
        activity = Robolectric.buildActivity(BCBrowserActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs only the main-looper tasks that are due now; delayed tasks stay queued until the
        // clock is advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the home search box, types text and presses Go. */
    private void type(String text) {
        activity.findViewById(R.id.a1r).performClick();
        idle();
        activity.suggestionView.urlEditText.setText(text);
        // The listener is called directly with a null KeyEvent, as the Go key would call it, and
        // the idle after it lets the resulting load run.
        activity.suggestionView.onEditorAction(activity.suggestionView.urlEditText, EditorInfo.IME_ACTION_GO, null);
        idle();
    }

    private String loaded() {
        // This is the last URL passed to loadUrl, including javascript: URLs, so after a script is
        // injected it returns that script rather than the page address.
        return shadowOf(activity.getCurrentTab().webView).getLastLoadedUrl();
    }

    @Test
    public void typedAddressOpensAndTypedWordsAreSearched() {
        start(null);
        type("example.com/page");
        assertEquals("http://example.com/page", loaded());

        type("hello world");
        // Text with a space is searched instead of opened; "hello world" goes into the query as
        // q=hello+world.
        assertEquals("http://google.com.hk/#newwindow=1&q=hello+world&safe=strict", loaded());
        // The first row of input-history type 1 holds the words just searched; try-with-resources
        // closes the cursor.
        try (Cursor input = SingletonHolder.getDataStore().queryType(1)) {
            assertTrue(input.moveToFirst());
            assertEquals("hello world", input.getString(input.getColumnIndex("title")));
        }
    }

    @Test
    public void pickedLiveSuggestionOpensAndHotWordsComeFromTheServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from the server's address.
        HttpServer server = StubServer.start(0);
        System.setProperty("stub.server", "http://127.0.0.1:" + server.getAddress().getPort());
        FactoryApiHelper.INSTANCE = null;
        try {
            // Expected words come from the JSON file, and the assertions require the server's
            // answers to match entries 0 and 1.
            JSONArray words = JSON.parseArray(new String(Files.readAllBytes(Paths.get("stubs/server-data/hot-words.json")), "UTF-8"));
            String word = words.getJSONObject(0).getString("key_words");
            start(null);
            activity.findViewById(R.id.a1r).performClick();
            // The first word of the server's first hot word: the server suggests that hot word.
            activity.suggestionView.urlEditText.setText(word.split(" ")[0]);
            SuggestionsAdapter live = activity.suggestionView.historyAdapter;
            SuggestionAdapter panel = activity.suggestionView.suggestionAdapter;
            // The loop waits until both the live list has at least two rows and the panel has at
            // least two hot words. The sleep gives the server threads time to reply, and the idle
            // delivers their results to the adapters.
            for (int i = 0; i < 400 && (live.getCount() < 2 || panel.hotWords.size() < 2); i++) {
                idle();
                Thread.sleep(50);
            }
            // Row 0 holds the typed text, as the next test checks, and row 1 holds the server's
            // first suggestion.
            assertEquals(word, live.getItem(1).getTitle());
            assertEquals(words.getJSONObject(1).getString("key_words"), panel.hotWords.get(1).keyWords);

            // getView builds a fresh row for position 1, so its a4d child can be clicked without a
            // layout pass.
            live.getView(1, null, activity.suggestionView.suggestionList).findViewById(R.id.a4d).performClick();
            idle();
            // Spaces in the picked word become '+' in the query, just as typed words do.
            assertEquals("http://google.com.hk/#newwindow=1&q=" + word.replace(' ', '+') + "&safe=strict", loaded());
            // The picked words are kept in the input history.
            try (Cursor input = SingletonHolder.getDataStore().queryType(1)) {
                assertTrue(input.moveToFirst());
                assertEquals(word, input.getString(input.getColumnIndex("title")));
            }
        } finally {
            System.clearProperty("stub.server");
            FactoryApiHelper.INSTANCE = null;
            server.stop(0);
        }
    }

    @Test
    public void aKeywordTypedWhileTheLastOneLoadsGetsOnlyItsOwnSuggestions() throws Exception {
        HttpServer server = StubServer.start(0);
        // The suggestions for "weather" are held back until "train" has been typed.
        java.util.concurrent.CountDownLatch typed = new java.util.concurrent.CountDownLatch(1);
        server.createContext("/su", ex -> {
            // The regex pulls out the wd parameter's value: "wd=weather&x=1" gives "weather".
            String wd = ex.getRequestURI().getQuery().replaceAll(".*wd=([^&]*).*", "$1");
            try {
                // The handler thread for the weather request blocks until the latch opens or 10
                // seconds pass, so the weather reply arrives after train's.
                if (wd.equals("weather")) typed.await(10, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // The reply is a JSON array of the word and a list holding one suggestion, for example
            // ["train",["train x"]].
            byte[] body = JSON.toJSONString(Arrays.asList(wd, Arrays.asList(wd + " x"))).getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        System.setProperty("stub.server", "http://127.0.0.1:" + server.getAddress().getPort());
        FactoryApiHelper.INSTANCE = null;
        try {
            start(null);
            activity.findViewById(R.id.a1r).performClick();
            SuggestionsAdapter live = activity.suggestionView.historyAdapter;
            // Each setText is followed by an idle so that each keyword sends its own request
            // before the next one is typed.
            activity.suggestionView.urlEditText.setText("weather");
            idle();
            activity.suggestionView.urlEditText.setText("train");
            idle();
            // This releases the held weather reply only once train has been typed.
            typed.countDown();
            for (int i = 0; i < 400 && live.getCount() < 2; i++) {
                idle();
                Thread.sleep(50);
            }
            // Exactly two rows, both for train, means the late weather reply neither replaced nor
            // added to them.
            assertEquals("train", live.getItem(0).getTitle());
            assertEquals("train x", live.getItem(1).getTitle());
            assertEquals(2, live.getCount());
        } finally {
            System.clearProperty("stub.server");
            FactoryApiHelper.INSTANCE = null;
            server.stop(0);
        }
    }

    @Test
    public void backReturnsToTheFirstPageAndAFailingPageShowsTheCantOpenView() {
        start(null);
        // Robolectric's web view keeps no history of its own: each page loaded goes into it as
        // the engine would put it.
        type("example.com/a");
        WebView web = activity.getCurrentTab().webView;
        // The loaded URL is pushed by hand so that goBack has an earlier entry to return to.
        shadowOf(web).pushEntryToHistory(loaded());
        type("example.com/b");
        shadowOf(web).pushEntryToHistory(loaded());
        activity.onBackPressed();
        idle();
        assertEquals("http://example.com/a", web.getUrl());

        type("unreachable.example");
        // A host lookup failure is reported through the client the activity installed on the tab's
        // web view.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP,
                "net::ERR_NAME_NOT_RESOLVED", "http://unreachable.example");
        CanNotOpenPageView error = activity.getCurrentTab().errorView;
        // The page flipper's shown child must be the tab's error view itself.
        assertTrue(activity.getCurrentTab().pageView.getCurrentView() == error);
        activity.sendEvent(66125839, null); // night mode reaches the shown error view
        idle();
        // The background color is compared to R.color.gc while night mode is on. Sending the same
        // event again switches back, so the steps after it run in day mode.
        assertEquals(activity.getColor(R.color.gc), ((android.graphics.drawable.ColorDrawable) error.getBackground()).getColor());
        activity.sendEvent(66125839, null);
        idle();
        // A click on the error view's a_m child must cause exactly one reload.
        error.findViewById(R.id.a_m).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // A phone link on a page goes to the app that dials it instead of loading in the tab.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
        // Returning true means the tab does not load the link; the activity starts another
        // activity with the tel: URI as its data.
        assertEquals(Uri.parse("tel:10086"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void pageAskingForItsPositionGetsTheLocationServicesPosition() {
        System.setProperty("stub.location.lat", "39.9");
        System.setProperty("stub.location.lng", "116.4");
        // Both location permissions are granted beforehand, so no permission request interrupts
        // the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        try {
            start(null);
            type("example.com/map");
            WebView web = activity.getCurrentTab().webView;
            // The prompt is called with the page's origin and a null callback.
            shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://example.com", null);
            idle();
            // The answer reaches the page as a javascript: URL whose coordinates start with the
            // latitude set above; the message argument shows the actual script if it does not
            // match.
            assertTrue(loaded(), loaded().startsWith("javascript:hackLocationSuccess({coords:{latitude:39.9"));
        } finally {
            System.clearProperty("stub.location.lat");
            System.clearProperty("stub.location.lng");
        }
    }

    @Test
    public void aSitesSavedZoomIsAppliedToItsPages() throws Exception {
        start(null);
        // What a pinch on one of the site's pages saves.
        ScaleStore.saveScale(activity, "http://zoom.example.com/a", 1.5f);
        // Polls the scale table until at least one row exists, so the saved zoom is stored before
        // the page opens.
        for (int i = 0; i < 400 && rows(BrowserContract.ScaleTable.contentUri) == 0; i++) {
            Thread.sleep(50);
        }
        type("zoom.example.com/b");
        WebView web = activity.getCurrentTab().webView;
        // The page is on the same host as the saved one but has a different path, and
        // onPageStarted is fired by hand to trigger the lookup.
        shadowOf(web).getWebViewClient().onPageStarted(web, loaded(), null);
        WebPageInfo page = BrowserTab.getPageInfo((IWebView) web);
        // A saved scale of 1.5 is expected as 150 in the page info.
        for (int i = 0; i < 400 && page.scale != 150; i++) {
            idle();
            Thread.sleep(50);
        }
        assertEquals(150, page.scale);
    }

    private int rows(Uri uri) {
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
            // The cursor is closed by try-with-resources once its row count has been read.
            return cursor.getCount();
        }
    }

    @Test
    public void bottomMenuItemsReachTheirCommands() {
        start(null);
        // Each pair holds a menu item and the activity class its click should start.
        Object[][] items = {
                {BottomMenuAdapter.MENU_SETTING.MENU_BASE_SETTING, MainSettingActivity.class},
                {BottomMenuAdapter.MENU_SETTING.MENU_DOWNLOAD, DownloadActivity.class},
                {BottomMenuAdapter.MENU_SETTING.MENU_COLLECT_HISTORY, FavoritesHistoryActivity.class},
        };
        for (Object[] item : items) {
            // The bottom-bar view with this tag opens BottomMenuActivity, which Robolectric only
            // records, so the menu is built from the captured intent.
            activity.bottomBar.findViewWithTag(66191365).performClick();
            Intent menuIntent = shadowOf(activity).getNextStartedActivity();
            assertEquals(BottomMenuActivity.class.getName(), menuIntent.getComponent().getClassName());
            BottomMenuActivity menu = Robolectric.buildActivity(BottomMenuActivity.class, menuIntent).setup().get();
            RecyclerView grid = menu.menuRecyclerView;
            // The grid position is the enum's ordinal, so the adapter's order must follow the
            // MENU_SETTING declaration order.
            grid.findViewHolderForAdapterPosition(((Enum<?>) item[0]).ordinal()).itemView.performClick();
            idle();
            // The click closes the menu, and the target activity is then started from the main
            // activity.
            assertTrue(menu.isFinishing());
            assertEquals(((Class<?>) item[1]).getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // On a page, Refresh reloads it.
        type("example.com/a");
        activity.bottomBar.findViewWithTag(66191365).performClick();
        BottomMenuActivity menu = Robolectric.buildActivity(BottomMenuActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        menu.menuRecyclerView.findViewHolderForAdapterPosition(BottomMenuAdapter.MENU_SETTING.MENU_REFRESH.ordinal())
                .itemView.performClick();
        // Exactly one reload is expected from the Refresh click.
        assertEquals(1, shadowOf(activity.getCurrentTab().webView).getReloadInvocations());
    }

    @Test
    public void outsideAddressesOpen() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/news"));
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        start(view);
        assertEquals(BCBrowserActivity.class.getName(),
                activity.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        assertEquals("https://example.org/news", loaded());

        Intent shortcut = new Intent(BCBrowserActivity.ACTION_SHORTCUT, Uri.parse("https://example.org/saved"));
        // With create_new_tab set, the shortcut's address opens in a second tab instead of
        // replacing the current page.
        shortcut.putExtra("create_new_tab", true);
        activity.onNewIntent(shortcut);
        idle();
        assertEquals(2, activity.getTabManager().getTabCount(false));
        assertEquals("https://example.org/saved", loaded());

        // The broadcast is limited to the app's own package, and its url extra is loaded in the
        // current tab.
        activity.sendBroadcast(new Intent(BackgroundLinkReceiver.BROADCAST_PERSON_CENTER_DATA_CLICK)
                .setPackage(activity.getPackageName()).putExtra("url", "https://example.org/liked"));
        idle();
        assertEquals("https://example.org/liked", loaded());

        // The launcher activity's shortcuts, as a launcher reads them, open the scan and history screens.
        ActivityInfo launcher = activity.getPackageManager().getActivityInfo(
                new ComponentName(activity, SplashActivity.class), PackageManager.GET_META_DATA);
        // The shortcuts XML is found through the android.app.shortcuts meta-data on
        // SplashActivity's manifest entry.
        XmlResourceParser xml = activity.getResources().getXml(launcher.metaData.getInt("android.app.shortcuts"));
        String ns = "http://schemas.android.com/apk/res/android";
        List<String> opened = new ArrayList<>();
        // Each intent tag becomes an Intent built from its action, targetPackage and targetClass
        // attributes in the android namespace, and is delivered as a new intent.
        for (int e = xml.next(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
            if (e == XmlPullParser.START_TAG && xml.getName().equals("intent")) {
                Intent launch = new Intent(xml.getAttributeValue(ns, "action")).setClassName(
                        xml.getAttributeValue(ns, "targetPackage"), xml.getAttributeValue(ns, "targetClass"));
                activity.onNewIntent(launch);
                opened.add(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            }
        }
        // The started activities are recorded in the order of the XML: scan first, then favorites
        // and history.
        assertEquals(Arrays.asList(BarcodeActivity.class.getName(), FavoritesHistoryActivity.class.getName()), opened);
    }
}
