package app.filelist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lornelio.browser.file.FileListView;
import com.quqi.browser.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ui.dialog.ActionDialog2;

/**
 * J25: the file manager lists the download folder and renames and deletes a file through the
 * long-press menu and its dialogs. No screen of the app creates a FileBrowser, so a plain
 * Activity hosts it here.
 */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static List<String> names(FileBrowser browser) {
        List<String> names = new ArrayList<>();
        for (FileListAdapter.FileEntry entry : browser.getEntries()) {
            names.add(entry.name);
        }
        return names;
    }

    /** Long-presses the entry name and taps the menu item action. */
    private static void menu(FileBrowser browser, FileListView list, String name, int action) {
        int position = names(browser).indexOf(name);
        list.getOnItemLongClickListener().onItemLongClick(list, list, position, position);
        for (int i = 0; i < FileBrowser.getActionMenu(browser).itemContainer.getChildCount(); i++) {
            View item = FileBrowser.getActionMenu(browser).itemContainer.getChildAt(i);
            if (Integer.valueOf(action).equals(item.getTag())) {
                item.performClick();
            }
        }
    }

    @Test
    public void folderIsListedAndAFileRenamedAndDeleted() throws Exception {
        File dir = tmp.newFolder("Downloads");
        Files.write(new File(dir, "b.txt").toPath(), "B".getBytes());
        Files.write(new File(dir, "a.txt").toPath(), "A".getBytes());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FileListView list = new FileListView(host);
        host.setContentView(list);
        FileBrowser browser = new FileBrowser(host, list, null, dir.getPath());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("a.txt", names(browser).get(0));

        menu(browser, list, "a.txt", 66650114); // rename
        ActionDialog2 rename = (ActionDialog2) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.is)).setText("c.txt");
        rename.positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(dir, "a.txt").exists());
        assertEquals("A", new String(Files.readAllBytes(new File(dir, "c.txt").toPath())));
        assertTrue(names(browser).contains("c.txt"));

        menu(browser, list, "b.txt", 66650113); // delete
        ((ActionDialog2) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        for (int i = 0; i < 200 && names(browser).contains("b.txt"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(new File(dir, "b.txt").exists());
        assertEquals("[c.txt]", names(browser).toString());
    }
}
