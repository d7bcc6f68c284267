/*
 * Builds one Retrofit client for the account server and forwards each account call to the
 * generated ApiService, returning its RxJava Observable unchanged, so no request is sent until a
 * caller subscribes and the caller picks the schedulers. The single instance is built on the first
 * getInstance call, which sets up fastjson parsing, the host, a default OkHttpClient and the
 * RxJava2 call adapter.
 */
package com.bc.account.datalayer;

import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.support.config.FastJsonConfig;
import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.bc.account.datalayer.api.ApiService;
import com.bc.account.datalayer.api.Urls;
import com.bc.account.datalayer.model.AccountInfo;
import com.bc.account.datalayer.model.CommonResp;
import com.bc.account.datalayer.model.LoginReq;
import com.bc.account.datalayer.model.LoginResp;
import com.bc.account.datalayer.model.LoginStatusReq;
import com.bc.account.datalayer.model.UpdateInfoReq;
import com.bc.account.datalayer.model.UploadResp;
import com.bc.account.datalayer.model.UserPwdLoginReq;

import io.reactivex.Observable;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The account module's server calls, handed out by Injection. The models carry fastjson names, so
 * Retrofit converts with fastjson.
 */
public class DataManager {

  /**
   * The JVM loads this holder class only on the first getInstance call, so the DataManager is
   * created lazily and exactly once without explicit locking.
   */
  private static class SingletonHolder {
    public static final DataManager INSTANCE = new DataManager();
  }

  public static DataManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * Public, so callers can also reach ApiService calls that have no wrapper here.
   */
  public final ApiService mApiService;

  private DataManager() {
    // fastjson's generated (ASM) readers fail on the data field that LoginResp and UploadResp
    // inherit from CommonResp<T> when run on a desktop JVM; Android turns them off by itself.
    ParserConfig parserConfig = new ParserConfig();
    parserConfig.setAsmEnable(false);
    FastJsonConfig config = new FastJsonConfig();
    config.setParserConfig(parserConfig);
    // Urls.getHost is read only once, here, so a later change to what it returns does not move
    // this client to another host.
    mApiService = new Retrofit.Builder().baseUrl(Urls.getHost()).client(new OkHttpClient())
        .addConverterFactory(Retrofit2ConverterFactory.create(config))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(ApiService.class);
  }

  public Observable<CommonResp> thirdPartyLogout(LoginStatusReq req) {
    return mApiService.thirdPartyLogout(req);
  }

  public Observable<CommonResp> thirpartyUpdateUserInfo(UpdateInfoReq req) {
    return mApiService.thirpartyUpdateUserInfo(req);
  }

  public Observable<UploadResp> uploadAvatar(RequestBody body) {
    return mApiService.uploadAvatar(body);
  }

  public Observable<LoginResp> thirdPartyLogin(LoginReq req) {
    return mApiService.thirdPartyLogin(req);
  }

  /**
   * Typed as the generic CommonResp over LoginResp.Data rather than LoginResp; the payload has the
   * same shape as a third-party login's.
   */
  public Observable<CommonResp<LoginResp.Data>> loginWithUP(UserPwdLoginReq req) {
    return mApiService.loginWithUP(req);
  }

  public Observable<CommonResp<AccountInfo>> thirPartyGetUserInfo(LoginStatusReq req) {
    return mApiService.thirPartyGetUserInfo(req);
  }
}
