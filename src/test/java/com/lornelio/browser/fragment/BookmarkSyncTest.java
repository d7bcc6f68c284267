/*
 * Runs one bookmark sync through the app's own screens. It first writes an account record at
 * version 1 into the server store file, then puts the account's token, user id, nickname and
 * binding flag into local storage and saves one local bookmark. It then walks from the main screen
 * through the bottom menu to the bookmarks screen and presses sync. It polls the main looper until
 * the status line reports the sync, then checks the local version, the local database and the
 * rewritten store file.
 */
package com.lornelio.browser.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bc.datalayer.api.FactoryApiHelper;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.activity.BottomMenuActivity;
import com.lornelio.browser.activity.FavoritesHistoryActivity;
import com.lornelio.browser.adapter.BottomMenuAdapter;
import com.lornelio.browser.model.RecordInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.joke.helper.SpUtils;
import app.uac.util.LocalStorage;
import app.user.AccountSession;
import browser.store.BookmarkDao;
import stub.server.StubServerRule;

/**
 * With a signed-in, bound account, the bookmarks screen's sync sends this device's bookmarks
 * to the stand-in server and brings back those the server keeps for the account. The sign-in is a
 * stand-in: the account's stored state (token, user id, nickname, the binding flag) is set as
 * signing in and binding leave it.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkSyncTest {

    /**
     * The rule gives the store directory that bookmarks.json is written into before the sync and
     * read back from after it.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() throws Exception {
        // Clearing these static instances keeps ones built by an earlier test in the same process
        // from carrying over into this one.
        FactoryApiHelper.INSTANCE = null;
        AccountSession.instance = null;
    }

    @After
    public void tearDown() {
        // SPUtils keeps its instances in a static map, across tests: the binding flag goes.
        SPUtils.getInstance().remove(AccountSession.BIND_KEY);
        // The session is cleared again so a later test does not start with this account.
        AccountSession.instance = null;
    }

    @Test
    public void syncSendsAndBringsBackTheAccountsBookmarks() throws Exception {
        // One account record whose bind_id 42 matches the uid saved below, at version 1, holding
        // one bookmark filed under a folder named Work.
        Files.write(new File(stub.store.getRoot(), "bookmarks.json").toPath(), ("[{\"bind_id\":\"42\",\"version\":1,"
                + "\"bookmarks\":[{\"title\":\"Server page\",\"url\":\"http://server.example/\",\"folder\":\"Work\"}]}]").getBytes("UTF-8"));
        Application app = RuntimeEnvironment.getApplication();
        // Utils.init has to run before the SPUtils.getInstance call below that writes the binding
        // flag.
        Utils.init(app);
        LocalStorage.saveToken(app, "token-42");
        LocalStorage.saveUid(app, 42);
        LocalStorage.saveNickName(app, "Ann");
        SPUtils.getInstance().put(AccountSession.BIND_KEY, true);
        // The local bookmark the sync should send; the call's result is checked to be 1 before any
        // sync runs.
        assertEquals(1, BookmarkDao.saveRecord(app, new RecordInfo("Local page", "http://local.example/")));

        BCBrowserActivity main = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        // Robolectric does not launch started activities itself, so the intent started after this
        // action code is built by hand as BottomMenuActivity.
        main.onAction(66191365);
        BottomMenuActivity menu = Robolectric.buildActivity(BottomMenuActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Calling the menu listener skips the grid tap; the screen's intent is still read from the
        // main activity's shadow, not the menu's.
        menu.menuListener.onMenuSelected(BottomMenuAdapter.MENU_SETTING.MENU_COLLECT_HISTORY);
        FavoritesHistoryActivity screen = Robolectric.buildActivity(FavoritesHistoryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        FavoriteFragment favorites = screen.favoriteFragment;

        favorites.syncText.performClick();
        // The sync runs off the main thread and reports back to it: the line shows the sync time.
        for (int i = 0; i < 200 && !favorites.selectAllText.getText().toString().startsWith("Ann, last synced"); i++) {
            // At most 200 waits of 50 ms, about ten seconds, for the background sync; each pass
            // runs the main looper so the posted result can change the text.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The local version moves from the server's 1 to 2.
        assertEquals("2", SpUtils.getString(app, "BOOKMARK_VER", ""));
        List<RecordInfo> brought = BookmarkDao.query(app, "url = ?", new String[]{"http://server.example/"});
        assertEquals(1, brought.size());
        // The brought-back bookmark's parent id points to a local record titled Work, so the
        // server's folder field became a local folder.
        assertEquals("Work", BookmarkDao.query(app, "_id = ?", new String[]{String.valueOf(brought.get(0).getParent())}).get(0).getTitle());
        JSONObject account = JSON.parseArray(new String(Files.readAllBytes(
                new File(stub.store.getRoot(), "bookmarks.json").toPath()), "UTF-8")).getJSONObject(0);
        JSONArray kept = account.getJSONArray("bookmarks");
        // The server now keeps two bookmarks for the account: its own first, and the local one
        // appended after it.
        assertEquals(2, kept.size());
        assertEquals("http://local.example/", kept.getJSONObject(1).getString("url"));
        assertTrue(favorites.selectAllText.getText().toString().startsWith("Ann, last synced"));
        // Two plain bookmarks locally, the local page and the one brought back, with no duplicate.
        assertEquals(2, BookmarkDao.query(app, "folder = 0", null).size());
    }
}
