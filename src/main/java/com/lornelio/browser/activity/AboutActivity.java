/*
 * Shows an about screen with a title, a version line built from DebugConfig, two clickable items
 * that each open a fixed URL in a lazily created WebDialog, and a back button that finishes the
 * activity. onCreate must set the layout and bind the views with Butter Knife before
 * initTitleAndVersion touches the bound fields. The static isActive flag is raised during creation
 * and lowered in onDestroy, which also dismisses a dialog still on screen. onThemeChanged recolors
 * the title bar, logo block, texts and agreement block for night or day mode.
 */
package com.lornelio.browser.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bc.datalayer.R;
import com.lornelio.browser.component.ActivityBase;

import app.theme.ThemeManager;
import app.device2.DebugConfig;
import app.browser.core.dialog.WebDialog;

public class AboutActivity extends ActivityBase {
    /**
     * Static, so one value is shared by every instance: it is set true in initTitleAndVersion and
     * false in onDestroy.
     */
    public static boolean isActive = false;

    @BindView(butterknife.R.id.title)
    public TextView mTitle;

    @BindView(R.id.back)
    public TextView back;

    @BindView(com.quqi.browser.R.id.acl)
    public TextView versionName;

    @BindView(com.quqi.browser.R.id.a8i)
    public TextView tvAgreement;
    @BindView(com.quqi.browser.R.id.a__)
    public TextView tvPrivacy;

    @BindView(com.quqi.browser.R.id.t0)
    public LinearLayout llAgreement;

    @BindView(com.quqi.browser.R.id.zy)
    public RelativeLayout rlAgreementItem;
    @BindView(com.quqi.browser.R.id.a09)
    public RelativeLayout rlPrivacyItem;

    /**
     * Reads mTitle and versionName, so it only works after ButterKnife.bind has filled them. The
     * version line is the prefix string followed directly by the version name and then the extra
     * part, with no separator added, so a name of 2.1 with an empty extra gives the prefix
     * immediately followed by 2.1.
     */
    private void initTitleAndVersion() {
        isActive = true;

        mTitle.setText(com.quqi.browser.R.string.a6);
        String str = getString(com.quqi.browser.R.string.a_h)
                + DebugConfig.getVersionName() + DebugConfig.getVersionExtra();
        versionName.setText(str);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be in place before binding, because the binding looks views up under the
        // window's decor view.
        setContentView(com.quqi.browser.R.layout.a1);

        // Fills the @BindView fields and wires the @OnClick handler through
        // AboutActivity_ViewBinding; a required view missing from the layout throws here.
        ButterKnife.bind(this);

        initTitleAndVersion();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        isActive = false;

        // The dialog is dismissed and its reference dropped only when it is still showing; a
        // hidden dialog keeps its reference.
        if (webDialog != null && webDialog.isShowing()) {
            webDialog.dismiss();
            webDialog = null;
        }
    }

    /**
     * Created on first use by showUrlDialog and reused for every later link, so each activity
     * instance holds at most one dialog.
     */
    public WebDialog webDialog;

    /**
     * The URL is handed to the dialog before show(), so a reused dialog gets the new address
     * before it becomes visible.
     */
    private void showUrlDialog(String url) {
        if (webDialog == null) {
            webDialog = new WebDialog(this, com.quqi.browser.R.style.m3);
        }
        webDialog.loadUrl(url);
        webDialog.show();
    }

    /**
     * Bound to three ids: the two list items open their fixed pages and the back button calls
     * finish(). Any other id matches no case and does nothing.
     */
    @OnClick({com.quqi.browser.R.id.zy, com.quqi.browser.R.id.a09, R.id.back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.quqi.browser.R.id.zy:
                showUrlDialog("http://www.site.example/terms_zh.html");
                break;
            case com.quqi.browser.R.id.a09:
                showUrlDialog("http://www.site.example/privacy_policy_zh.html");
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onThemeChanged(boolean isNightMode, int themeId, String themeColor) {
        super.onThemeChanged(isNightMode, themeId, themeColor);

        // Root, title bar and back button each get a theme background; the back button and its
        // divider line pick their resources from isNightMode directly rather than through
        // ThemeManager.
        View root = findViewById(com.quqi.browser.R.id.gp);
        getHelper().setBackgroundRes(root, ThemeManager.getInstance().getBackgroundColorRes());

        ThemeManager.getInstance().setViewBackground(findViewById(R.id.title_bar));
        View backView = findViewById(R.id.back);
        getHelper().setBackgroundRes(backView,
                isNightMode ? R.drawable.setting_back_night : R.drawable.setting_back);
        View backLineView = findViewById(R.id.title_left_button_line);
        getHelper().setBackgroundRes(backLineView, isNightMode ? com.quqi.browser.R.color.e2 : com.quqi.browser.R.color.e0);
        TextView titleView = (TextView) findViewById(butterknife.R.id.title);
        titleView.setTextColor(getResources().getColor(isNightMode ? R.color.dark_text_color : R.color.white));

        RelativeLayout logoLayout = (RelativeLayout) findViewById(com.quqi.browser.R.id.uf);
        // The layout params and all four paddings are read before the background swap and written
        // back after it, so the block keeps its size and inner spacing whatever padding the new
        // drawable carries.
        LinearLayout.LayoutParams logoLayoutParams = (LinearLayout.LayoutParams) logoLayout.getLayoutParams();
        int paddingLeft = logoLayout.getPaddingLeft();
        int paddingTop = logoLayout.getPaddingTop();
        int paddingRight = logoLayout.getPaddingRight();
        int paddingBottom = logoLayout.getPaddingBottom();
        getHelper().setBackgroundRes(logoLayout, ThemeManager.getInstance().pickLightOrDark(com.quqi.browser.R.drawable.a65, com.quqi.browser.R.drawable.a66));
        logoLayout.setLayoutParams(logoLayoutParams);
        logoLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        TextView appNameTv = (TextView) findViewById(com.quqi.browser.R.id.a5l);
        appNameTv.setTextColor(getResources().getColor(ThemeManager.getInstance().pickDarkOrLight(com.quqi.browser.R.color.rl, com.quqi.browser.R.color.ma)));

        TextView versionTv = (TextView) findViewById(com.quqi.browser.R.id.acl);
        versionTv.setTextColor(getResources().getColor(ThemeManager.getInstance().pickDarkOrLight(com.quqi.browser.R.color.rl, com.quqi.browser.R.color.ma)));

        // The same save, swap and restore sequence as the logo block, applied to the agreement
        // container.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llAgreement.getLayoutParams();
        int agreementPaddingLeft = llAgreement.getPaddingLeft();
        int agreementPaddingTop = llAgreement.getPaddingTop();
        int agreementPaddingRight = llAgreement.getPaddingRight();
        int agreementPaddingBottom = llAgreement.getPaddingBottom();
        getHelper().setBackgroundRes(llAgreement, ThemeManager.getInstance().pickLightOrDark(com.quqi.browser.R.drawable.a65, com.quqi.browser.R.drawable.a66));
        llAgreement.setLayoutParams(layoutParams);
        llAgreement.setPadding(agreementPaddingLeft, agreementPaddingTop,
                agreementPaddingRight, agreementPaddingBottom);

        // Both link texts use the same color pair as the app name and version text.
        tvAgreement.setTextColor(getResources().getColor(ThemeManager.getInstance().pickDarkOrLight(com.quqi.browser.R.color.rl, com.quqi.browser.R.color.ma)));
        tvPrivacy.setTextColor(getResources().getColor(ThemeManager.getInstance().pickDarkOrLight(com.quqi.browser.R.color.rl, com.quqi.browser.R.color.ma)));
    }
}
