/*
 * Drives the main browser activity's home page against the server run by StubServerRule, and
 * compares what the screens show with the JSON files under stubs/server-data. Each test builds the
 * activity and waits with waitFor until the answers are bound. Most then click an entry and check
 * the current tab's URL. setUp clears both API helper singletons, so they are built again in each
 * test. The weather test sets a located device and clears it afterwards, and the fallback test
 * stops the server so the bundled asset is used instead.
 */
package com.lornelio.browser.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bc.datalayer.api.FactoryApiHelper;
import com.bc.datalayer.api.RequestApiHelper;
import com.bc.datalayer.model.HotWordsResp;
import com.bc.datalayer.model.CloudResponse;
import com.bc.datalayer.model.QuYingResp;
import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.adapter.QuYingAdapter;
import com.lornelio.browser.view.QuYingView;
import com.lornelio.browser.activity.ChooseCityActivity;
import com.lornelio.browser.view.HomeSearchView;

import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.cloud.CloudManager;
import app.device2.DataSizeFormatter;
import app.device2.LocatedDevice;
import app.weather2.CityStore;
import browser.settings.BrowserSettings;
import stub.server.StubServerRule;

/**
 * The home page of the main screen, fed by the stand-in server: the site grid, the hot words of
 * the search box, the weather header and the video-site page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * The rule starts the server before each test. The fallback test uses its server field to stop
     * it.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() throws Exception {
        // Both helpers are process-wide singletons. Nulling them makes the next call create them
        // again instead of reusing one from an earlier test.
        FactoryApiHelper.INSTANCE = null;
        RequestApiHelper.INSTANCE = null;
    }

    /**
     * Parses a JSON array under stubs/server-data, resolved against the working directory.
     * Expected names and links therefore come from that data rather than from literals in the
     * test.
     */
    private static JSONArray dataFile(String name) throws Exception {
        return JSON.parseArray(new String(Files.readAllBytes(Paths.get("stubs/server-data", name)), "UTF-8"));
    }

    /** Runs the main looper until the condition holds (the server answers on a worker thread). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls at most 400 times with a 50 ms sleep, about 20 s in all, idling the main looper
        // each time so posted callbacks run. The final assert fails the test if the condition
        // still does not hold. An exception thrown by the condition propagates at once.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    @Test
    public void gridShowsTheServersSitesAndATapOpensOne() throws Exception {
        BCBrowserActivity activity = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        NavigationView home = activity.navigationView;
        JSONArray sites = dataFile("sites.json");
        // A count equal to the file's length is the sign that the served sites have been bound.
        waitFor(() -> home.adapter.getItemCount() == sites.size());
        assertEquals(sites.getJSONObject(1).getString("name"), home.adapter.sites.get(1).name);

        RecyclerView grid = home.recyclerView;
        // Outside a window the grid has no size. Measuring it 1080 px wide with height capped at
        // 1920 and laying it out makes the RecyclerView create its child views; without this,
        // getChildAt(1) would find nothing.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        // Child 1 is expected to show site 1, as the label in view vs confirms.
        View second = grid.getChildAt(1);
        assertEquals(sites.getJSONObject(1).getString("name"),
                ((TextView) second.findViewById(com.quqi.browser.R.id.vs)).getText().toString());
        second.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap loads the site's link_url in the current tab once the looper runs the posted
        // work.
        assertEquals(sites.getJSONObject(1).getString("link_url"), activity.getCurrentTab().getCurrentUrl());

        // The news-site row above the grid.
        home.governmentNavView.xinhuaTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The news-site row opens a fixed address that does not come from the server's data.
        assertEquals("http://m.xinhuanet.com/", activity.getCurrentTab().getCurrentUrl());
    }

    @Test
    public void searchBoxShowsAServedHotWordAndATapSearchesIt() throws Exception {
        BCBrowserActivity activity = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        // A box asks for the words (the Sogou list) as it is built; as on a device, the answer
        // waits for the main thread, so it never comes before the box's views.
        HomeSearchView fresh = new HomeSearchView(activity);
        // The one-second sleep gives the worker time to answer. The list must still be null,
        // because the answer is delivered on the main looper, which has not been idled yet.
        Thread.sleep(1000);
        assertNull(HomeSearchView.getHotWordList(fresh));
        HomeSearchView box = activity.navigationView.searchView;
        // Both the activity's own box and the extra box must receive their lists, which happens as
        // waitFor idles the looper.
        waitFor(() -> HomeSearchView.getHotWordList(box) != null && HomeSearchView.getHotWordList(fresh) != null);
        // Advancing the looper's clock by one second also runs tasks delayed up to that long,
        // before the switcher's current view is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first entry's key_words is the word expected on the switcher.
        String word = dataFile("hot-words.json").getJSONObject(0).getString("key_words");
        TextView shown = (TextView) box.hotWordSwitcher.getCurrentView();
        assertEquals(word, shown.getText().toString());

        box.hotWordSwitcher.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the switcher opens the suggestion view holding the word, rather than searching
        // right away.
        assertTrue(activity.suggestionShown);
        HotWordsResp.HotWords picked = activity.suggestionView.suggestionAdapter.hotWord;
        assertEquals(word, picked.keyWords);
        // Selecting the suggestion through its callback makes the browser search for the word.
        activity.suggestionView.onSuggestionSelected(picked);
        shadowOf(Looper.getMainLooper()).idle();
        // The expected URL comes from the app's own search-URL builder, with the current engine
        // type and the URL-encoded word, so the check holds whichever engine is set.
        assertEquals(DataSizeFormatter.buildSearchUrl(BrowserSettings.getInstance().getSearchEngineType(),
                URLEncoder.encode(word)), activity.getCurrentTab().getCurrentUrl());
    }

    @Test
    public void headerShowsTheLocatedCitysWeatherAndAChosenCityReplacesIt() throws Exception {
        // Locating the device before the activity is built gives the header a located city. The
        // finally block forgets it and turns off local-city weather, so later tests in the process
        // start without either.
        LocatedDevice.locate();
        try {
            BCBrowserActivity activity = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
            TextView weather = activity.navigationView.headerPresenter.weatherText;
            // The exact header text joins city, temperature and condition with two spaces each,
            // taken from the served weather for the located district.
            waitFor(() -> weather.getText().toString().equals("东城区  12°  晴"));

            activity.findViewById(com.quqi.browser.R.id.abb).performClick();
            Intent pick = shadowOf(activity).getNextStartedActivity();
            ChooseCityActivity picker = Robolectric.buildActivity(ChooseCityActivity.class, pick).setup().get();
            ((EditText) picker.findViewById(com.quqi.browser.R.id.choose_city_input)).setText("上海");
            picker.findViewById(com.quqi.browser.R.id.choose_city_search).performClick();
            ListView cities = picker.findViewById(com.quqi.browser.R.id.choose_city_list);
            // The list has an adapter only after the search answers, so both the null check and
            // the single-row count are waited for.
            waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 1);
            // performItemClick needs a row view, so one is made from the adapter for position 0.
            cities.performItemClick(cities.getAdapter().getView(0, null, cities), 0, 0);
            // Choosing a city finishes the picker and caches the city. The header then shows that
            // city's weather in place of the located one.
            assertTrue(picker.isFinishing());
            assertEquals("上海", CityStore.loadCachedCity(picker).getName());

            waitFor(() -> weather.getText().toString().equals("上海  18°  多云"));
        } finally {
            LocatedDevice.forget();
            BrowserSettings.getInstance().setWeatherUseLocalCity(false);
        }
    }

    @Test
    public void gridFallsBackToTheAssetWhenTheServerIsOff() throws Exception {
        // stop(0) shuts the server down without delay, so the site request fails and the grid has
        // to use the bundled web_site_zh.json asset.
        stub.server.stop(0);
        BCBrowserActivity activity = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        JSONArray asset = JSON.parseArray(new String(Files.readAllBytes(
                Paths.get("src/main/assets/web_site_zh.json")), "UTF-8"));
        // Matching the asset's length and then its first link shows the grid was filled from the
        // asset.
        waitFor(() -> activity.navigationView.adapter.getItemCount() == asset.size());
        assertEquals(asset.getJSONObject(0).getString("link_url"), activity.navigationView.adapter.sites.get(0).linkUrl);
    }

    @Test
    public void videoSitePageListsTheServedSitesAndATapOpensOne() throws Exception {
        BCBrowserActivity activity = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        // The page is built and set as content by hand, with the activity as its action listener
        // so a site tap reaches the browser's tab.
        QuYingView page = new QuYingView(activity);
        page.setActionListener(activity);
        activity.browserView.setContentWithoutAnimation(page);
        JSONArray groups = dataFile("video-sites.json");
        QuYingAdapter adapter = QuYingView.getAdapter(page);
        // The adapter's items include some whose style is -1. Only the others are counted against
        // the file's groups, and the loop below keeps them in order so their indexes line up with
        // the file.
        waitFor(() -> adapter.items.stream().filter(g -> g.style != -1).count() == groups.size());
        List<QuYingResp.Result> served = new ArrayList<>();
        for (QuYingResp.Result group : adapter.items) {
            if (group.style != -1) {
                served.add(group);
            }
        }
        assertEquals(groups.getJSONObject(1).getString("name"), served.get(1).name);
        String link = groups.getJSONObject(1).getJSONArray("list").getJSONObject(0).getString("link_url");
        assertEquals(link, served.get(1).list.get(0).linkUrl);

        // The first group's site list, as the page binds it (the ad slots answer no-fill).
        RecyclerView list = new RecyclerView(activity);
        // A detached RecyclerView with a linear layout manager gives onCreateViewHolder a parent
        // without laying out the page itself.
        list.setLayoutManager(new LinearLayoutManager(activity));
        QuYingAdapter.QuYingViewHolder holder = adapter.onCreateViewHolder(list, served.get(1).style);
        // The bind position is the group's index among all items, including those with style -1,
        // not its index among the served groups.
        adapter.onBindViewHolder(holder, adapter.items.indexOf(served.get(1)));
        RecyclerView sites = holder.listView;
        // The nested site list is measured and laid out at 1080 px, so it creates its first child
        // before aab is clicked.
        sites.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        sites.layout(0, 0, 1080, sites.getMeasuredHeight());
        sites.getChildAt(0).findViewById(com.quqi.browser.R.id.aab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap opens the group's first site link in the current tab.
        assertEquals(link, activity.getCurrentTab().getCurrentUrl());
    }
}
