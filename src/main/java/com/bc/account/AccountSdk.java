/*
 * Holds the Application for the account module and sets up sign-in and service identifiers from
 * it. init must run first, because getApplicationContext dereferences mApplication and fails while
 * it is still null.
 */
package com.bc.account;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bc.account.datalayer.api.Urls;
import com.bc.account.exception.AccountException;

public class AccountSdk {

  public static final String TAG = "AccountSdk";
  private static class SingletonHolder {
    public static AccountSdk INSTANCE = new AccountSdk();
  }

  public static AccountSdk getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public Application mApplication;

  public Application getApplication() {
    return mApplication;
  }

  public Context getApplicationContext() {
    return mApplication.getApplicationContext();
  }

  /**
   * Rejects null with AccountException. A package lookup failure propagates through the throws
   * clause. Sign-in is initialised before the Urls values are read from meta-data.
   */
  public void init(Application application) throws Exception {
    if (application == null) {
      throw new AccountException("Application can not be null");
    }
    mApplication = application;
    ThirdPartySignInManager.getInstance().initSDK(mApplication);

    //设置参数
    ApplicationInfo appInfo = getApplicationContext().getPackageManager()
            .getApplicationInfo(getApplication().getPackageName(), PackageManager.GET_META_DATA);
    Bundle metaData = appInfo.metaData;

    if (metaData != null && metaData.containsKey("com.bc.account.ApplicationId")) {
      // The application id is stored in meta-data as an int and kept as a string, so 12345 becomes
      // "12345". Missing keys leave the current Urls values unchanged.
      Urls.APPID = String.valueOf(metaData.getInt("com.bc.account.ApplicationId"));
    }
    if (metaData != null && metaData.containsKey("com.google.clientId")) {
      Urls.GOOGLE_CLIENT_ID = metaData.getString("com.google.clientId");
    }
  }

  private AccountSdk() {

  }
}
