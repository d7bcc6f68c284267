/*
 * Wraps the UAC client library behind a stateless singleton: login, profile screen, phone binding,
 * login-state checks and user-info lookup are delegated to UacClient or UacHelper. Listeners are
 * added through UacHelper but removed through UacRequestHelper's listener list.
 */
package com.bc.account;

import android.content.Context;

import app.uac.UacClient;
import app.uac.UacHelper;
import app.uac.UacRequestHelper;
import app.uac.model.UserInfo2;

public class SignInHelper {

  public static SignInHelper getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private SignInHelper() {

  }

  public void bindPhone(Context context){
    UacHelper.bindPhone(context);
  }

  /**
   * Any failure from the UAC lookup propagates to the caller unchanged.
   */
  public UserInfo2 getUserMsgNative(Context context) throws Throwable{
    return UacClient.getInstance().getUserInfo(context);
  }

  public boolean isLogin(Context context) {
    return UacClient.getInstance().isLoggedIn(context);
  }

  public void registerCallback(Context context, UacRequestHelper.LoginListener listener){
    UacHelper.registerListener(context,listener);
  }

  public void showUserMsg(Context context){
    UacHelper.showUserMsg(context);
  }

  public void startLogin(Context context)
  {
     UacHelper.login(context);
  }

  public void unRegistor(Context context, UacRequestHelper.LoginListener listener){
    UacRequestHelper.getInstance(context).removeLoginListener(listener);
  }

  private static class SingletonHolder {
    public static final SignInHelper INSTANCE = new SignInHelper();
  }
}
