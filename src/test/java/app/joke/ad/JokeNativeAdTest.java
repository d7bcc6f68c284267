package app.joke.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bc.datalayer.model.CloudResponse;
import com.bc.datalayer.model.JokeListResponse;
import com.bc.loader.CloverApi;
import com.bc.mediation.cache2.ConfigLoader;
import com.bc.mediation.core.BcInitializer;
import com.bc.mediation.core.NativeAds;
import com.bc.mediation.init.BcSettings;
import com.bc.mediation.sdk.BcAds;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lornelio.browser.joke.JokeTestEnv;
import com.lornelio.browser.joke.fragment.JokeFragment;
import com.quqi.browser.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cloud.CloudManager;

/**
 * J45: the mediation layer started as the Application starts it (BcInitializer.init with the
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
        CloudManager.getInstance().cache.clear();
        CloudManager.getInstance().loaded = false;
        ConfigLoader.config = null;
        NativeAds.loader = null;
        BcInitializer.initialized = false;
        BcInitializer.getInstance().lastInitTime = 0;
        BcSettings.appId = "";
        BcSettings.appName = "";
        CloverApi.getInstance().appId = null;
        CloverApi.getInstance().appKey = null;
    }

    @Test
    public void jokeListGetsTheOwnNetworksAdAfterTheNoFillTier() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JokeAdManager.destroy();
        BcInitializer.getInstance().lastInitTime = 0;
        BcInitializer.getInstance().init(app, BcAds.getAppId(app), BcAds.getAppKey(app), BcAds.getAppChannel(app), null);
        assertTrue(BcInitializer.isReady());
        assertEquals("stub-bc-app", CloverApi.getInstance().appId);

        CloudManager.getInstance().cache.clear();
        CloudResponse on = new CloudResponse();
        on.key = "joke_list_ad_switch";
        on.value = "1";
        CloudManager.getInstance().cache.put(on.key, on);
        CloudManager.getInstance().loaded = true;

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
}
