/*
 * Drives the home feed of BCBrowserActivity, and the article, channel and dislike screens it
 * opens, against the stub server, comparing what is shown with stubs/server-data/feed-news.json.
 * setUp resets process-wide state (the Retrofit instance, the default EventBus, BcFeed's memory,
 * AdCreator and the Clover init flag), so each test behaves like a fresh process. tearDown
 * destroys the feed of the activity a test kept. The helpers work together: served picks a
 * channel's items from the data file, waitFor polls while idling the main looper, firstPage waits
 * for the "all" page's first server page, and layout gives a list a size so its rows exist to
 * click.
 */
package com.hs.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hs.feed.loader.BcFeed;
import com.hs.feed.model.entity.AdCreator;
import com.hs.feed.remote.ApiRetrofit;
import com.hs.feed.ui.activity.ChannelActivity;
import com.hs.feed.ui.activity.ChannelFragment;
import com.hs.feed.ui.activity.DislikeActivity;
import com.hs.feed.ui.activity.DislikeFragment;
import com.hs.feed.ui.activity.WebViewDetailActivity;
import com.hs.feed.ui.fragment.WebViewDetailFragment;
import com.lornelio.browser.BCBrowserActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.greenrobot.eventbus.EventBus;

import stub.server.Feed;
import stub.server.StubServerRule;

/** The news feed under the home page of the main screen, fed by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @Rule
    public StubServerRule stub = new StubServerRule();
    /**
     * Kept in a field so tearDown can destroy its feed; it stays null in tests that never start
     * the main screen.
     */
    private BCBrowserActivity activity;

    @Before
    public void setUp() throws Exception {
        // Clears the static instance an earlier test may have left set.
        ApiRetrofit.sInstance = null;
        // Each test is a new start of the app's process: earlier tests' main screens left their feed
        // pages registered with the process-wide EventBus.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // Dropping the in-memory feed means the first page must come from the server or from
        // storage, which theStoredListShowsWhenTheServerIsOff relies on.
        BcFeed.clearMem();
        // The ad SDK starts once a process, on the first ad row made.
        AdCreator.get().clear();
        // Resets the init flag so the ad SDK's start-up runs again in this test.
        com.zalnenor.loader.CloverApi.getInstance().cloverApi.mIsInitSucceed.set(false);
    }

    @After
    public void tearDown() {
        // The feed's pages stay registered with the process-wide EventBus until destroyed.
        if (activity != null) activity.navigationView.destroyFeed();
    }

    /**
     * Keeps the file's items whose "channel" equals the argument, in file order; the result is
     * empty for an unknown channel, and an item with no channel is skipped because equals(null) is
     * false.
     */
    private static List<JSONObject> served(String channel) throws Exception {
        JSONArray all = JSON.parseArray(new String(Files.readAllBytes(Paths.get("stubs/server-data/feed-news.json")), "UTF-8"));
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            if (channel.equals(all.getJSONObject(i).getString("channel"))) items.add(all.getJSONObject(i));
        }
        return items;
    }

    /**
     * Polls at most 400 rounds of 50 ms plus a main-looper idle, about 20 s, then asserts the
     * condition once more, so a timeout fails the test instead of returning quietly.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /**
     * Casts each list entry to BCNews to read its title; the list order is the shown row order.
     */
    private static List<String> titles(FeedPageView page) {
        List<String> titles = new ArrayList<>();
        for (Object o : page.mNewsList) titles.add(((com.hs.feed.model.entity.BCNews) o).title);
        return titles;
    }

    /** The first channel's page of the home page's feed, once its first served page is shown. */
    private static FeedPageView firstPage(BCBrowserActivity activity) throws Exception {
        FeedListView feed = activity.navigationView.feedListView;
        // The adapter is checked for null first, so the lambda does not throw before the feed has
        // set it up.
        waitFor(() -> feed.mChannelPagerAdapter != null && feed.mChannelPagerAdapter.mPageCaches.get("all") != null);
        FeedPageView page = feed.mChannelPagerAdapter.mPageCaches.get("all");
        // Feed.PAGE entries means exactly one server page has been listed.
        waitFor(() -> page.mNewsList.size() == Feed.PAGE);
        return page;
    }

    /**
     * Measures and lays out at exactly 1080 × 6000 px; the tall height makes the RecyclerView bind
     * enough rows that getChildAt reaches the clicked rows and the load-more row at the end.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
    }

    @Test
    public void homeFeedListsTheFirstChannelsItemsAndLoadsMore() throws Exception {
        activity = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        FeedPageView page = firstPage(activity);
        List<String> expected = new ArrayList<>();
        for (JSONObject item : served("all")) expected.add(item.getString("title"));
        // The first page must be the first Feed.PAGE served "all" titles, in order.
        assertEquals(expected.subList(0, Feed.PAGE), titles(page));
        assertEquals("all", activity.navigationView.feedListView.mSelectedChannels.get(0).channelCode);

        // The list's end shows the load-more row, which asks for the next page.
        layout(page.mRvNews);
        // After this one extra load the whole served "all" list must be shown, so the file's "all"
        // items must fit in the two pages.
        waitFor(() -> page.mNewsList.size() == expected.size());
        assertEquals(expected, titles(page));
    }

    @Test
    public void anItemOpensTheArticlePageWhoseAppDownloadStartsTheInstaller() throws Exception {
        activity = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        FeedPageView page = firstPage(activity);
        layout(page.mRvNews);
        // Child 1 is the second row, which matches served("all").get(1) used for the expected URL.
        page.mRvNews.getChildAt(1).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Builds the port and path part; it is prefixed with the scheme and host in both asserts.
        String url = stub.server.getAddress().getPort() + "/feed/article/" + served("all").get(1).getString("item_id");
        assertEquals("http://127.0.0.1:" + url, intent.getStringExtra("url"));

        // Robolectric only records the started intent, so the detail activity is built from it by
        // hand.
        WebViewDetailActivity detail = Robolectric.buildActivity(WebViewDetailActivity.class, intent).setup().get();
        WebViewDetailFragment fragment = (WebViewDetailFragment) detail.getSupportFragmentManager()
                .findFragmentById(com.hs.feed.lib.R.id.fragmentContainer);
        assertEquals("http://127.0.0.1:" + url, shadowOf(fragment.mWebView).getLastLoadedUrl());

        // The page asks for an app: it is downloaded, the installer starts and its event is reported.
        // A device has room on its storage; Robolectric's StatFs reports none unless told.
        ShadowStatFs.registerStats(detail.getExternalFilesDir(null), 1000, 1000, 1000);
        // jsStartDownload is called by reflection on the object registered under "JsInterface", as
        // the page's script would call it, with the APK URL and package name in a JSON argument.
        Object js = shadowOf(fragment.mWebView).getJavascriptInterface("JsInterface");
        java.lang.reflect.Method start = js.getClass().getMethod("jsStartDownload", String.class, String.class, String.class);
        start.setAccessible(true);
        String apk = "http://127.0.0.1:" + stub.server.getAddress().getPort() + "/download/browser-1.1.0.apk";
        start.invoke(js, "1", "{\"url\":\"" + apk + "\",\"package_name\":\"com.example.app\"}", "0");
        // The download and the installer start happen later than the call, so the test polls for
        // the started activity.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed to the installer by a content: URI with the package-archive MIME type.
        assertEquals("content", install.getData().getScheme());
        File events = new File(stub.store.getRoot(), "feed-events.json");
        // Waits until the server's feed-events.json holds the quoted "44" value that this
        // download's report writes.
        waitFor(() -> events.exists() && new String(Files.readAllBytes(events.toPath()), "UTF-8").contains("\"44\""));
    }

    @Test
    public void anArticleAskedForBeforeTheFeedScreenStartsShowsThere() throws Exception {
        // What the feed's callers post when the feed screen is the app's only screen.
        String url = "http://127.0.0.1:" + stub.server.getAddress().getPort() + "/feed/article/" + served("all").get(0).getString("item_id");
        com.hs.feed.model.event.FeedListEvent event = new com.hs.feed.model.event.FeedListEvent();
        event.setMethod(com.hs.feed.model.event.FeedListEvent.METHOD_START_NEWS_AC);
        event.setIntent(new Intent(RuntimeEnvironment.getApplication(), WebViewDetailActivity.class).putExtra("url", url));
        // Posted as sticky, so FeedListActivity still receives it when it registers after the
        // post.
        EventBus.getDefault().postSticky(event);

        FeedListActivity feed = Robolectric.buildActivity(FeedListActivity.class).setup().get();
        // Lets the handling of the sticky event, posted to the main looper, run before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, feed.method);
        WebViewDetailFragment article = (WebViewDetailFragment) feed.currentFragment;
        assertTrue(article.isVisible());
        assertEquals(url, shadowOf(article.mWebView).getLastLoadedUrl());
    }

    @Test
    public void removingAChannelInTheChannelPageRemovesItsTab() throws Exception {
        activity = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        firstPage(activity);
        FeedListView feed = activity.navigationView.feedListView;
        int tabs = feed.mTabChannel.getTabCount();
        // Index 1 is the second selected channel, since "all" comes first; its title must
        // disappear from the tabs.
        String removed = feed.mSelectedChannels.get(1).title;

        feed.ivAddChannel.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
        ChannelFragment edit = channels.mChannelFragment;
        // The adapter also holds title rows and unselected channels, so more items than tabs means
        // the channel list has loaded.
        waitFor(() -> edit.mAdapter != null && edit.mAdapter.getItemCount() > tabs);
        layout(edit.mRecyclerView);
        // The "my channels" title row (edit button), then the channels: "all" first.
        edit.mRecyclerView.getChildAt(0).findViewById(com.hs.feed.lib.R.id.tvEdit).performClick();
        layout(edit.mRecyclerView);
        // Child 2 comes after the title row and "all", so it is the channel whose title is in
        // removed.
        edit.mRecyclerView.getChildAt(2).findViewById(com.hs.feed.lib.R.id.rlItemView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back closes the channel screen, and the feed must then rebuild its tabs without the
        // removed channel.
        edit.mBack.performClick();

        waitFor(() -> feed.mTabChannel.getTabCount() == tabs - 1);
        for (int i = 0; i < feed.mTabChannel.getTabCount(); i++) {
            assertNotEquals(removed, String.valueOf(feed.mTabChannel.getTabAt(i).getText()));
        }
        assertTrue(channels.isFinishing());
    }

    @Test
    public void aDislikeRemovesTheRowAndReachesTheReportEndpoint() throws Exception {
        activity = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        FeedPageView page = firstPage(activity);
        JSONObject disliked = served("all").get(1);
        layout(page.mRvNews);
        // Waits for the load-more page too, so the total counts below are exact.
        waitFor(() -> page.mNewsList.size() == served("all").size()); // the load-more row's page came too
        page.mRvNews.getChildAt(1).findViewById(com.hs.feed.lib.R.id.iv_dislike).performClick();
        // The dislike screen is started from the activity, so its intent is read from the
        // activity's shadow.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        DislikeActivity dislike = Robolectric.buildActivity(DislikeActivity.class, intent).setup().get();
        // The reasons dialog is looked up by the tag "DislikeActivity".
        DislikeFragment dialog = (DislikeFragment) dislike.getSupportFragmentManager().findFragmentByTag("DislikeActivity");
        dialog.getDialog().findViewById(com.hs.feed.lib.R.id.tv_reason1).performClick();

        // Choosing a reason must remove exactly the disliked row.
        waitFor(() -> page.mNewsList.size() == served("all").size() - 1);
        assertTrue(dislike.isFinishing());
        assertFalse(titles(page).contains(disliked.getString("title")));
        File reports = new File(stub.store.getRoot(), "feed-dislikes.json");
        waitFor(reports::exists);
        JSONObject report = JSON.parseArray(new String(Files.readAllBytes(reports.toPath()), "UTF-8")).getJSONObject(0);
        assertEquals(disliked.getString("item_id"), report.getString("item_id"));
        // The report's fields are compared as strings exactly as the stub server stored them.
        assertEquals("0", report.getString("dislike_type"));
        assertEquals("6", report.getString("event"));
        assertEquals("all", report.getString("channel"));

        // An ad row's close button removes it without the reasons dialog.
        layout(page.mRvNews);
        // The ad row is found by its title's position in the list; after the earlier removal,
        // getChildAt(ad) matches it only because layout binds every row from the top.
        int ad = titles(page).indexOf(served("all").get(Feed.PAGE + 2).getString("title"));
        page.mRvNews.getChildAt(ad).findViewById(com.hs.feed.lib.R.id.iv_dislike).performClick();
        waitFor(() -> page.mNewsList.size() == served("all").size() - 2);
        // No entry with a non-empty ad_id may remain, so the list must have held only that one ad
        // row.
        assertFalse(page.mNewsList.stream().anyMatch(n -> n.ad_id != null && !n.ad_id.isEmpty()));
        // Null means no reasons screen was started for the ad row.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theStoredListShowsWhenTheServerIsOff() throws Exception {
        // The first start, with the server up, shows and stores the first page.
        ActivityController<BCBrowserActivity> first = Robolectric.buildActivity(BCBrowserActivity.class).setup();
        List<String> shown = titles(firstPage(first.get()));
        first.pause().stop().destroy();
        // Destroys the feed so its pages leave the process-wide EventBus before the second start.
        first.get().navigationView.destroyFeed();
        // With the server stopped and the memory cleared, the second start can only show the
        // stored list.
        stub.server.stop(0);
        BcFeed.clearMem();

        activity = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        assertEquals(shown, titles(firstPage(activity)));
    }

    @Test
    public void theFeedsAdRowStartsTheTrackerWhoseEventReachesTheServerSigned() throws Exception {
        activity = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        FeedPageView page = firstPage(activity);
        layout(page.mRvNews);
        waitFor(() -> page.mNewsList.size() == served("all").size());
        // A second layout binds the rows of the newly loaded page, which include the ad row.
        layout(page.mRvNews);
        // The ad row starts the ad SDK (AD.initClover), whose tracker reports its start 5 s later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        File stored = new File(stub.store.getRoot(), "tracker.json");
        waitFor(stored::exists);
        JSONObject pkg = JSON.parseArray(new String(Files.readAllBytes(stored.toPath()), "UTF-8")).getJSONObject(0);
        // The server recomputed md5(sorted query + sign key) and found the sign the app sent.
        assertTrue(pkg.getBooleanValue("sign_ok"));
        // The first event of the stored package must carry the code "10000".
        assertEquals("10000", pkg.getJSONArray("events").getJSONObject(0).getString("event"));
    }
}
