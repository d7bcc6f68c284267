/*
 * Implements the third-party sign-in contract on the single UAC session through SignInHelper. The
 * type argument is not read by any method here, so every provider name leads to the same UAC
 * login. registerCallback wraps a SignInCallback in a UAC LoginListener, converting each UserInfo2
 * into the module's UserInfo, and release unregisters that stored listener.
 */
package com.bc.account;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.bc.account.common.IThirdPartySignInManager;
import com.bc.account.datalayer.model.UserInfo;
import com.bc.account.listener.SignInCallback;

import app.uac.UacClient;
import app.uac.UacHelper;
import app.uac.UacRequestHelper;
import app.uac.model.UserInfo2;

public class ThirdPartySignInManager implements IThirdPartySignInManager {

  public static final String TAG = "ThirdPartySignInManager";
  /**
   * Holds only the listener from the most recent registerCallback call; release unregisters this
   * one.
   */
  public UacRequestHelper.LoginListener uacCallback = null;

  public static ThirdPartySignInManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private ThirdPartySignInManager() {

  }

  private static class SingletonHolder {
    public static final ThirdPartySignInManager INSTANCE = new ThirdPartySignInManager();
  }

  /**
   * Opens the UAC login screen whatever type is passed.
   */
  @Override
  public void startSignIn(FragmentActivity activity, String type) {
    showLoginUi(activity);
  }

  @Override
  public void startSignOut(Context context, String type) {
  }

  @Override
  public void showLoginUi(Context context) {
    SignInHelper.getInstance().startLogin(context);
  }

  @Override
  public void showUserProfile(Context context) {
    SignInHelper.getInstance().showUserMsg(context);
  }

  @Override
  public boolean isLogin(Context context, String type) {
    return SignInHelper.getInstance().isLogin(context);
  }

  /**
   * Copies uid as a string plus the UAC profile fields, fills the remaining UserInfo fields with
   * fixed "" and -1 values, and appends the current UAC token. Exceptions from the lookup
   * propagate to the caller.
   */
  @Override
  public UserInfo getUserMsgNative(Context context) throws Throwable {
    UserInfo2 userInfo2 = SignInHelper.getInstance().getUserMsgNative(context);
    UserInfo user = new UserInfo(
            String.valueOf(userInfo2.uid), userInfo2.nickName,userInfo2.userName,userInfo2.headUrl,userInfo2.gender,userInfo2.birthday,userInfo2.email,
            "",
            "",-1,-1,"",UacClient.getInstance().getToken(context));
    return user;
  }

  @Override
  public void initSDK(Context context) {
    UacClient.getInstance().initDefault(context);
  }

  /**
   * Each call replaces uacCallback, so a later release removes only the newest listener from UAC.
   */
  @Override
  public void registerCallback(final Context context, final SignInCallback callback) {
    uacCallback = new UacRequestHelper.LoginListener() {


      @Override
      public void login() {
        //Not use this method
      }

      // With a null callback the user data is discarded; otherwise it is converted exactly as in
      // getUserMsgNative.
      @Override
      public void userMsg(UserInfo2 userInfo2) {
        if (callback != null) {
          UserInfo user = new UserInfo(
                  String.valueOf(userInfo2.uid), userInfo2.nickName,userInfo2.userName,userInfo2.headUrl,userInfo2.gender,userInfo2.birthday,userInfo2.email,
                  "",
                  "",-1,-1,"",UacClient.getInstance().getToken(context));
            callback.onSuccess(user);
        }
      }

      @Override
      public void logout() {
        if (callback != null) {
          callback.onLogout();
        }
      }
    };
    SignInHelper.getInstance().registerCallback(context, uacCallback );
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data, String type) {
  }

  /**
   * Must follow registerCallback, since it unregisters whatever uacCallback currently holds.
   */
  @Override
  public void release(Context context) {
    UacHelper.unregisterListener(context,uacCallback);
  }
}
