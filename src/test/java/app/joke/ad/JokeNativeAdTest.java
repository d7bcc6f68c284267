package app.joke.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bc.datalayer.model.JokeListResponse;
import com.bc.loader.CloverApi;
import com.bc.mediation.core.AdSdkState;
import com.bc.mediation.core.BcInitializer;
import com.bc.mediation.sdk.BcAds;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.adapter.QuYingAdapter;
import com.lornelio.browser.joke.JokeTestEnv;
import com.lornelio.browser.joke.fragment.JokeFragment;
import com.lornelio.browser.view.QuYingView;
import com.quqi.browser.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cloud.CloudManager;

/**
 * The mediation layer started as the Application starts it (BcInitializer.init with the
 * manifest's ids) fetches its config from the stand-in server (mediation.json); the joke list's
 * placement then runs its tiers: the Pangle stand-in answers no fill, and the first-party
 * BaiceNativeAdapter fills from the own loader with the stand-in server's ad (ads.json).
 */
@RunWith(RobolectricTestRunner.class)
public class JokeNativeAdTest {

    @Rule
    public JokeTestEnv env = new JokeTestEnv();

    @After
    public void forget() {
        JokeAdManager.destroy();
        AdSdkState.forget();
    }

    @Before
    public void startAsTheApplicationDoes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JokeAdManager.destroy();
        BcInitializer.getInstance().lastInitTime = 0;
        BcInitializer.getInstance().init(app, BcAds.getAppId(app), BcAds.getAppKey(app), BcAds.getAppChannel(app), null);
        assertTrue(BcInitializer.isReady());
        assertEquals("stub-bc-app", CloverApi.getInstance().appId);
        // The served switches (the joke list's ads on), loaded as the Application's start loads them.
        CloudManager.getInstance().init(app);
        assertTrue(JokeTestEnv.await(() -> CloudManager.getInstance().loaded));
    }

    @Test
    public void jokeListGetsTheOwnNetworksAdAfterTheNoFillTier() throws Exception {
        JokeFragment all = JokeTestEnv.openJokes().fragments.get(0);
        assertEquals(10, JokeTestEnv.awaitJokes(all, 10).size());
        // The list takes its ads from the placement's cache (adv_cache_enable): a bind of the ad
        // row fills it, and the row shows the ad once one is in.
        int adAt = 3;
        assertEquals(JokeListResponse.TYPE_AD, ((JokeListResponse) all.adapter.getData().get(adAt)).jokeType);
        BaseViewHolder adRow = all.adapter.createViewHolder(all.recyclerView, JokeListResponse.TYPE_AD);
        ViewGroup slot = adRow.getView(R.id.ad_parent);
        assertTrue(JokeTestEnv.await(() -> {
            all.adapter.bindViewHolder(adRow, adAt);
            return slot.getChildCount() == 1;
        }));
        // Title and text share one view (JokeAdManager's binder): the ad's text shows.
        assertEquals("A plain ad of the stand-in server for any other slot.", ((TextView) slot.getChildAt(0).findViewById(R.id.ad_title)).getText().toString());
    }

    @Test
    public void videoSitePageShowsTheServedAdInItsAdRows() throws Exception {
        BCBrowserActivity activity = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        QuYingView page = new QuYingView(activity);
        activity.browserView.setContentWithoutAnimation(page);
        QuYingAdapter adapter = QuYingView.getAdapter(page);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        QuYingAdapter.QuYingViewHolder adRow = adapter.onCreateViewHolder(list, adapter.adStyle);
        assertTrue(JokeTestEnv.await(() -> {
            for (int i = 0; i < adapter.items.size(); i++) {
                if (adapter.items.get(i).style == adapter.adStyle) {
                    adapter.onBindViewHolder(adRow, i);
                    break;
                }
            }
            return adRow.container.getChildCount() == 1;
        }));
        assertEquals("A plain ad of the stand-in server for any other slot.", ((TextView) adRow.container.getChildAt(0).findViewById(R.id.au)).getText().toString());
    }
}
