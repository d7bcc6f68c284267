package com.lornelio.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.lornelio.browser.joke.JokeTestEnv;
import com.lornelio.browser.joke.view.JokeView;
import com.lornelio.browser.view.HomeBottomMenuBar;
import com.lornelio.browser.view.QuYingView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home bottom bar of the main screen: its video and joke entries show the video-site page
 * (tab type 2) and the joke feed (tab type 3) in the tab, fed by the stand-in server; the tab
 * overview shows a tab's feed again.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeBottomBarTest {

    @Rule
    public JokeTestEnv env = new JokeTestEnv();

    @Test
    public void videoAndJokeEntriesShowTheirPagesInTheTab() throws Exception {
        BCBrowserActivity activity = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        HomeBottomMenuBar bar = activity.bottomBarFlipper.getHomeMenuBar();
        assertSame(bar, activity.bottomBarFlipper.getCurrentView());

        bar.scanItem.performClick();
        QuYingView sites = activity.quYingView;
        assertSame(sites, activity.browserView.getContent());
        assertEquals(2, activity.getCurrentTab().type);
        String served = JSON.parseArray(new String(Files.readAllBytes(Paths.get("stubs/server-data/video-sites.json")),
                "UTF-8")).getJSONObject(1).getString("name");
        assertTrue(JokeTestEnv.await(() -> QuYingView.getAdapter(sites).items.stream().anyMatch(g -> served.equals(g.name))));

        bar.qiliaoItem.performClick();
        JokeView jokes = activity.jokeView;
        assertSame(jokes, activity.browserView.getContent());
        assertEquals(3, activity.getCurrentTab().type);
        assertEquals(1001, JokeTestEnv.awaitJokes(jokes.fragments.get(0), 10).get(0).id);

        // A page in a second tab, then the joke tab picked on the tab overview: the feed shows again.
        activity.openUrlInNewTab("http://example.com/", true, false, 0, false);
        assertSame(activity.bottomBar, activity.bottomBarFlipper.getCurrentView());
        activity.bottomBar.tabsItem.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.tabOverview.normalOverview.b(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(jokes, activity.browserView.getContent());
        assertSame(bar, activity.bottomBarFlipper.getCurrentView());

        // Back on the jokes leads to the navigation home, not out of the app.
        activity.onBackPressed();
        assertSame(activity.navigationView, activity.browserView.getContent());
        assertFalse(activity.isFinishing());
    }
}
