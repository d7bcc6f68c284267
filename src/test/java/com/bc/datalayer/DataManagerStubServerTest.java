/*
 * Checks that the DataManager from Injection talks to the stub server that StubServerRule runs for
 * each test. The hot-word and site-navigation lists must match the JSON files under
 * stubs/server-data. A feedback sent after registering a device must show up in the server's store
 * directory. setUp prepares the utility and data-layer environment and clears the static
 * FactoryApiHelper.INSTANCE, so nothing an earlier test left there is carried over. Each
 * observable is made synchronous with blockingFirst, so the asserts run only after the reply has
 * been parsed.
 */
package com.bc.datalayer;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bc.datalayer.api.FactoryApiHelper;
import com.bc.datalayer.model.CommonResponse;
import com.bc.datalayer.model.FeedbackResp;
import com.bc.datalayer.model.HotWordsResp;
import com.bc.datalayer.model.SiteNavigationResp;
import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServerRule;

/**
 * The browser's own API through DataManager, with the setting stub.server pointing it at the
 * stand-in server: lists come back from the server's data files, a feedback is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class DataManagerStubServerTest {

    /**
     * Gives each test a running stub server, and a store directory the test later reads to see
     * what the server kept.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        DataLayerEnv.init(app, false, false);
        // Clears the static helper instance that an earlier test in the same process may have left
        // set.
        FactoryApiHelper.INSTANCE = null;
    }

    /**
     * The path is relative to the working directory, so the tests must run from the module root;
     * the file is decoded as UTF-8 and must hold a JSON array.
     */
    private static JSONArray dataFile(String name) throws Exception {
        return JSON.parseArray(new String(Files.readAllBytes(Paths.get("stubs/server-data", name)), "UTF-8"));
    }

    @Test
    public void hotWordsAndSitesComeFromTheServersFiles() throws Exception {
        DataManager dataManager = Injection.providerDataManager();

        // blockingFirst waits for the first emitted response; an error from the call is thrown
        // here and fails the test.
        HotWordsResp hotWords = dataManager.getHotWords().blockingFirst();
        JSONArray words = dataFile("hot-words.json");
        assertEquals(0, hotWords.errno);
        assertEquals(words.size(), hotWords.result.size());
        // Compares the file's first key_words value with the parsed keyWords field, so
        // hot-words.json must hold at least one entry.
        assertEquals(words.getJSONObject(0).getString("key_words"), hotWords.result.get(0).keyWords);

        SiteNavigationResp sites = dataManager.getSiteNavigation().blockingFirst();
        JSONArray siteData = dataFile("sites.json");
        assertEquals(siteData.size(), sites.result.size());
        // Uses index 1, so sites.json must list at least two sites; both the name and the link_url
        // mapping are checked.
        assertEquals(siteData.getJSONObject(1).getString("name"), sites.result.get(1).name);
        assertEquals(siteData.getJSONObject(1).getString("link_url"), sites.result.get(1).linkUrl);
    }

    @Test
    public void feedbackIsStoredAfterTheDeviceIsRegistered() throws Exception {
        DataManager dataManager = Injection.providerDataManager();

        FeedbackResp registered = dataManager.registerDevice(new HashMap<String, String>(), "{\"model\":\"test\"}").blockingFirst();
        assertEquals(0, registered.errno);
        // The uid that registration returns is the one the feedback must carry, which ties the two
        // calls together.
        String uid = registered.result.uId;
        CommonResponse sent = dataManager.submitFeedback(new HashMap<String, String>(),
                "{\"uid\":\"" + uid + "\",\"feedback\":\"The home page loads slowly.\",\"problem_type\":\"\"}").blockingFirst();
        assertEquals(0, sent.errno);

        JSONArray stored = JSON.parseArray(new String(Files.readAllBytes(
                new File(stub.store.getRoot(), "feedback.json").toPath()), "UTF-8"));
        // Takes the last stored entry, so feedback already in the file from other runs does not
        // affect the check.
        JSONObject feedback = stored.getJSONObject(stored.size() - 1);
        assertEquals(uid, feedback.getString("uid"));
        assertEquals("The home page loads slowly.", feedback.getString("feedback"));
    }
}
