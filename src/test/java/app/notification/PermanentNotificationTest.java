package app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bc.datalayer.api.FactoryApiHelper;
import com.bc.datalayer.api.RequestApiHelper;
import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.activity.MainSettingActivity;
import com.quqi.browser.R;

import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.constants.AppConstants;
import app.device2.DataSizeFormatter;
import app.device2.LocatedDevice;
import app.service.task.WeatherManager;
import browser.settings.BrowserSettings;
import stub.server.StubServerRule;

/**
 * The settings switch starts the permanent notification of the core service; it shows the
 * located city's served weather and a served hot word, and tapping the word searches it in the
 * browser.
 */
@RunWith(RobolectricTestRunner.class)
public class PermanentNotificationTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() throws Exception {
        FactoryApiHelper.INSTANCE = null;
        RequestApiHelper.INSTANCE = null;
        LocatedDevice.locate();
    }

    @After
    public void tearDown() {
        LocatedDevice.forget();
    }

    /** Runs the main looper until the condition holds (the work thread and the server answer off it). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /** The posted notification's views as the status bar would show them, or null. */
    private static View shown(Application app) {
        Notification n = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE))
                .getNotification(AppConstants.NotifyIds.NOTIFICATION_ID);
        return n == null ? null : n.contentView.apply(app, new FrameLayout(app));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void switchOnPostsTheServedWeatherAndHotWordWhoseTapSearchesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle(); // the core service's bind completes
        MainSettingActivity settings = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        if (settings.notificationPreference.isSelected()) {
            settings.notificationPreference.contentView.performClick(); // off: the notification goes
            waitFor(() -> shown(app) == null);
        }
        settings.notificationPreference.contentView.performClick();
        // The weather arrives as the service process's periodic work fetches it.
        WeatherManager.getInstance().refreshWeather();
        waitFor(() -> shown(app) != null && text(shown(app), R.id.adp).equals("东城区")
                && !TextUtils.isEmpty(text(shown(app), R.id.acb)));
        shown(app).findViewById(R.id.acb).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(AppConstants.ActionKeys.HOT_WORD, open.getAction());
        // The word the tap hands on (updates may have drawn another since) is a served one, with its
        // own link or none.
        String word = open.getStringExtra("word");
        String link = null;
        for (Object o : JSON.parseArray(new String(Files.readAllBytes(Paths.get("stubs/server-data/hot-words.json")), "UTF-8"))) {
            if (word.equals(((JSONObject) o).getString("key_words"))) link = ((JSONObject) o).getString("link_url");
        }
        assertTrue(word, link != null);
        assertEquals(link, open.hasExtra("linkurl") ? open.getStringExtra("linkurl") : "");
        BCBrowserActivity browser = Robolectric.buildActivity(BCBrowserActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TextUtils.isEmpty(link) ? DataSizeFormatter.buildSearchUrl(
                BrowserSettings.getInstance().getSearchEngineType(), URLEncoder.encode(word)) : link,
                browser.getCurrentTab().getCurrentUrl());
    }
}
