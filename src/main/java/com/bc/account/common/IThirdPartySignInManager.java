package com.bc.account.common;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.bc.account.datalayer.model.UserInfo;
import com.bc.account.listener.SignInCallback;

/**
 * Third-party sign-in as the account module uses it; ThirdPartySignInManager implements it. type is
 * the provider key ("fb" or "google").
 */
public interface IThirdPartySignInManager {

  void startSignIn(FragmentActivity activity, String type);

  void startSignOut(Context context, String type);

  void showLoginUi(Context context);

  void showUserProfile(Context context);

  boolean isLogin(Context context, String type);

  UserInfo getUserMsgNative(Context context) throws Throwable;

  void initSDK(Context context);

  void registerCallback(Context context, SignInCallback callback);

  void onActivityResult(int requestCode, int resultCode, Intent data, String type);

  void release(Context context);
}
