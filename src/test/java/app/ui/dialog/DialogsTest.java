/*
 * Each test builds a bare Activity in setUp and drives one dialog by calling its views directly.
 * The four dialogs are ConfirmDialog through its static show and activeDialog, the user-agent
 * chooser bound to a ListPreference, an ActionMenu carrying a record, and the core ConfirmDialog
 * wired to a DialogActions.Listener. Callbacks are written into local collections, and after the
 * clicks the tests check those collections and whether each dialog is still showing.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.lornelio.browser.model.RecordInfo;
import com.lornelio.browser.settings.ListPreference;
import com.quqi.browser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.browser.dialog.DialogActions;
import browser.settings.BrowserSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the dialogs rest on, through the calls their screens make: a confirm dialog's OK
 * runs the callback and closes, Cancel only closes; a pick in the user-agent chooser is stored
 * and shown; a menu item reports its id with the menu's record; the start screen's question
 * reports each button and leaves closing to its listener.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        // Gives each test its own activity as the window host for the dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void confirmOkRunsTheCallbackAndClosesCancelOnlyCloses() {
        final List<Boolean> calls = new ArrayList<>();
        // Records each isUserAction flag, so the list's size tells how many times OK ran the
        // callback.
        ConfirmDialog.ActionCallback callback = new ConfirmDialog.ActionCallback() {
            @Override
            public void onAction(boolean isUserAction) {
                calls.add(isUserAction);
            }
        };

        // Deleting downloads, as DownloadAdapter asks: the message counts both groups.
        ConfirmDialog.show(activity, new long[]{1, 2}, new long[]{3}, callback, false);
        // show() fills the static activeDialog handle; casting it to ActionDialog2 gives access to
        // its buttons and message view.
        ActionDialog2 dialog = (ActionDialog2) ConfirmDialog.activeDialog;
        assertTrue(dialog.isShowing());
        // Two ids plus one id give the count 3 that is formatted into the delete message.
        assertEquals(activity.getString(R.string.confirm_dialog_delete_downloads_message, 3),
                dialog.messageView.getText().toString());
        dialog.positiveButton.performClick();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0));
        assertFalse(dialog.isShowing());
        // Closing through OK also clears the static handle, so a later show starts from null.
        assertNull(ConfirmDialog.activeDialog);

        // Empty id arrays are enough here, because only the Cancel path is checked: the callback
        // list must stay at one entry.
        ConfirmDialog.show(activity, new long[0], new long[0], callback, true);
        dialog = (ActionDialog2) ConfirmDialog.activeDialog;
        dialog.negativeButton.performClick();
        assertEquals(1, calls.size());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void userAgentPickIsStoredAndShownAsSummary() {
        ListPreference preference = new ListPreference(activity);
        UserAgentChooserDialog dialog = new UserAgentChooserDialog(activity, preference);
        dialog.show();
        // Nothing stored yet means the mobile agent.
        assertEquals(UserAgentChooserDialog.MODE_MOBILE, dialog.adapter.getChooseIndex());

        ListView list = dialog.listView;
        // performItemClick takes a view, a position and an id. The adapter builds the view for the
        // desktop row, so the list's click listener gets the same row a tap would give it.
        list.performItemClick(list.getAdapter().getView(UserAgentChooserDialog.MODE_DESKTOP, null, list),
                UserAgentChooserDialog.MODE_DESKTOP, 0);

        assertEquals(activity.getString(R.string.xu), BrowserSettings.getInstance().getBrowserUa());
        // The pick goes two ways: into BrowserSettings and into the preference's summary. The
        // chooser then closes itself.
        assertEquals(activity.getString(R.string.xn), preference.summary);
        assertEquals(UserAgentChooserDialog.MODE_DESKTOP, dialog.adapter.getChooseIndex());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void menuItemReportsItsIdWithTheRecordAndCloses() {
        final Object[] got = new Object[2];
        ActionMenu menu = new ActionMenu(activity);
        // Items are added as (label, id) pairs, so the second item, child 1 of itemContainer,
        // carries id 3.
        menu.addItem(R.string.confirm_dialog_ok, 1);
        menu.addItem(R.string.confirm_dialog_share, 3);
        RecordInfo record = new RecordInfo("title", "http://example.com/", RecordInfo.TYPE_BOOKMARK);
        menu.setRecord(record);
        menu.setActionListener(new ActionMenu.ActionListener() {
            @Override
            public void onMenuAction(int id, Object payload) {
                got[0] = id;
                got[1] = payload;
            }
        });
        menu.showAt(10, 20);
        assertTrue(menu.isShowing());

        // Clicking child 1 must report its id, 3, and not its position.
        menu.itemContainer.getChildAt(1).performClick();

        assertEquals(3, got[0]);
        // assertSame requires the exact RecordInfo object that was set on the menu to come back.
        assertSame(record, got[1]);
        assertFalse(menu.isShowing());
    }

    @Test
    public void startScreenQuestionReportsEachButtonAndStaysOpen() {
        final StringBuilder events = new StringBuilder();
        // The fully qualified name tells this dialog apart from the ConfirmDialog in this package
        // that is used above.
        app.browser.core.dialog.ConfirmDialog dialog = new app.browser.core.dialog.ConfirmDialog(activity,
                new DialogActions.Listener() {
                    @Override
                    public void onPositive() {
                        events.append("positive ");
                    }

                    @Override
                    public void onNegative() {
                        events.append("negative ");
                    }

                    @Override
                    public void onNeutral() {
                        events.append("neutral ");
                    }
                });
        dialog.setTitleText(R.string.tz);
        dialog.setConfirmText(R.string.confirm_dialog_ok);
        dialog.setContent("Leave?");
        dialog.show();

        dialog.positiveButton.performClick();
        dialog.neutralButton.performClick();
        // Back press goes to onNegative, as the recorded event order shows.
        dialog.onBackPressed();

        assertEquals("positive neutral negative ", events.toString());
        // None of the three actions closes the dialog; closing is left to the listener, and this
        // one does not close it.
        assertTrue(dialog.isShowing());
        assertEquals("Leave?", dialog.messageView.getText().toString());
    }
}
