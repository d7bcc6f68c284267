/*
 * Keeps the account session stored locally through AccountPreferenceHelper and reaches the remote
 * account service through the data manager from Injection. The static methods read stored state or
 * start a request on the io scheduler, then deliver the outcome on the ui scheduler as
 * onSuccessful, onFailed(code) or onError of an optional AccountCallback. The singleton instance
 * separately keeps a list of Callback listeners and fans each accountInfo, onLogin or onLogout
 * event out to all of them in registration order.
 */
package com.bc.account;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.bc.account.datalayer.Injection;
import com.bc.account.datalayer.model.AccountInfo;
import com.bc.account.datalayer.model.CommonResp;
import com.bc.account.datalayer.model.DeviceInfo;
import com.bc.account.datalayer.model.LoginStatusReq;
import com.bc.account.datalayer.model.UpdateInfoReq;
import com.bc.account.datalayer.model.UploadResp;
import com.bc.account.datalayer.prefs.AccountPreferenceHelper;
import com.bc.account.listener.AccountCallback;

import app.common.log.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AccountManager {

  public static final String TAG = "AccountManager";

  public static AccountInfo getAccountInfo() {
    return AccountPreferenceHelper.getAccountInfo();
  }

  public static AccountManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * Returns null when the path is empty, when no file exists there, or when no token is stored.
   * Otherwise it returns a form-data body with the token field and the file.
   */
  public static RequestBody getMultipartBody(@Nullable String filePath) {
    if (TextUtils.isEmpty(filePath)) {
      return null;
    }
    File file = new File(filePath);
    if (!file.exists()) {
      return null;
    }
    String token = AccountPreferenceHelper.getToken();
    if (TextUtils.isEmpty(token)) {
      return null;
    }

    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
        .addFormDataPart("token", token)
        .addFormDataPart("file", filePath,
            RequestBody.create(MediaType.parse("image/*"), file));

    return builder.build();
  }

  public static boolean isExpired() {
    return AccountPreferenceHelper.isExpired();
  }

  public static boolean isLogin() {
    return AccountPreferenceHelper.isLogin();
  }

  /**
   * Sends the stored login data and a new DeviceInfo to the logout endpoint. A failed response
   * leaves local account data in place and reports resp.code. A transport error reaches onError.
   * The listener may be null, in which case the outcome is dropped.
   */
  public static void logout(@NonNull final Context context, @Nullable final AccountCallback listener) {
    LoginStatusReq req = new LoginStatusReq(AccountPreferenceHelper.getLoginData(), new DeviceInfo());
    Injection.providerDataManager()
            .thirdPartyLogout(req)
            .subscribeOn(Injection.provideSchedulerProvider().io())
            .observeOn(Injection.provideSchedulerProvider().ui())
            .subscribe(new Observer<CommonResp>() {
              @Override
              public void onSubscribe(Disposable d) {

              }

              @Override
              public void onNext(CommonResp resp) {
                // Local account info is cleared only after the server confirms the logout, so a
                // rejected logout keeps the user signed in locally.
                if (resp.isSuccessful()) {
                  AccountPreferenceHelper.clearAccountInfo();
                  // ThirdPartySignInManager.isLogin ignores its type argument, so the "google" and
                  // "fb" checks both read the same UAC login state.
                  if (ThirdPartySignInManager.getInstance().isLogin(context, "google")) {
                    ThirdPartySignInManager.getInstance().startSignOut(context, "google");
                  }
                  if (ThirdPartySignInManager.getInstance().isLogin(context, "fb")) {
                    ThirdPartySignInManager.getInstance().startSignOut(context, "fb");
                  }
                  if (listener != null) {
                    listener.onSuccessful();
                  }
                } else {
                  if (listener != null) {
                    listener.onFailed(resp.code);
                  }
                }
              }

              @Override
              public void onError(Throwable e) {
                if (listener != null) {
                  listener.onError(e);
                }
              }

              @Override
              public void onComplete() {

              }
            });
  }

  public static void showLoginUi(@NonNull Context context) {
    ThirdPartySignInManager.getInstance().showLoginUi(context);
  }

  public static void showUserProfile(@NonNull Context context) {
    ThirdPartySignInManager.getInstance().showUserProfile(context);
  }

  /**
   * An empty name returns at once, with no request and no callback call. Otherwise the outcome is
   * logged, then forwarded to the optional callback.
   */
  public static void updateProfile(@NonNull String name,@Nullable final AccountCallback callback){

    if(TextUtils.isEmpty(name)){
      return;
    }
    UpdateInfoReq infoReq = new UpdateInfoReq(name);
    Injection.providerDataManager()
        .thirpartyUpdateUserInfo(infoReq)
        .subscribeOn(Injection.provideSchedulerProvider().io())
        .observeOn(Injection.provideSchedulerProvider().ui())
        .subscribe(new Observer<CommonResp>() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onNext(CommonResp resp) {
            if(resp.isSuccessful()){
              Logger.log(TAG,"updateProfile successful");
              if(callback != null){
                callback.onSuccessful();
              }
            }else{
              Logger.log(TAG,"updateProfile failed: "+resp.code);
              if(callback != null){
                callback.onFailed(resp.code);
              }
            }

          }

          @Override
          public void onError(Throwable e) {
            Logger.error(TAG,"updateProfile: " ,e);
            if(callback != null){
              callback.onError(e);
            }
          }

          @Override
          public void onComplete() {

          }
        });
  }

  /**
   * The request body comes from getMultipartBody. On success the returned logourl is stored as the
   * photo URL before the callback runs, so listeners see the new value.
   */
  public static void uploadAvatar(@NonNull String filePath, @Nullable final AccountCallback callback) {
    Logger.log(TAG, "filePath: " + filePath);
    Injection.providerDataManager()
        .uploadAvatar(getMultipartBody(filePath))
        .subscribeOn(Injection.provideSchedulerProvider().io())
        .observeOn(Injection.provideSchedulerProvider().ui())
        .subscribe(new Observer<UploadResp>() {
          @Override
          public void onSubscribe(Disposable d) {
          }

          @Override
          public void onNext(UploadResp resp) {
            if (resp.isSuccessful()) {
              AccountPreferenceHelper.setPhotoUrl(resp.data.logourl);
              Log.e("dev","上传图片之后，上传图片之后，返回的图片地址……"+resp.data.logourl);
              if (callback != null) {
                callback.onSuccessful();
              }
            } else {
              if (callback != null) {
                callback.onFailed(resp.code);
              }
            }
          }

          @Override
          public void onError(Throwable e) {
            if (callback != null) {
              callback.onError(e);
            }
          }

          @Override
          public void onComplete() {
          }
        });
  }

  /**
   * The holder class defers creating the single AccountManager until getInstance first runs.
   */
  private static class SingletonHolder {
    public static AccountManager INSTANCE = new AccountManager();
  }


  public interface Callback {
    void accountInfo(AccountInfo mAccountInfo);

    void onLogin();

    void onLogoutInUserProfile();
  }


  /**
   * The list is a plain ArrayList, and the three dispatch methods walk it in the order the
   * listeners were added.
   */
  public List<Callback> mCallbacks = new ArrayList<>();

  public void accountInfo(AccountInfo mAccountInfo) {
    for (Callback callback : mCallbacks) {
      callback.accountInfo(mAccountInfo);
    }
  }
  public void onLogin(){
    for (Callback callback : mCallbacks) {
      callback.onLogin();
    }
  }

  /**
   * Maps the manager's logout event to each listener's onLogoutInUserProfile.
   */
  public void onLogout(){
    for (Callback callback : mCallbacks) {
      callback.onLogoutInUserProfile();
    }
  }

  /**
   * contains() compares with equals(), so registering the same listener twice keeps one entry and
   * it is notified once.
   */
  public void registerCallback(Callback callback) {
    if (!mCallbacks.contains(callback)) {
      mCallbacks.add(callback);
    }
  }

  /**
   * Removing a listener that was never registered leaves the list unchanged.
   */
  public void unRegisterCallback(Callback callback) {
    mCallbacks.remove(callback);
  }

  private AccountManager() {

  }

}
