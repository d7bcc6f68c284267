package com.bc.account.datalayer.api;

import com.bc.account.datalayer.model.AccountInfo;
import com.bc.account.datalayer.model.CommonResp;
import com.bc.account.datalayer.model.LoginReq;
import com.bc.account.datalayer.model.LoginResp;
import com.bc.account.datalayer.model.LoginStatusReq;
import com.bc.account.datalayer.model.UpdateInfoReq;
import com.bc.account.datalayer.model.UploadResp;
import com.bc.account.datalayer.model.UserPwdLoginReq;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit interface of the account server. Request models go out as fastjson JSON bodies; the
 * avatar goes as the multipart body AccountManager builds. Guess: the paths are not in the tree.
 */
public interface ApiService {

  @POST("account/logout")
  Observable<CommonResp> thirdPartyLogout(@Body LoginStatusReq req);

  @POST("account/update_userinfo")
  Observable<CommonResp> thirpartyUpdateUserInfo(@Body UpdateInfoReq req);

  @POST("account/upload_avatar")
  Observable<UploadResp> uploadAvatar(@Body RequestBody body);

  @POST("account/thirdparty_login")
  Observable<LoginResp> thirdPartyLogin(@Body LoginReq req);

  @POST("account/login")
  Observable<CommonResp<LoginResp.Data>> loginWithUP(@Body UserPwdLoginReq req);

  @POST("account/userinfo")
  Observable<CommonResp<AccountInfo>> thirPartyGetUserInfo(@Body LoginStatusReq req);
}
