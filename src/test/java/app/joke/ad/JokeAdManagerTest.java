package app.joke.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.bc.datalayer.model.CloudResponse;
import com.bc.datalayer.model.JokeListResponse;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lornelio.browser.joke.JokeTestEnv;
import com.lornelio.browser.joke.fragment.JokeFragment;
import com.quqi.browser.R;

import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.cloud.CloudManager;

/**
 * Ads in the joke feed: with the cloud's joke_list_ad_switch on, a page gets ad rows at the
 * positions of joke_ad_position and asks the mediation layer for the ad; with no ad to be had
 * (no fill) the slots stay empty and the jokes all show.
 */
@RunWith(RobolectricTestRunner.class)
public class JokeAdManagerTest {

    @Rule
    public JokeTestEnv env = new JokeTestEnv();

    private static void setCloud(String key, String value) {
        CloudResponse entry = new CloudResponse();
        entry.key = key;
        entry.value = value;
        CloudManager.getInstance().cache.put(key, entry);
    }

    @After
    public void forgetCloud() {
        CloudManager.getInstance().cache.clear();
        CloudManager.getInstance().loaded = false;
    }

    @Test
    public void adSlotsAtTheConfiguredPositionsCarryOnWithoutFill() throws Exception {
        setCloud("joke_list_ad_switch", "1");
        setCloud("joke_ad_position", "4&10");
        CloudManager.getInstance().loaded = true;

        JokeFragment all = JokeTestEnv.openJokes().fragments.get(0);
        assertEquals(10, JokeTestEnv.awaitJokes(all, 10).size());
        List<?> rows = all.adapter.getData();
        assertEquals(12, rows.size());
        // 10 is past the last position allowed (9).
        for (int i = 0; i < rows.size(); i++) {
            assertEquals("row " + i, i == 4 || i == 9, ((JokeListResponse) rows.get(i)).jokeType == JokeListResponse.TYPE_AD);
        }
        assertTrue(JokeTestEnv.await(() -> ShadowLog.getLogsForTag("AdController").stream()
                .anyMatch(log -> log.msg.startsWith("-----onADFail-----"))));
        // The ad row binds as the list binds it: with no ad, its slot stays empty.
        BaseViewHolder adRow = all.adapter.createViewHolder(all.recyclerView, JokeListResponse.TYPE_AD);
        all.adapter.bindViewHolder(adRow, 4);
        ViewGroup slot = adRow.getView(R.id.ad_parent);
        assertEquals(0, slot.getChildCount());
    }

    @Test
    public void positionsAreCappedAtNineAndFallBackToThreeAndNine() {
        CloudManager.getInstance().loaded = true;
        setCloud("joke_ad_position", "2&15");
        assertArrayEquals(new int[]{2, 9}, JokeAdManager.getAdPositions());
        setCloud("joke_ad_position", "5");
        assertArrayEquals(new int[]{3, 9}, JokeAdManager.getAdPositions());
    }
}
