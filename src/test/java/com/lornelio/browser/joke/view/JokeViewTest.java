package com.lornelio.browser.joke.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.VideoView;

import com.bc.datalayer.model.JokeListResponse;
import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.joke.JokeTestEnv;
import com.lornelio.browser.joke.fragment.JokeFragment;
import com.quqi.browser.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The joke feed on the main screen: each tab shows a page of the stand-in server's jokes of its
 * kind, and pulling up at the end adds the next page; the main screen's Back and pause reach its
 * video player.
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

    /**
     * On the main screen's joke feed, Back takes a full-screen video back to its row first, and
     * the screen going to the background pauses it.
     */
    @Test
    public void backLeavesAFullScreenVideoAndPauseStopsIt() throws Exception {
        ActivityController<BCBrowserActivity> controller = Robolectric.buildActivity(BCBrowserActivity.class).setup();
        BCBrowserActivity activity = controller.get();
        activity.bottomBarFlipper.getHomeMenuBar().qiliaoItem.performClick();
        JokeFragment all = activity.jokeView.fragments.get(0);
        // The third joke is the first video: its row is scrolled into view.
        assertEquals(1003, JokeTestEnv.awaitJokes(all, 10).get(2).id);
        all.recyclerView.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        StandardGSYVideoPlayer player = all.recyclerView.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.video_player);
        player.startPlayLogic();
        player.getFullscreenButton().performClick();
        assertTrue(player.isIfCurrentIsFullscreen());

        activity.onBackPressed();
        assertFalse(player.isIfCurrentIsFullscreen());
        assertSame(activity.jokeView, activity.browserView.getContent());
        VideoView video = (VideoView) player.getChildAt(0);
        assertTrue(video.isPlaying());
        controller.pause();
        assertFalse(video.isPlaying());
    }
}
