/*
 * Shows the overseas sign-in screen and runs the username and password login. Boolean resource
 * flags read through UiUtil decide at creation whether the form, the third-party buttons, or both
 * are visible. A form submit hashes the password and sends it on the IO scheduler. On a successful
 * reply it stores the login data in AccountPreferenceHelper, tells AccountManager, then fetches
 * the profile with that stored data and saves it as well. The Facebook and Google buttons hand off
 * to OverseaHandleLoginActivity and close this screen.
 */
package com.bc.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.annotation.Nullable;

import com.bc.account.AccountManager;
import com.bc.account.R;
import com.bc.account.datalayer.Injection;
import com.bc.account.datalayer.api.Urls;
import com.bc.account.datalayer.model.AccountInfo;
import com.bc.account.datalayer.model.CommonResp;
import com.bc.account.datalayer.model.DeviceInfo;
import com.bc.account.datalayer.model.LoginReq2;
import com.bc.account.datalayer.model.LoginResp;
import com.bc.account.datalayer.model.LoginStatusReq;
import com.bc.account.datalayer.model.UserPwdLoginReq;
import com.bc.account.datalayer.prefs.AccountPreferenceHelper;
import com.bc.account.util.SHA256Util;

import app.common.log.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class OverseaLoginActivity extends FragmentActivity {

    public static final String TAG = "OverseaLoginActivity";

    public EditText mUserName;
    public EditText mPasswd;
    public Button mBtnSignIn;
    public View mDivider;
    public Button mFacebookLogin;
    public Button mGoogleLogin;
    public LinearLayout llThirdParty;
    public TextView mTips;
    public View loginNormal;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oversea_login);
        // Must run after setContentView, because every lookup in initViews needs the inflated
        // layout.
        initViews();
    }

    private void initViews() {
        mTips = findViewById(R.id.tips);
        loginNormal = findViewById(R.id.normal_login);
        llThirdParty = findViewById(R.id.ll_third_party);
        // The username, password and sign-in views sit inside the normal-login container, so they
        // are looked up through loginNormal.
        mUserName = loginNormal.findViewById(R.id.username);
        mBtnSignIn = loginNormal.findViewById(R.id.signin);
        // Both editor-action listeners return false, so the keyboard action key keeps its default
        // behaviour and nothing here starts a login.
        mUserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        mPasswd = loginNormal.findViewById(R.id.passwd);
        mPasswd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        mDivider = findViewById(R.id.divider);
        mFacebookLogin = findViewById(R.id.btn_fb_login);
        mGoogleLogin = findViewById(R.id.btn_google_login);
        // withAll is tested first because it is true exactly when withNormal and withThirdParty
        // are both true; testing a single flag first would hide the other half. If no flag is set,
        // none of the three methods runs and the layout stays as inflated.
        if (UiUtil.withAll()) {
            withAll();
        } else if (UiUtil.withNormal()) {
            withNormal();
        } else if (UiUtil.withThirdParty()) {
            withThirdParty();
        }
        // The toolbar navigation icon behaves like the back key.
        findViewById(R.id.iv_toolbar_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 包含普通登录与第三方登录
     */
    private void withAll() {
        Logger.d(TAG, "withAll");
        // The form is visible here, so the soft keyboard is requested on entry. Each only-* flag
        // drops the other provider's button; if both flags are set, both buttons are hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        if (UiUtil.withOnlyGoogle()) {
            mFacebookLogin.setVisibility(View.GONE);
        }
        if (UiUtil.withOnlyFaceBook()) {
            mGoogleLogin.setVisibility(View.GONE);
        }
    }

    /**
     * 只有普通登录
     */
    private void withNormal() {
        Logger.d(TAG, "withNormal");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Hides the divider, the third-party container and both provider buttons, leaving only the
        // form.
        mDivider.setVisibility(View.GONE);
        llThirdParty.setVisibility(View.GONE);
        mFacebookLogin.setVisibility(View.GONE);
        mGoogleLogin.setVisibility(View.GONE);
    }


    /**
     * 只有 第三方登录
     */
    private void withThirdParty() {
        Logger.d(TAG, "withThirdParty");
        // With the form gone, the tips text and the button row get fixed top margins of 150 dp and
        // 70 dp, converted to pixels. The casts require both views to have a LinearLayout parent.
        loginNormal.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTips.getLayoutParams();
        lp.topMargin = (int) UiUtil.dp2px(150);
        mTips.setLayoutParams(lp);
        lp = (LinearLayout.LayoutParams) llThirdParty.getLayoutParams();
        lp.topMargin = (int) UiUtil.dp2px(70);
        llThirdParty.setLayoutParams(lp);
        if (UiUtil.withOnlyGoogle()) {
            mFacebookLogin.setVisibility(View.GONE);
        }
        if (UiUtil.withOnlyFaceBook()) {
            mGoogleLogin.setVisibility(View.GONE);
        }
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, OverseaLoginActivity.class);
        // NEW_TASK lets a non-activity context, such as the application context, start this
        // screen.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    public void onNormalLogin(View v) {
        // Both inputs are trimmed, and if either is empty the method returns without any feedback.
        String username = mUserName.getText().toString().trim();
        String passwd = mPasswd.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            return;
        }
        if (TextUtils.isEmpty(passwd)) {
            return;
        }
        // Only the SHA-256 digest from SHA256Util is passed on, never the typed text.
        passwd = SHA256Util.encrypt(passwd, "SHA-256");
        userPsdLogin(username, passwd);
    }

    private void userPsdLogin(String username, String password) {
        LoginReq2.Data data = new LoginReq2.Data();
        data.account = username;
        data.pwd = password;
        data.appid = Urls.APPID;
        // Every request carries the same fixed India country entry, whatever the user's location.
        LoginReq2.Data.Country country = new LoginReq2.Data.Country("IN", "India", "91", "India");
        data.country = country;
        UserPwdLoginReq req = new UserPwdLoginReq(data, new DeviceInfo());
        // The request runs on the IO scheduler and the observer on the UI scheduler, so the toasts
        // and state updates below run on the main thread.
        Injection.providerDataManager().loginWithUP(req)
                .subscribeOn(Injection.provideSchedulerProvider().io())
                .observeOn(Injection.provideSchedulerProvider().ui())
                .subscribe(new Observer<CommonResp<LoginResp.Data>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResp<LoginResp.Data> resp) {
                        Logger.d(TAG, "onNext: " + resp.code + resp.msg);
                        if (resp.isSuccessful()) {

                            // Order matters: getUserInfo reads the login data back from
                            // AccountPreferenceHelper, so it must be stored before the profile
                            // request is built.
                            AccountPreferenceHelper.setLoginData(resp.data);
                            AccountManager.getInstance().onLogin();
                            getUserInfo();
                        } else {
                            // A reply that is not successful and a transport error in onError both
                            // end in the same login-failed toast.
                            UiUtil.showToast(R.string.login_failed);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, "onError: ", e);
                        UiUtil.showToast(R.string.login_failed);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void getUserInfo() {
        // Sends the stored login data with a fresh DeviceInfo. Only a successful reply changes
        // state; an unsuccessful reply shows nothing, while an error shows the login-failed toast.
        Injection.providerDataManager().thirPartyGetUserInfo(new LoginStatusReq(AccountPreferenceHelper.getLoginData(), new DeviceInfo()))
                .subscribeOn(Injection.provideSchedulerProvider().io())
                .observeOn(Injection.provideSchedulerProvider().ui())
                .subscribe(new Observer<CommonResp<AccountInfo>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "onSubscribe: ");
                    }

                    @Override
                    public void onNext(CommonResp<AccountInfo> resp) {
                        Log.d(TAG, "onNext: ");
                        if (resp.isSuccessful()) {
                            AccountInfo accountInfo = resp.data;
                            // The saved tokens go with the profile, as on the third-party path.
                            accountInfo.setLoginData(AccountPreferenceHelper.getLoginData());
                            // The profile is written to preferences first and then handed to
                            // AccountManager, so both hold the same object.
                            AccountPreferenceHelper.setAccountInfo(accountInfo);
                            AccountManager.getInstance().accountInfo(accountInfo);
                            UiUtil.showToast(R.string.login_success);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: ", e);
                        UiUtil.showToast(R.string.login_failed);
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "onComplete: ");
                    }
                });
    }

    public void onFacebookLogin(View view) {
        // Passes the provider key "fb" to the handler activity, then leaves this screen through
        // onBackPressed.
        OverseaHandleLoginActivity.start(view.getContext(), "fb");
        onBackPressed();
    }

    public void onGoogleLogin(View view) {
        // Same hand-off as onFacebookLogin, with the provider key "google".
        OverseaHandleLoginActivity.start(view.getContext(), "google");
        onBackPressed();
    }
}
