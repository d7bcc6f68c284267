/*
 * Drives the real screens from the main browser activity through settings to the download folder
 * picker, after writing files into the configured download folder. Entries are read from the
 * browser's list, and menu actions are triggered through the long-click listener and the tagged
 * menu items. Work finished off the main thread is awaited by polling. Each step builds on the
 * files the previous one left: a.txt becomes c.txt, b.txt is removed, and the entry left at
 * position 1 is the folder entered.
 */
package app.filelist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.activity.MainSettingActivity;
import com.lornelio.browser.download.ui.DownloadPathSelectorActivity;
import com.lornelio.browser.file.FileListView;
import com.quqi.browser.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import app.ui.dialog.ActionDialog2;
import browser.settings.BrowserSettings;

/**
 * Settings → Download folder shows the file manager on the download folder: a tapped file
 * opens in a viewer, the long-press menu renames a file (an empty name refused) and deletes one,
 * a tapped folder is entered and the current-directory view goes back up.
 */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {

    private static List<String> names(FileBrowser browser) {
        List<String> names = new ArrayList<>();
        // Names come in the browser's own display order, so the string comparisons below also
        // check the sorting.
        for (FileListAdapter.FileEntry entry : browser.getEntries()) {
            names.add(entry.name);
        }
        return names;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Tries up to 200 times, 100 ms apart, idling the main looper between tries so posted
        // results land; the final assertion turns a timeout into a failure.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /** Long-presses the entry name and taps the menu item action. */
    private static void menu(FileBrowser browser, FileListView list, String name, int action) {
        // The entry's index serves both as the list position and as the item id passed to the
        // long-click listener.
        int position = names(browser).indexOf(name);
        list.getOnItemLongClickListener().onItemLongClick(list, list, position, position);
        for (int i = 0; i < FileBrowser.getActionMenu(browser).itemContainer.getChildCount(); i++) {
            View item = FileBrowser.getActionMenu(browser).itemContainer.getChildAt(i);
            // Tags are plain objects, so the action is boxed and compared with equals; every item
            // carrying that tag is clicked.
            if (Integer.valueOf(action).equals(item.getTag())) {
                item.performClick();
            }
        }
    }

    @Test
    public void downloadFolderScreenOpensRenamesDeletesAndBrowses() throws Exception {
        File dir = new File(BrowserSettings.getInstance().getDownloadDir()); // the default, as a user has
        File music = new File(dir, "Music");
        assertTrue(music.mkdirs());
        // The files are written in reverse name order, yet the expected list starts with a.txt, so
        // the listing follows names, not creation order.
        Files.write(new File(dir, "b.txt").toPath(), "B".getBytes());
        Files.write(new File(dir, "a.txt").toPath(), "A".getBytes());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        BCBrowserActivity main = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        main.sendEvent(66125830, new Object[0]);
        MainSettingActivity settings = Robolectric.buildActivity(MainSettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settings.downloadPathPreference.performClick();
        DownloadPathSelectorActivity screen = Robolectric.buildActivity(DownloadPathSelectorActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        FileBrowser browser = screen.fileBrowser;
        FileListView list = screen.findViewById(R.id.download_path_list);
        // The two files come by name ahead of the folder.
        assertEquals("[a.txt, b.txt, Music]", names(browser).toString());

        list.performItemClick(null, 0, 0);
        // The viewer intent is checked only after the application has recorded a started activity.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());

        menu(browser, list, "a.txt", 66650114); // rename
        ActionDialog2 rename = (ActionDialog2) ShadowDialog.getLatestDialog();
        EditText input = rename.findViewById(R.id.is);
        input.setText("");
        rename.positiveButton.performClick();
        // An empty name keeps the dialog open and leaves a.txt in place.
        assertTrue(rename.isShowing());
        assertTrue(new File(dir, "a.txt").exists());
        input.setText("c.txt");
        rename.positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(dir, "a.txt").exists());
        // The rename keeps the content, so c.txt still holds A.
        assertEquals("A", new String(Files.readAllBytes(new File(dir, "c.txt").toPath())));

        menu(browser, list, "b.txt", 66650113); // delete
        ((ActionDialog2) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        waitFor(() -> !names(browser).contains("b.txt"));
        assertFalse(new File(dir, "b.txt").exists());
        assertEquals("[c.txt, Music]", names(browser).toString());

        // After the delete, position 1 is Music, so this click enters that folder.
        list.performItemClick(null, 1, 1);
        waitFor(() -> music.getPath().equals(browser.getCurrentDir()));
        // Tapping the current-directory view goes up one level, back to the download folder.
        screen.findViewById(R.id.download_path_current).performClick();
        assertEquals(dir.getPath(), browser.getCurrentDir());
    }
}
