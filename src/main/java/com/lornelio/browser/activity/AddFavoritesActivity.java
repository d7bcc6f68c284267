/*
 * Screen for adding a bookmark or editing an existing one. onCreate configures the title bar,
 * takes edit mode from the intent action, and fills the title and URL inputs from the RecordInfo
 * extra. A parent folder is picked on another screen, whose reply arrives in onActivityResult
 * under REQUEST_PARENT_SELECT. Saving runs saveFavorite, which checks the inputs, writes them into
 * record and passes it to finishSave. finishSave stores the record through validateRecord and
 * BookmarkDao and closes the screen when a message was produced. Clicks go to one shared
 * AddFavoritesClickListener, and static helpers expose the private save and input methods and the
 * record to other classes.
 */
package com.lornelio.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelio.browser.component.ActivityBase;
import com.lornelio.browser.model.RecordInfo;
import com.lornelio.browser.settings.ListPreference;

import app.browser.base.util.InputMethodUtils;
import app.theme.ThemeManager;
import app.device2.ToastHelper;
import app.device2.StringUtils;
import app.browser.listeners.AddFavoritesClickListener;
import browser.store.BookmarkDao;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddFavoritesActivity extends ActivityBase {

    public static final String ACTION_EDIT_FAV_ITEM = "edit_fav_item_action";
    public static final String EXTRA_RECORD = "record";
    /**
     * matches() is applied to the whole string, so it needs at least one character, a dot, then at
     * least one more. a.b and example.org pass, while localhost, .com and abc. fail.
     */
    public static final String URL_PATTERN_STRING = ".+\\..+";
    public static final Pattern URL_PATTERN = Pattern.compile(URL_PATTERN_STRING);

    /**
     * Built with this instance and set on the back button, save button and parent picker, so one
     * object handles all three.
     */
    public View.OnClickListener clickListener = new AddFavoritesClickListener(this);
    public TextView titleView;
    public EditText titleInput;
    public EditText urlInput;
    public View leftButtonLine;
    public View rightButtonLine;
    public View titleContainer;
    public View inputContainer;
    public View middleDivider;
    public View bottomDivider;
    public TextView backButton;
    public TextView saveButton;

    public LinearLayout parentContainer;
    public ListPreference parentPreference;

    public RecordInfo record;

    /**
     * Request code that onActivityResult checks to recognise the folder picker's reply.
     */
    public static final int REQUEST_PARENT_SELECT = 101;

    public final int[] titleButtonDrawables = {
            com.quqi.browser.R.drawable.qg, com.quqi.browser.R.drawable.qh};
    public final int[] titleButtonDrawablesAlt = {
            com.quqi.browser.R.drawable.qh, com.quqi.browser.R.drawable.qg};
    public final int[] cancelDrawables = {
            com.quqi.browser.R.drawable.qc, com.quqi.browser.R.drawable.qd};
    public final int[] cancelDrawablesAlt = {
            com.quqi.browser.R.drawable.qd, com.quqi.browser.R.drawable.qc};
    public final int[] editDrawables = {
            com.quqi.browser.R.drawable.qk, com.quqi.browser.R.drawable.ql};
    public final int[] editDrawablesAlt = {
            com.quqi.browser.R.drawable.ql, com.quqi.browser.R.drawable.qk};
    public final int[] saveDrawables = {
            com.quqi.browser.R.drawable.qe, com.quqi.browser.R.drawable.qf};
    public final int[] closeDrawables = {
            com.quqi.browser.R.drawable.qa, com.quqi.browser.R.drawable.qb};
    public final int[] folderDrawables = {
            com.quqi.browser.R.drawable.qi, com.quqi.browser.R.drawable.qj};

    /**
     * True only when the intent action equals ACTION_EDIT_FAV_ITEM. It decides the labels shown
     * and whether validateRecord adds a new record or updates an existing one.
     */
    public boolean editMode = false;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(com.quqi.browser.R.layout.ah);

        backButton = (TextView) findViewById(com.bc.datalayer.R.id.back);
        backButton.setBackgroundDrawable(null);
        backButton.setText(com.quqi.browser.R.string.ha);
        // Gives the back button equal left and right margins from the dimension resource and no
        // vertical margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        int mPadding = (int) getResources().getDimension(com.bc.datalayer.R.dimen.record_item_margin);
        layoutParams.setMargins(mPadding, 0, mPadding, 0);
        backButton.setLayoutParams(layoutParams);
        backButton.setOnClickListener(clickListener);
        saveButton = (TextView) findViewById(com.bc.datalayer.R.id.title_right_button);
        saveButton.setBackgroundDrawable(null);
        saveButton.setText(com.bc.account.R.string.save);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(clickListener);
        leftButtonLine = findViewById(com.bc.datalayer.R.id.title_left_button_line);
        rightButtonLine = findViewById(com.bc.datalayer.R.id.title_right_button_line);
        rightButtonLine.setVisibility(View.GONE);
        titleView = (TextView) findViewById(butterknife.R.id.title);
        titleInput = (EditText) findViewById(com.quqi.browser.R.id.b4);
        urlInput = (EditText) findViewById(com.quqi.browser.R.id.b5);
        editMode = ACTION_EDIT_FAV_ITEM.equals(getIntent().getAction());
        // Replaces the label set above with one chosen by the mode.
        saveButton.setText(editMode ? com.bc.account.R.string.save : com.quqi.browser.R.string.dz);
        record = (RecordInfo) getIntent().getSerializableExtra(EXTRA_RECORD);

        // Without a record extra the title bar keeps its layout text, and both inputs start empty
        // and enabled.
        if (record != null) {
            titleView.setText(editMode ?
                    getResources().getString(com.quqi.browser.R.string.nn) : getResources().getString(com.quqi.browser.R.string.tv));
            titleInput.setText(record.getTitle() != null ? record.getTitle() : "");
            urlInput.setText(record.getUrl() != null ? record.getUrl() : "");
            // A record whose tag is 1 is shown read-only, with both inputs disabled.
            boolean isDistinguished = (record.getTag() == 1);
            titleInput.setEnabled(!isDistinguished);
            urlInput.setEnabled(!isDistinguished);
        }
        titleContainer = findViewById(com.quqi.browser.R.id.ax);
        inputContainer = findViewById(com.quqi.browser.R.id.ay);
        middleDivider = findViewById(com.quqi.browser.R.id.az);
        bottomDivider = findViewById(com.quqi.browser.R.id.b3);

        parentContainer = (LinearLayout) findViewById(com.quqi.browser.R.id.fq);
        parentContainer.setVisibility(View.VISIBLE);

        parentPreference = (ListPreference) findViewById(com.quqi.browser.R.id.a28);
        parentPreference.setTitle(com.quqi.browser.R.string.os);
        // The current parent title is shown only when editing with a record present; otherwise a
        // fixed default string is shown.
        if (editMode && record != null) {
            parentPreference.setSummary(record.getParentTitle());
        } else {
            parentPreference.setSummary(com.quqi.browser.R.string.oz);
        }
        parentPreference.setOnClickListener(clickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_PARENT_SELECT) {//转移书签到文件夹返回
            // If the picker returns no intent, nothing changes.
            if (data == null) {
                return;
            }
            // The extra is cast to RecordInfo, and its title and id become the record's parent.
            Serializable serializable = data.getSerializableExtra("result_key");
            if (serializable != null) {
                RecordInfo resultRecord = (RecordInfo) serializable;
                // Picking a folder before any record exists creates an empty one, which
                // saveFavorite later fills.
                if (record == null) {
                    record = new RecordInfo();
                }
                record.setParentTitle(resultRecord.getTitle());
                record.setParent(resultRecord.getId());

                // Falls back to the default label when the picked folder has no title.
                parentPreference.setSummary(!TextUtils.isEmpty(record.getParentTitle()) ? record.getParentTitle() : getResources().getString(com.quqi.browser.R.string.oz));
            }
        }
    }

    public void disableInputs() {
        titleInput.setEnabled(false);
        urlInput.setEnabled(false);
    }

    /**
     * inputContainer stays null until onCreate looks it up, so a call before then does nothing.
     */
    private void showInput() {
        if (inputContainer != null) {
            InputMethodUtils.showSoftInput(this, titleInput);
        }
    }

    /**
     * Static entry points that let other classes reach the private showInput and saveFavorite
     * methods and the record field.
     */
    public static void callShowInput(AddFavoritesActivity activity) {
        activity.showInput();
    }

    public static void callSaveFavorite(AddFavoritesActivity activity) {
        activity.saveFavorite();
    }

    public static RecordInfo getRecord(AddFavoritesActivity activity) {
        return activity.record;
    }

    /**
     * Both texts are trimmed first, so input made only of spaces counts as empty. The checks run
     * in order and stop at the first failure with its own toast: empty title, empty URL,
     * StringUtils.isInvalidUrl, then URL_PATTERN. Only after all of them pass is the record
     * created if needed and updated in place.
     */
    private void saveFavorite() {
        String title = titleInput.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastHelper.getInstance().show(this, com.quqi.browser.R.string.a6t);
            return;
        }

        String url = urlInput.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            ToastHelper.getInstance().show(this, com.quqi.browser.R.string.a9k);
            return;
        }
        if (StringUtils.isInvalidUrl(url)) {
            ToastHelper.getInstance().show(this, com.quqi.browser.R.string.he);
            return;
        }
        Matcher matcher = URL_PATTERN.matcher(url);
        if (!matcher.matches()) {
            ToastHelper.getInstance().show(this, com.quqi.browser.R.string.ow);
            return;
        }
        if (record == null) {
            record = new RecordInfo();
        }
        record.setTitle(title);
        record.setUrl(url);
        finishSave(record);
    }

    /**
     * Maps BookmarkDao's result code to a toast message id, shows that toast and returns the id; 0
     * means no message. When adding, saveRecord is called: codes 1, 2 and 4 each pick their own
     * message, 3 keeps the default, and any other code gives 0. When editing, updateRecord runs
     * for tag 0 and saveRecord otherwise: codes 1 and 2 pick edit messages, 3 keeps the default,
     * and anything else, including 4, gives 0. For example, in edit mode with tag 0, if
     * updateRecord returns 4 then no toast is shown and 0 is returned.
     */
    public static int validateRecord(final Context context, RecordInfo record, boolean editMode) {
        int msgId = com.quqi.browser.R.string.gq;
        if (!editMode) {
            int code = BookmarkDao.saveRecord(context, record);
            if (code == 1) {
                msgId = com.quqi.browser.R.string.e1;
            } else if (code == 2) {
                msgId = com.quqi.browser.R.string.e0;
            } else if (code == 4) {
                msgId = com.quqi.browser.R.string.q5;
            } else if (code != 3) {
                msgId = 0;
            }
        } else {
            int code;
            if (record.getTag() == 0) {
                code = BookmarkDao.updateRecord(context, record);
            } else {
                code = BookmarkDao.saveRecord(context, record);
            }
            if (code == 1) {
                msgId = com.quqi.browser.R.string.nr;
            } else if (code == 2) {
                msgId = com.quqi.browser.R.string.np;
            } else if (code != 3) {
                msgId = 0;
            }
        }

        if (msgId != 0) {
            ToastHelper.getInstance().show(context, msgId);
        }
        return msgId;
    }

    /**
     * The inputs are disabled whatever the outcome. The activity finishes only when validateRecord
     * returned a message id, so a result of 0 leaves the screen open with both inputs locked.
     */
    private void finishSave(RecordInfo record) {
        final int msgId = validateRecord(this, record, editMode);
        disableInputs();
        if (msgId != 0) {
            finish();
        }
    }

    @Override
    public void onThemeChanged(boolean isNightMode, int themeId, String themeColor) {
        super.onThemeChanged(isNightMode, themeId, themeColor);
        // All three divider lines share ThemeManager's divider color.
        getHelper().setBackgroundRes(leftButtonLine, ThemeManager.getInstance().getDividerColorRes());
        getHelper().setBackgroundRes(rightButtonLine, ThemeManager.getInstance().getDividerColorRes());
        getHelper().setBackgroundRes(bottomDivider, ThemeManager.getInstance().getDividerColorRes());
        ThemeManager.getInstance().setViewBackground(titleContainer);

        getHelper().setBackgroundRes(inputContainer, ThemeManager.getInstance().getBackgroundColorRes());
        // The middle divider and the parent block take the same pair of drawables, chosen by
        // isNightMode.
        getHelper().setBackgroundRes(middleDivider, isNightMode ? com.quqi.browser.R.drawable.a66 : com.quqi.browser.R.drawable.a65);
        getHelper().setBackgroundRes(parentContainer, !isNightMode ? com.quqi.browser.R.drawable.a65 : com.quqi.browser.R.drawable.a66);
        titleView.setTextColor(getResources().getColor(ThemeManager.getInstance().pickDarkOrLight(com.quqi.browser.R.color.s2, com.quqi.browser.R.color.ma)));
        backButton.setTextColor(getResources().getColor(ThemeManager.getInstance().pickDarkOrLight(com.quqi.browser.R.color.s2, com.quqi.browser.R.color.ma)));
        saveButton.setTextColor(getResources().getColor(ThemeManager.getInstance().pickDarkOrLight(com.quqi.browser.R.color.s2, com.quqi.browser.R.color.ma)));
        // Both branches name the same color, so the inputs keep one text color in either theme.
        titleInput.setTextColor(getResources().getColor(ThemeManager.getInstance().pickDarkOrLight(com.bc.datalayer.R.color.custom_dialog_content_text, com.bc.datalayer.R.color.custom_dialog_content_text)));
        urlInput.setTextColor(getResources().getColor(ThemeManager.getInstance().pickDarkOrLight(com.bc.datalayer.R.color.custom_dialog_content_text, com.bc.datalayer.R.color.custom_dialog_content_text)));
        // Passes this screen's helper so the preference row is themed through the same helper.
        parentPreference.onThemeChanged(isNightMode, themeId, themeColor, getHelper());
    }
}
