/*
 * Feedback form: the user types text, and submitting it runs two network calls through the data
 * manager. Submit first checks that the text has at least 10 characters, then shows a loading
 * dialog and registers the device. Both calls run on the io scheduler and deliver results on the
 * ui scheduler. The register observer is given the same request body and the text, and
 * submitFeedbackStatic is the static entry that starts the second call with that body. Static
 * getters let the watcher and observer classes reach the views and the dialog.
 */
package com.lornelio.browser.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bc.datalayer.Injection;
import com.lornelio.browser.component.ActivityBase;
import com.lornelio.browser.feedback.FeedbackHeaderHelper;
import com.lornelio.browser.feedback.FeedbackRequestBody;
import com.quqi.browser.R;

import app.theme.ThemeManager;
import app.browser.listeners.FeedbackTextWatcher;
import app.browser.listeners.FeedbackSubmitObserver;
import app.browser.listeners.FeedbackResultObserver;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.LoadingDialog;

/***************************************************************
 * 描述 :意见反馈
 **************************************************************/

public class FeedbackActivity extends ActivityBase implements View.OnClickListener {
    public static final String TAG = "FeedbackActivity";
    public EditText contentEdit;
    public TextView submitButton;
    public TextView counterView;
    public LoadingDialog loadingDialog;

    private void initViews() {
        // 设置标题
        TextView tv = (TextView) this.findViewById(butterknife.R.id.title);
        tv.setText(R.string.a3b);
        View view = this.findViewById(com.bc.datalayer.R.id.back);
        view.setOnClickListener(this);
        submitButton = (TextView) this.findViewById(R.id.eq);
        submitButton.setOnClickListener(this);

        // This must come after setOnClickListener, because setting a listener makes the view
        // clickable again.
        submitButton.setClickable(false);

        contentEdit = (EditText) this.findViewById(R.id.kc);
        contentEdit.setTextColor(ThemeManager.getInstance().isDarkTheme() ? this.getResources().getColor(
                com.bc.datalayer.R.color.dark_text_color)
                : this.getResources().getColor(R.color.c3));
        contentEdit.setBackgroundResource(ThemeManager.getInstance().isDarkTheme() ? R.drawable.a66
                : R.drawable.a65);
        // The watcher is given this activity and can reach the field, button and counter through
        // the static getters.
        contentEdit.addTextChangedListener(new FeedbackTextWatcher(this));
        counterView = (TextView) this.findViewById(R.id.aa8);
    }

    public static EditText getContentEdit(FeedbackActivity activity) {
        return activity.contentEdit;
    }

    public static TextView getSubmitButton(FeedbackActivity activity) {
        return activity.submitButton;
    }

    public static TextView getCounterView(FeedbackActivity activity) {
        return activity.counterView;
    }

    /**
     * Null until showLoading has run for the first time.
     */
    public static LoadingDialog getLoadingDialog(FeedbackActivity activity) {
        return activity.loadingDialog;
    }

    /**
     * 发送请求,先进行注册请求
     */
    private void sendRegisterDevice(String content) {
        // 显示进度框
        showLoading();
        // This body is serialized for registration and also handed to the observer, so the later
        // submit can reuse the same object.
        FeedbackRequestBody requestBody = new FeedbackRequestBody(this);
        String bodyEntityJsonString = requestBody.getRequestJsonStr();
        Injection.providerDataManager().registerDevice(FeedbackHeaderHelper.getUpdateApiHeaderHeaders(),
                bodyEntityJsonString)
                .subscribeOn(Injection.provideSchedulerProvider().io())
                .observeOn(Injection.provideSchedulerProvider().ui())
                .subscribe(new FeedbackSubmitObserver(this, requestBody, content));
    }

    /**
     * 显示进度条
     */
    private void showLoading() {
        // Each submit creates a new dialog and replaces the field, so the getter returns only the
        // latest one.
        loadingDialog = new LoadingDialog(this, R.string.pg);
        loadingDialog.show();
    }

    /**
     * 响应View的点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 提交
            case R.id.eq:
                String content = contentEdit.getText().toString();
                // The text is not trimmed, so spaces count: 9 characters are rejected and 10 are
                // accepted.
                if (TextUtils.isEmpty(content) || content.length() < 10) {
                    ConfirmDialog.show(this, R.string.ph);
                    return;
                }
                sendRegisterDevice(content);

                break;
            // 返回
            case com.bc.datalayer.R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.a7);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 提交意见
     */
    public static void submitFeedbackStatic(FeedbackActivity activity, FeedbackRequestBody requestBody) {
        activity.submitFeedback(requestBody);
    }

    /**
     * 提交意见
     */
    private void submitFeedback(FeedbackRequestBody requestBody) {
        // 将requestBody转换为json放入到请求中
        String bodyEntityJsonString = requestBody.getRequestJsonStr();
        // The result goes to FeedbackResultObserver on the ui scheduler; nothing else is done here
        // after the call.
        Injection.providerDataManager().submitFeedback(FeedbackHeaderHelper.getUpdateApiHeaderHeaders(),
                bodyEntityJsonString)
                .subscribeOn(Injection.provideSchedulerProvider().io())
                .observeOn(Injection.provideSchedulerProvider().ui())
                .subscribe(new FeedbackResultObserver(this));
    }


    @Override
    public void onThemeChanged(boolean isDarkTheme, int themeId, String colorValue) {
        super.onThemeChanged(isDarkTheme, themeId, colorValue);
        // Only the backgrounds and the title color are recolored here; the text color of the edit
        // box is set once in initViews.
        getHelper().setBackgroundRes(findViewById(R.id.gp), ThemeManager.getInstance().getBackgroundColorRes());
        ThemeManager.getInstance().setViewBackground(findViewById(com.bc.datalayer.R.id.title_bar));
        getHelper().setBackgroundRes(findViewById(com.bc.datalayer.R.id.back), (isDarkTheme ? com.bc.datalayer.R.drawable.setting_back_night : com.bc.datalayer.R.drawable.setting_back));
        getHelper().setBackgroundRes(findViewById(com.bc.datalayer.R.id.title_left_button_line), isDarkTheme ? R.color.e2 : R.color.e0);
        ((TextView) findViewById(butterknife.R.id.title)).setTextColor(getResources().getColor(
                isDarkTheme ? com.bc.datalayer.R.color.dark_text_color : com.bc.datalayer.R.color.white));
    }

}
