package com.lornelio.browser.joke.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bc.datalayer.model.JokeListResponse;
import com.lornelio.browser.joke.JokeTestEnv;
import com.lornelio.browser.joke.fragment.JokeFragment;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The joke feed on the main screen: each tab shows a page of the stand-in server's jokes of its
 * kind, and pulling up at the end adds the next page.
 */
@RunWith(RobolectricTestRunner.class)
public class JokeViewTest {

    @Rule
    public JokeTestEnv env = new JokeTestEnv();

    @Test
    public void tabsShowTheServersJokesAndLoadMoreAddsThePage() throws Exception {
        JokeView jokeView = JokeTestEnv.openJokes();

        assertEquals(4, jokeView.tabLayout.getTabCount());
        JokeFragment all = jokeView.fragments.get(0);
        List<JokeListResponse> rows = JokeTestEnv.awaitJokes(all, 10);
        assertEquals(10, rows.size());
        assertEquals(1001, rows.get(0).id);
        assertTrue(all.recyclerView.getChildCount() > 0);

        all.refreshLayout.autoLoadMore();
        rows = JokeTestEnv.awaitJokes(all, 15);
        assertEquals(15, rows.size());
        assertEquals(1015, rows.get(14).id);

        for (int type = 1; type <= 3; type++) {
            jokeView.viewPager.setCurrentItem(type, false);
            shadowOf(Looper.getMainLooper()).idle();
            List<JokeListResponse> ofType = JokeTestEnv.awaitJokes(jokeView.fragments.get(type), 1);
            assertTrue(ofType.size() > 0);
            for (JokeListResponse joke : ofType) {
                assertEquals(type, joke.jokeType);
            }
        }
    }
}
