/*
 * Presents an update offer for a VersionResp.Result at the bottom of the screen, showing the
 * version name and description. All views are looked up and themed in the constructor, so result
 * must be non-null when the dialog is built. When isForce is set, back is ignored, and the f6
 * button finishes every activity found by reflection before dismissing. In the same mode the gk
 * button launches SelfUpdateActivity and leaves the dialog open. Otherwise gk starts a download of
 * downloadUrl and dismisses. A touch outside never closes the dialog in either mode.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bc.datalayer.model.VersionResp;
import com.lornelio.browser.activity.SelfUpdateActivity;
import com.quqi.browser.R;

import app.browser.core.SingletonHolder;
import app.browser.util.DownloadHelper;
import app.theme.ThemeManager;
import app.device2.PreferenceUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpdateDialog extends Dialog implements View.OnClickListener {


    /**
     * Supplies versionName, description, isForce and downloadUrl. The text is read only in the
     * constructor, but each click reads the field again, so replacing it changes click behavior
     * without changing what is shown.
     */
    public VersionResp.Result result;
    public Context context;
    public TextView descriptionView;
    public TextView confirmButton;
    public TextView cancelButton;
    public TextView titleView;
    public TextView versionView;
    public View background;
    public View divider;

    public UpdateDialog(Context context, VersionResp.Result result) {
        super(context);
        this.context = context;
        this.result = result;
        initViews();
    }

    // finish every running Activity
    private void finishActivities() {
        // An empty list, which getActivities returns when reflection fails before collecting
        // anything, finishes nothing.
        List<Activity> activities = getActivities();
        for (int i = 0; i < activities.size(); i++) {
            Activity activity = activities.get(i);
            activity.finish();
        }
    }

    private void initViews() {
        // The theme is set before setContentView so the layout inflates with R.style.m1.
        getContext().setTheme(R.style.m1);
        setContentView(R.layout.cl);
        Window window = getWindow();
        // Pins the dialog to the bottom edge; it fills the screen width and wraps its content
        // height.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        background = findViewById(R.id.a0g);
        divider = findViewById(R.id.s9);
        titleView = findViewById(R.id.a6z);
        confirmButton = findViewById(R.id.f6);
        cancelButton = findViewById(R.id.gk);
        versionView = (TextView) findViewById(R.id.a68);
        // TextView shows a null value as empty text, so a missing versionName or description
        // leaves a blank line.
        versionView.setText(result.versionName);
        descriptionView = findViewById(R.id.a95);
        descriptionView.setText(result.description);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Applies in both modes; only back handling and the button actions depend on isForce.
        setCanceledOnTouchOutside(false);

        if(result.isForce){
            // In force mode only the f6 button's label changes; the gk button keeps its layout
            // text.
            confirmButton.setText(R.string.tz);
        }

        // Runs after every view field is assigned, because applyTheme dereferences each of them.
        applyTheme();
    }

    /**
     * Reads the theme once, so the colors stay as they are if the theme changes while the dialog
     * is showing.
     */
    private void applyTheme() {
        boolean isNight = ThemeManager.getInstance().isDarkTheme();
        background.setBackgroundResource(isNight ? com.bc.datalayer.R.drawable.shape_custom_dialog_bg_night : com.bc.datalayer.R.drawable.shape_custom_dialog_bg);
        divider.setBackgroundResource(isNight ? com.bc.datalayer.R.color.dark_line_color : com.bc.datalayer.R.color.light_line_color);
        confirmButton.setBackgroundResource(isNight ? com.bc.datalayer.R.drawable.dialog_btn_dark : com.bc.datalayer.R.drawable.dialog_btn_light);
        cancelButton.setBackgroundResource(isNight ? com.bc.datalayer.R.drawable.dialog_btn_dark : com.bc.datalayer.R.drawable.dialog_btn_light);
        descriptionView.setTextColor(isNight ? getContext().getResources().getColor(com.bc.datalayer.R.color.dark_text_color) : getContext().getResources().getColor(R.color.c3));
        cancelButton.setTextColor(isNight ? getContext().getResources().getColor(com.bc.datalayer.R.color.active_night_color) : getContext().getResources().getColor(com.bc.datalayer.R.color.active_color));
        titleView.setTextColor(isNight ? getContext().getResources().getColor(com.bc.datalayer.R.color.dark_text_color) : getContext().getResources().getColor(R.color.c3));
        versionView.setTextColor(isNight ? getContext().getResources().getColor(com.bc.datalayer.R.color.dark_text_color) : getContext().getResources().getColor(R.color.c4));
    }

    /**
     * Replaces the version name shown in versionView with a string resource.
     */
    public void setMessageRes(int resId) {
        this.versionView.setText(resId);
    }

    /**
     * The movement method lets clickable spans in the message respond to taps; it is installed
     * before the text is set.
     */
    public void setSpannableMessage(SpannableString message) {
        versionView.setMovementMethod(LinkMovementMethod.getInstance());
        versionView.setText(message);
    }

    @Override
    public void onBackPressed() {
        // Returning without calling super means back cannot close a forced update.
        if (result.isForce) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In force mode every activity found is finished before the dialog is dismissed;
            // otherwise the button only dismisses.
            case R.id.f6:
                if (this.result.isForce) {
                    finishActivities();
                }
                dismiss();
                break;
            case R.id.gk:
                // In force mode the dialog stays open after SelfUpdateActivity starts, and an
                // empty downloadUrl leaves only the preference write below.
                if (result.isForce) {
                    if (!TextUtils.isEmpty(result.downloadUrl)) {
                        SelfUpdateActivity.start(context, result.downloadUrl);
                    }
                } else {
                    if (!TextUtils.isEmpty(result.downloadUrl)) {
                        // Starts the download through DownloadHelper with the shared current
                        // activity; every argument after the URL is a fixed value.
                        DownloadHelper.getInstance().startDownload(SingletonHolder.currentActivity, null, result.downloadUrl, "", "", "", false, 0L, false);
                    }
                    dismiss();
                }
                //设置为不忽略
                PreferenceUtil.getInstance().putString("update_ignored_count", "");
                break;
        }
    }

    /**
     * get all instance of Activity
     */
    public List<Activity> getActivities() {
        // Reads the framework's ActivityThread through reflection: currentActivityThread() returns
        // the running instance, its mActivities map holds one record per activity, and each
        // record's activity field holds the Activity. Any exception is printed, and the method
        // returns whatever was collected before the exception.
        List<Activity> list = new ArrayList<Activity>();
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Method m = activityThreadClass.getDeclaredMethod("currentActivityThread");
            m.setAccessible(true);
            Object currentActivityThread = m.invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(currentActivityThread);
            for (Map.Entry<Object, Object> e : activities.entrySet()) {
                Object value = e.getValue();
                Class activityClass = value.getClass();
                Field activityField = activityClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(value);
                list.add(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

}
