/*
 * Drives bookmarks through the app's activities, building each one with Robolectric from the
 * intent the screen before it started. After every tap it runs the main looper so that posted work
 * settles. One test turns on the private folder from the privacy screen and checks that the
 * bookmarks list shows it beside a user folder with the same title. The other adds a bookmark from
 * the bottom menu and opens it. It then files the bookmark into a new folder, keeps the folder's
 * listing across a stop and restart, and deletes the folder along with its content.
 */
package com.lornelio.browser.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.activity.AddFavoritesActivity;
import com.lornelio.browser.activity.BottomMenuActivity;
import com.lornelio.browser.activity.FavoritesHistoryActivity;
import com.lornelio.browser.activity.MainSettingActivity;
import com.lornelio.browser.activity.MoveFavoritesActivity;
import com.lornelio.browser.adapter.BottomMenuAdapter;
import com.lornelio.browser.model.RecordInfo;
import com.lornelio.browser.pattern.PrivacySettingActivity;
import com.quqi.browser.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.ui.dialog.ActionDialog2;
import app.ui.dialog.ConfirmDialog;
import browser.settings.BrowserSettings;
import browser.store.BookmarkDao;

/**
 * The bottom menu's add-bookmark command saves the current page, the bookmarks screen lists
 * it, and tapping it opens it in the tab; a new folder is made, the bookmark moved into it, and
 * the folder deleted with it; the privacy screen's switch shows the private folder.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    /**
     * Runs every task queued on the main looper, so posted list refreshes and dialog results take
     * effect before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the bottom menu from the main screen and taps menu in its grid. */
    private static void pickMenu(BCBrowserActivity main, BottomMenuAdapter.MENU_SETTING menu) {
        // After this action code, the intent the main activity started is built as the bottom
        // menu, the same way in each test.
        main.onAction(66191365);
        Intent menuIntent = shadowOf(main).getNextStartedActivity();
        BottomMenuActivity bottomMenu = Robolectric.buildActivity(BottomMenuActivity.class, menuIntent).setup().get();
        // The grid's positions are taken to follow the enum's order, so the ordinal picks the
        // item's view holder.
        bottomMenu.menuRecyclerView.findViewHolderForAdapterPosition(menu.ordinal()).itemView.performClick();
        idle();
    }

    /** The settings live in a process-wide store: leave the private folder off for other tests. */
    @After
    public void privacyOff() {
        BrowserSettings.getInstance().setPrivacyChecked(false);
    }

    @Test
    public void privacyScreenSwitchShowsThePrivateFolder() {
        BCBrowserActivity main = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        // A folder of the user's own already bears the private folder's name.
        BookmarkDao.insertFolder(main, new RecordInfo(main.getString(R.string.bookmark_dao_private_folder), null, RecordInfo.TYPE_FOLDER));
        // The settings screen is started by the main activity and the privacy screen by the
        // settings, so each intent is read from the activity that started it.
        pickMenu(main, BottomMenuAdapter.MENU_SETTING.MENU_BASE_SETTING);
        MainSettingActivity settings = Robolectric.buildActivity(MainSettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settings.privacyPreference.performClick();
        PrivacySettingActivity privacy = Robolectric.buildActivity(PrivacySettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Clicking the folder preference's content view turns the private folder setting on.
        privacy.folderPreference.contentView.performClick();

        pickMenu(main, BottomMenuAdapter.MENU_SETTING.MENU_COLLECT_HISTORY);
        FavoritesHistoryActivity screen = Robolectric.buildActivity(FavoritesHistoryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        ListView list = screen.favoriteFragment.listView;
        // Two entries with the same title, the user's folder and the private one; the private
        // folder is listed first.
        assertEquals(2, list.getAdapter().getCount());
        // isPrivacyFolder tells the two apart, since their titles match.
        assertTrue(BookmarkDao.isPrivacyFolder((RecordInfo) list.getAdapter().getItem(0), screen));
    }

    @Test
    public void addedBookmarkIsListedAndOpens() {
        ActivityController<BCBrowserActivity> controller = Robolectric.buildActivity(BCBrowserActivity.class).setup();
        BCBrowserActivity main = controller.get();
        // The page loaded here is the one the add-bookmark command later offers to save.
        main.loadUrl("http://example.com/page", 0);
        idle();

        pickMenu(main, BottomMenuAdapter.MENU_SETTING.MENU_ADD_COLLECT);
        Intent addIntent = shadowOf(main).getNextStartedActivity();
        // The command must start AddFavoritesActivity, which is checked by class name before the
        // activity is built.
        assertEquals(AddFavoritesActivity.class.getName(), addIntent.getComponent().getClassName());
        AddFavoritesActivity add = Robolectric.buildActivity(AddFavoritesActivity.class, addIntent).setup().get();
        add.titleInput.setText("Example");
        add.saveButton.performClick();
        idle();
        // folder = 0 selects plain bookmarks, not folders; exactly one exists after saving,
        // carrying the loaded URL.
        List<RecordInfo> saved = BookmarkDao.query(add, "folder = 0", null);
        assertEquals(1, saved.size());
        assertEquals("http://example.com/page", saved.get(0).getUrl());

        pickMenu(main, BottomMenuAdapter.MENU_SETTING.MENU_COLLECT_HISTORY);
        Intent listIntent = shadowOf(main).getNextStartedActivity();
        // The controller is kept so that the screen can later be paused, stopped and restarted
        // around the move screen.
        ActivityController<FavoritesHistoryActivity> screenController =
                Robolectric.buildActivity(FavoritesHistoryActivity.class, listIntent).setup();
        FavoritesHistoryActivity screen = screenController.get();
        idle();
        ListView list = screen.favoriteFragment.listView;
        assertEquals(1, list.getAdapter().getCount());
        // performItemClick needs a row view; getView(0, null, list) builds one from the adapter
        // without the list being laid out.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertNotNull(open);
        // Handing the tap's intent to the main activity as a new intent is how the bookmark
        // reaches the tab.
        controller.newIntent(open);
        idle();
        assertEquals("http://example.com/page", shadowOf(main.getCurrentTab().webView).getLastLoadedUrl());

        // New folder, then move the bookmark into it.
        FavoriteFragment favorites = screen.favoriteFragment;
        // Here, with nothing ticked, the more button opens the folder dialog; later, with a row
        // ticked, the same button brings up a confirm dialog.
        favorites.moreText.performClick();
        favorites.folderDialog.nameInput.setText("Reading");
        favorites.folderDialog.positiveButton.performClick();
        idle();
        // folder = 1 selects folders; the only one is Reading, and its id is checked later as the
        // moved bookmark's parent.
        RecordInfo folder = BookmarkDao.query(screen, "folder = 1", null).get(0);
        assertEquals("Reading", folder.getTitle());
        // The top level now lists the folder and the bookmark.
        assertEquals(2, list.getAdapter().getCount());

        // The right button is pressed before any ticking, so that rows show the check box checkRow
        // clicks.
        screen.rightButton.performClick();
        idle();
        checkRow(list, "Example");
        favorites.confirmText.performClick();
        // Confirming with a ticked row makes the bookmarks screen start MoveFavoritesActivity.
        Intent moveIntent = shadowOf(screen).getNextStartedActivity();
        // Pausing and stopping the bookmarks screen puts it behind the move screen, as a real
        // launch would, so the later restart and resume can refresh it.
        screenController.pause().stop();
        MoveFavoritesActivity move = Robolectric.buildActivity(MoveFavoritesActivity.class, moveIntent).setup().get();
        idle();
        // The folder list: the top level, then the new folder.
        assertEquals(2, move.mListView.getAdapter().getCount());
        // Position 0 is the top level and 1 is Reading; the view is null because no row is laid
        // out yet.
        move.mListView.performItemClick(null, 1, 1);
        // Laying the list out after the click lets its rows reflect the chosen position before
        // confirming.
        layout(move.mListView);
        move.mConfirmButton.performClick();
        assertTrue(move.isFinishing());
        // Restart and resume bring the bookmarks screen back to the front after the move screen
        // has finished.
        screenController.restart().resume();
        idle();
        // The bookmark's parent is now the folder's id, and the top level lists only the folder.
        assertEquals(1, BookmarkDao.query(screen, "folder = 0 AND parent = ?",
                new String[]{String.valueOf(folder.getId())}).size());
        assertEquals(1, list.getAdapter().getCount());

        // Into the folder, away and back: the folder's list stays; back leads to the top level.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        // A full stop and restart while inside the folder must keep the folder's listing instead
        // of going back to the top level.
        screenController.pause().stop().restart().resume();
        idle();
        assertEquals("Example", ((RecordInfo) list.getAdapter().getItem(0)).getTitle());
        // Back from inside a folder goes up one level rather than closing the screen, as the
        // folder row showing again proves.
        screen.onBackPressed();
        idle();
        assertEquals("Reading", ((RecordInfo) list.getAdapter().getItem(0)).getTitle());

        // Deleting the folder deletes the bookmark in it.
        screen.rightButton.performClick();
        idle();
        checkRow(list, "Reading");
        // With the folder ticked, the more button raises the confirm dialog that
        // ConfirmDialog.activeDialog holds.
        favorites.moreText.performClick();
        ((ActionDialog2) ConfirmDialog.activeDialog).positiveButton.performClick();
        idle();
        // With no selection, the query counts every row, folders included: both the folder and the
        // bookmark in it are gone.
        assertEquals(0, BookmarkDao.query(screen, null, null).size());
        assertEquals(0, list.getAdapter().getCount());
    }

    /** Lays the list out, as the next frame would, so its rows show the adapter's state. */
    private static void layout(ListView list) {
        // Measure specs of 0 are unspecified sizes; layout then gives a 480 by 800 box so the list
        // creates its child rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
    }

    /** Ticks the check box of the list row titled title. */
    private static void checkRow(ListView list, String title) {
        // Rows exist as children only after layout, so it runs before the search.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            // Each visible child is matched by the text of its zh view, and a match has its zc
            // view clicked.
            if (title.equals(((android.widget.TextView) row.findViewById(R.id.zh)).getText().toString())) {
                row.findViewById(R.id.zc).performClick();
                idle();
                return;
            }
        }
        // Only rows that are laid out are searched, so a title below the visible area also fails
        // here.
        throw new AssertionError("no row " + title);
    }
}
