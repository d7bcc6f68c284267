/*
 * Builds one layout for two modes, chosen once in onCreate from the isBindPhone extra: binding
 * hides the account and WeChat sections and relabels the title and main button. onClick reads the
 * phone field for every button and hands the request to the shared UacRequestHelper, passing this
 * activity as the callback. That way onResult and onError serve sign-in and binding alike, wording
 * their toasts by the same flag. The listener registered in onCreate and removed in onDestroy lets
 * a sign-in finished elsewhere reach login(), which closes this screen.
 */
package com.baice.uac.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.uac.UacHelper;
import app.uac.UacRequestHelper;
import app.uac.UacResources;
import app.uac.model.ApiResponse;
import app.uac.model.UserInfo2;
import app.uac.util.ThirdPartyIds;

/**
 * The sign-in screen that UacHelper opens, and with the extra isBindPhone the phone-binding
 * screen. Sign-in is by account and password or by phone and SMS code; binding is by phone and
 * SMS code. The screen closes once the passport answers code 0. The WeChat button asks WeChat for
 * an authorisation (SendAuth.Req); WeChat answers in <package>.wxapi.WXEntryActivity, whose
 * sign-in closes this screen too (LoginListener.login). Which views and flows it offers is a guess
 * from UacHelper and UacResources; the "login"/"bind" code actions are guesses too.
 */
public class LoginOrBindActivity extends Activity implements View.OnClickListener, UacRequestHelper.ResultCallback, UacRequestHelper.LoginListener {
    /**
     * Read once in onCreate. onClick and both result callbacks branch on it, so it also picks the
     * "bind" or "login" action sent with a code request.
     */
    public boolean isBindPhone;
    public IWXAPI wxApi;
    public EditText phoneInput;
    public EditText pwdInput;
    public EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UacResources.LayoutRes.uac_activity_login);
        isBindPhone = getIntent().getBooleanExtra("isBindPhone", false);
        phoneInput = findViewById(UacResources.IdRes.edit_phone_num);
        pwdInput = findViewById(UacResources.IdRes.edit_pwd_input);
        codeInput = findViewById(UacResources.IdRes.edit_text_view);
        ((TextView) findViewById(UacResources.IdRes.tv_title)).setText(isBindPhone ? UacResources.StringRes.uac_bind_title : UacResources.StringRes.uac_login_title);
        ((TextView) findViewById(UacResources.IdRes.btn_login_by_phone)).setText(isBindPhone ? UacResources.StringRes.uac_text_sure : UacResources.StringRes.uac_login_by_phone);
        findViewById(UacResources.IdRes.ll_account_login_view).setVisibility(isBindPhone ? View.GONE : View.VISIBLE);
        findViewById(UacResources.IdRes.ll_wx_login).setVisibility(isBindPhone ? View.GONE : View.VISIBLE);
        findViewById(UacResources.IdRes.btn_bind_get_code).setOnClickListener(this);
        findViewById(UacResources.IdRes.btn_login_by_phone).setOnClickListener(this);
        findViewById(UacResources.IdRes.btn_login_by_account).setOnClickListener(this);
        findViewById(UacResources.IdRes.btn_wx_login).setOnClickListener(this);
        // The WeChat API object is created and registered with the app id here, before any click
        // can reach sendReq in onClick.
        wxApi = WXAPIFactory.createWXAPI(this, ThirdPartyIds.WEIXIN_APP_ID, true);
        wxApi.registerApp(ThirdPartyIds.WEIXIN_APP_ID);
        // Paired with the unregister in onDestroy, which uses the same application context and the
        // same instance.
        UacHelper.registerListener(getApplicationContext(), this);
    }

    @Override
    protected void onDestroy() {
        UacHelper.unregisterListener(getApplicationContext(), this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The phone text is read and trimmed before the branch because the code, phone and account
        // buttons all use it. Account sign-in sends this same text as the account name.
        UacRequestHelper helper = UacRequestHelper.getInstance(getApplicationContext());
        String phone = phoneInput.getText().toString().trim();
        if (v.getId() == UacResources.IdRes.btn_bind_get_code) {
            // The two empty strings are passed as they stand; only the action word changes with
            // the mode. This callback only toasts, so a code request never closes the screen.
            helper.reqActiveCode(isBindPhone ? "bind" : "login", phone, "", "", new UacRequestHelper.ResultCallback() {
                @Override
                public void onResult(ApiResponse result) {
                    toast(result.code == 0 ? UacResources.StringRes.uac_tips_active_code_get_ok : UacResources.StringRes.uac_tips_error_get_active_code);
                }

                @Override
                public void onError(Throwable e) {
                    toast(UacResources.StringRes.uac_tips_error_get_active_code);
                }
            });
        } else if (v.getId() == UacResources.IdRes.btn_login_by_phone) {
            String code = codeInput.getText().toString().trim();
            if (isBindPhone) {
                helper.bindPhone(phone, code, this);
            } else {
                helper.loginByPhone(phone, code, this);
            }
        } else if (v.getId() == UacResources.IdRes.btn_login_by_account) {
            // The password is sent untrimmed, unlike the phone and code, so leading or trailing
            // spaces become part of it.
            helper.loginByAccount(phone, pwdInput.getText().toString(), this);
        } else if (v.getId() == UacResources.IdRes.btn_wx_login) {
            // Without the WeChat app installed, no request is sent and the toast is the only
            // outcome.
            if (!wxApi.isWXAppInstalled()) {
                toast(UacResources.StringRes.uac_tips_error_wx_not_install);
                return;
            }
            SendAuth.Req req = new SendAuth.Req();
            // The snsapi_userinfo scope asks for access to the user's profile, not just an
            // identity.
            req.scope = "snsapi_userinfo";
            wxApi.sendReq(req);
        }
    }

    @Override
    public void login() {
        finish();
    }

    /**
     * Sign-out and user details have nothing to act on in this screen, so both callbacks are left
     * empty.
     */
    @Override
    public void logout() {
    }

    @Override
    public void userMsg(UserInfo2 info2) {
    }

    @Override
    public void onResult(ApiResponse result) {
        // Any nonzero code goes to onError(null), so the server's own message is not shown.
        // onError ignores its argument and picks the failure toast by mode.
        if (result.code == 0) {
            toast(isBindPhone ? UacResources.StringRes.uac_tips_bind_ok : UacResources.StringRes.uac_tips_login_ok);
            finish();
        } else {
            onError(null);
        }
    }

    @Override
    public void onError(Throwable e) {
        toast(isBindPhone ? UacResources.StringRes.uac_tips_error_bind_failed : UacResources.StringRes.uac_tips_error_login_failed);
    }

    /**
     * A short toast of a string resource, shared by every message on this screen.
     */
    public void toast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
