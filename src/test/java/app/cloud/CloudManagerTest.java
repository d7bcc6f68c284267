/*
 * Starts a local HTTP server for each test and points the cloud config at it through a system
 * property. The test checks that the fetched switches read back as strings, booleans and ints, and
 * that unknown keys give the defaults.
 */
package app.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.bc.datalayer.DataLayerEnv;
import com.bc.datalayer.api.FactoryApiHelper;
import com.bc.datalayer.model.CloudResponse;
import com.blankj.utilcode.util.Utils;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/**
 * Cloud config (remote switches) against the stand-in server: init fetches the switches, the
 * getters read them back, and a key the server doesn't have gives the default.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudManagerTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the port actually bound is read back from the
        // server's address on the next line.
        server = StubServer.start(0);
        System.setProperty("stub.server", "http://127.0.0.1:" + server.getAddress().getPort());
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        DataLayerEnv.init(app, false, false);
        // Clearing the factory singleton stops an instance from an earlier test being reused.
        FactoryApiHelper.INSTANCE = null;
    }

    @After
    public void stopServer() {
        System.clearProperty("stub.server");
        server.stop(0);
    }

    @Test
    public void initReadsTheSwitchesFromTheServer() throws Exception {
        CloudManager cloud = CloudManager.getInstance();
        // Emptying the cache and clearing the loaded flag makes the singleton fetch anew instead
        // of reporting what an earlier test left.
        cloud.cache.clear();
        cloud.loaded = false;

        cloud.init(RuntimeEnvironment.getApplication());
        // Polls at most 200 times 25 ms, about five seconds, idling the main looper each time so
        // callbacks posted there can run and set loaded.
        for (int i = 0; i < 200 && !cloud.loaded; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(cloud.loaded);
        List<CloudResponse> data = JSON.parseArray(new String(Files.readAllBytes(
                Paths.get("stubs/server-data/cloud.json")), "UTF-8"), CloudResponse.class);
        for (CloudResponse c : data) {
            assertEquals(c.key, c.value, cloud.getString(c.key, null));
            // The default passed is the opposite of the expected answer, so a missing key fails
            // the check: value "1" must give true, anything else false.
            assertEquals(c.key, "1".equals(c.value), cloud.getBoolean(c.key, !"1".equals(c.value)));
        }
        assertEquals(1, cloud.getInt("ad_btn_switch", -1));
        assertEquals("3&9", cloud.getString("no_such_switch", "3&9"));
        assertTrue(cloud.getBoolean("no_such_switch", true));
        assertEquals(7, cloud.getInt("no_such_switch", 7));
    }
}
