/*
 * Transparent screen that runs one third-party sign-in: facebook by default, or whatever type the
 * launch extra names. ThirdPartySignInManager drives the provider flow; results come back through
 * onActivityResult and then the callback. On success, the callback turns the UserInfo into a
 * LoginReq carrying fresh device info. That request runs on an io thread. If it succeeds, the
 * returned uid, token and expiry are saved, AccountManager is told of the login, and the profile
 * is fetched and stored. The activity finishes when the login stream completes, and goes back when
 * the user cancels.
 */
package com.bc.account.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.bc.account.AccountManager;
import com.bc.account.R;
import com.bc.account.ThirdPartySignInManager;
import com.bc.account.common.Utils;
import com.bc.account.datalayer.Injection;
import com.bc.account.datalayer.api.Urls;
import com.bc.account.datalayer.model.AccountInfo;
import com.bc.account.datalayer.model.CommonResp;
import com.bc.account.datalayer.model.DeviceInfo;
import com.bc.account.datalayer.model.LoginReq;
import com.bc.account.datalayer.model.LoginResp;
import com.bc.account.datalayer.model.LoginStatusReq;
import com.bc.account.datalayer.model.ThirdPartyResponse;
import com.bc.account.datalayer.model.UserInfo;
import com.bc.account.datalayer.prefs.AccountPreferenceHelper;
import com.bc.account.listener.SignInCallback;
import com.bc.account.listener.SimpleSignInCallbackImp;

import app.common.log.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class OverseaHandleLoginActivity extends FragmentActivity {

	public final static String TAG = "OverseaHandleLogin";

	private static final String PARAM_ID = "extra_param";

	public View mLoading;

	public ThirdPartySignInManager mThirdPartySignInManager;
	/**
	 * Replaced from the launch extra in onCreate; if the intent lacks that extra, this becomes
	 * null.
	 */
	public String mSignInType = "fb";
	/**
	 * Registered with the sign-in manager in onCreate; a cancel closes the screen, and a success
	 * starts the backend login.
	 */
	public SignInCallback mSignInCallback = new SimpleSignInCallbackImp() {

		@Override
		public void onCancel() {
			super.onCancel();
			onBackPressed();
		}

		@Override
		public void onLogout() {
			Logger.d(TAG, "onLogoutInUserProfile");
			super.onLogout();
		}

		@Override
		public void onSuccess(UserInfo userInfo) {
			Logger.d(TAG, "after google or fb login: " + userInfo.toString());
			// The provider's user id fills two of the arguments, and mSignInType tells the backend
			// which provider the token came from.
			ThirdPartyResponse response = new ThirdPartyResponse(Urls.APPID, userInfo.token, userInfo.userNickName,
					userInfo.userUid, userInfo.email, userInfo.userHeadUrl, userInfo.userUid, mSignInType);
			DeviceInfo deviceInfo = new DeviceInfo();
			onThirdpartyLogin(new LoginReq(response, deviceInfo));
		}
	};


	private void getUserInfo() {
		// Builds the request from the uid, token and expiry that were just saved, so it only makes
		// sense after setLoginData has run.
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
						// An unsuccessful response is only logged by the onNext line, and the
						// stored profile is left as it was.
						if (resp.isSuccessful()) {
							AccountInfo info = resp.data;
							// Attaches the stored login data so that the token and uid getters
							// work on the object handed to AccountManager.
							info.setLoginData(AccountPreferenceHelper.getLoginData());
							AccountPreferenceHelper.setAccountInfo(info);
							AccountManager.getInstance().accountInfo(info);
						}
					}

					@Override
					public void onError(Throwable e) {
						// A failure here is only logged; the login itself is already saved by this
						// point.
						Log.e(TAG, "onError: ", e);
					}

					@Override
					public void onComplete() {
						Log.d(TAG, "onComplete: ");
					}
				});
	}

	private void hideLoading() {
		if (mLoading != null) {
			mLoading.setVisibility(View.GONE);
		}
	}

	private void onThirdpartyLogin(@NonNull LoginReq requestData) {
		Injection.providerDataManager().thirdPartyLogin(requestData)
				.subscribeOn(Injection.provideSchedulerProvider().io())
				.observeOn(Injection.provideSchedulerProvider().ui())
				.subscribe(new Observer<LoginResp>() {

					@Override
					public void onSubscribe(Disposable d) {
						Logger.d(TAG, "onSubscribe");
					}

					@Override
					public void onNext(LoginResp loginResp) {
						Logger.d(TAG, "onNext: " + loginResp.code + loginResp.msg);
						if (loginResp.isSuccessful()) {
							// Saved before getUserInfo is called, because that method reads these
							// values back from preferences.
							AccountPreferenceHelper.setLoginData(loginResp.data);
							AccountManager.getInstance().onLogin();
							// Runs on its own subscription, so this activity may finish before the
							// profile arrives.
							getUserInfo();
							UiUtil.showToast(R.string.login_success);
						} else {
							UiUtil.showToast(R.string.login_failed);
						}
					}

					@Override
					public void onError(Throwable e) {
						// With RxJava, onError and onComplete never both fire, so after an error
						// finish is not called and the screen stays open with the loading view
						// hidden.
						Logger.e(TAG, "onError: ", e);
						UiUtil.showToast(R.string.login_failed);
						hideLoading();
					}

					@Override
					public void onComplete() {
						Logger.d(TAG, "onComplete: ");
						// Reached after onNext whether the login succeeded or failed, so the
						// screen closes in both cases.
						finish();
					}
				});
	}

	private void showLoading() {
		if (mLoading != null) {
			mLoading.setVisibility(View.VISIBLE);
		}
	}

	public static void start(Context context, String id) {
		Intent intent = new Intent(context, OverseaHandleLoginActivity.class);
		intent.putExtra(PARAM_ID, id);
		// NEW_TASK allows the screen to be started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded whatever its requestCode, so the manager can pick up the
		// provider's reply.
		mThirdPartySignInManager.onActivityResult(requestCode, resultCode, data, mSignInType);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_oversea_handle_login);
		mLoading = findViewById(R.id.progressbar);

		Intent intent = getIntent();
		if (intent != null) {
			mSignInType = intent.getStringExtra(PARAM_ID);
		}

		// For facebook the progress bar is hidden straight away.
		if (Utils.isFacebook(mSignInType)) {
			mLoading.setVisibility(View.GONE);
		}
		Log.d(TAG, "mSignInType: " + mSignInType);

		Window win = getWindow();
		if (win != null) {
			// A colour of 0 is fully transparent, which leaves the screen behind visible.
			win.setBackgroundDrawable(new ColorDrawable(0));
		}

		mThirdPartySignInManager = ThirdPartySignInManager.getInstance();
		mThirdPartySignInManager.registerCallback(this, mSignInCallback);
		mThirdPartySignInManager.startSignIn(this, mSignInType);
	}

	@Override
	public void onStop() {
		// Hides the progress bar every time the screen stops.
		hideLoading();
		super.onStop();
	}
}
