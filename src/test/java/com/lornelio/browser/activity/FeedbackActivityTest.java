/*
 * Starts a local HTTP server on a free port and points the app at it, and at a temporary store
 * folder, through system properties. It then submits feedback twice from the screen opened by the
 * settings row. The short text must leave devices.json unwritten, so nothing was sent. The long
 * one must produce a device record and exactly one feedback record carrying that device's uid, and
 * must empty the edit box.
 */
package com.lornelio.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bc.datalayer.DataLayerEnv;
import com.bc.datalayer.api.FactoryApiHelper;
import com.blankj.utilcode.util.Utils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/**
 * Feedback from the settings screen: a too-short text is refused and sends nothing; a longer one
 * registers the device and then reaches the stand-in server's store under the uid it was given.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * The server writes received devices and feedback here; JUnit deletes the folder after each
     * test.
     */
    @Rule
    public TemporaryFolder store = new TemporaryFolder();

    /**
     * Stays null if starting failed, which tearDown checks before stopping it.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        // Restores the default IO scheduler so later tests in the JVM do not inherit the
        // trampoline.
        RxJavaPlugins.reset();
        if (server != null) {
            server.stop(0); // first, so that no late report lands in the shipped data
        }
        System.clearProperty("stub.server");
        System.clearProperty("stub.server.store");
    }

    @Test
    public void feedbackRegistersTheDeviceThenReachesTheServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through the server's address
        // below.
        server = StubServer.start(0);
        System.setProperty("stub.server", "http://127.0.0.1:" + server.getAddress().getPort());
        System.setProperty("stub.server.store", store.getRoot().getPath());
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        DataLayerEnv.init(app, false, false);
        // Drops any API factory made earlier in this JVM, so the next one is made after the server
        // address is set.
        FactoryApiHelper.INSTANCE = null;
        // The requests run in the calling thread; their answers come back on the main looper.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        shadowOf(Looper.getMainLooper()).idle();

        MainSettingActivity settings = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        settings.feedbackPreference.performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, started).setup().get();

        feedback.contentEdit.setText("too short");
        feedback.submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(store.getRoot(), "devices.json").exists());

        String text = "The home page loads slowly on mobile data.";
        feedback.contentEdit.setText(text);
        feedback.submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second pass handles messages posted during the first, since the submission makes two
        // requests: registration, then the feedback.
        shadowOf(Looper.getMainLooper()).idle();

        JSONArray devices = JSON.parseArray(new String(Files.readAllBytes(new File(store.getRoot(), "devices.json").toPath()), "UTF-8"));
        JSONArray sent = JSON.parseArray(new String(Files.readAllBytes(new File(store.getRoot(), "feedback.json").toPath()), "UTF-8"));
        assertEquals(1, sent.size());
        assertEquals(text, sent.getJSONObject(0).getString("feedback"));
        assertEquals(devices.getJSONObject(0).getString("uid"), sent.getJSONObject(0).getString("uid"));
        assertEquals("", feedback.contentEdit.getText().toString());
    }
}
