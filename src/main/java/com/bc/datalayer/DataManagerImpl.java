/*
 * Implements DataManager by passing each call, with its arguments in the same order, to an
 * ApiService and returning that service's Observable or Call untouched. Most methods get the
 * service from FactoryApiHelper. The three weather calls and getSuggest first hand a caller-given
 * host to RequestApiHelper.changeApiBaseUrl and only then call getService, in that order. The
 * class keeps no state of its own, and a single instance is shared through getInstance.
 */
package com.bc.datalayer;

import com.bc.datalayer.api.ApiService;
import com.bc.datalayer.api.FactoryApiHelper;
import com.bc.datalayer.api.RequestApiHelper;
import com.bc.datalayer.api.Urls;
import com.bc.datalayer.model.BookMarkResp;
import com.bc.datalayer.model.CloudResponse;
import com.bc.datalayer.model.CommonResponse;
import com.bc.datalayer.model.FeedbackResp;
import com.bc.datalayer.model.HotWordsResp;
import com.bc.datalayer.model.JokeCommentResponse;
import com.bc.datalayer.model.JokeListResponse;
import com.bc.datalayer.model.LoginResp;
import com.bc.datalayer.model.QuYingResp;
import com.bc.datalayer.model.SiteNavigationResp;
import com.bc.datalayer.model.VersionResp;
import com.bc.datalayer.model.WeatherCityResp;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class DataManagerImpl implements DataManager{

    /**
     * Lazy-holder singleton: the JVM creates INSTANCE when this class is first initialised, which
     * happens on the first getInstance call. Class initialisation is thread-safe, so no locking is
     * needed.
     */
    private static class SingletonHolder {
        public static final DataManagerImpl INSTANCE = new DataManagerImpl();

        public SingletonHolder() {
        }
    }

    public static DataManagerImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Private, so every caller shares the one instance from getInstance.
     */
    private DataManagerImpl() {
    }

    @Override
    public Observable<LoginResp> login(String id, String openId, String appId) {
        // Fetches the service from FactoryApiHelper anew on every call; nothing is cached in this
        // class.
        return FactoryApiHelper.getInstance().getService(ApiService.class).login(id, openId, appId);
    }

    @Override
    public Observable<QuYingResp> getQuying() {
        return FactoryApiHelper.getInstance().getService(ApiService.class).getQuying();
    }

    @Override
    public Observable<JokeListResponse> getJokeList(String uid, int page, int pageSize, String lang, int type) {
        // Arguments pass through in declaration order. Swapping page and pageSize would still
        // compile, because both are int, but would send the wrong values.
        return FactoryApiHelper.getInstance().getService(ApiService.class).getJokeList(uid, page, pageSize, lang, type);
    }

    @Override
    public Observable<CommonResponse> setCollect(String pid, String userId, String act, String sign, String time) {
        // sign and time are passed through as given; this class neither computes nor checks them.
        return FactoryApiHelper.getInstance().getService(ApiService.class).setCollect(pid, userId, act, sign, time);
    }

    @Override
    public Observable<CommonResponse> setLike(String pid, String userId, String act, String sign, String time) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).setLike(pid, userId, act, sign, time);
    }

    @Override
    public Observable<JokeCommentResponse> getJokeCommentList(long id, int page, int count) {
        // id stays a long here, unlike the String ids of deleteComment and the other calls.
        return FactoryApiHelper.getInstance().getService(ApiService.class).getJokeCommentList(id, page, count);
    }

    @Override
    public Observable<CommonResponse> logout(String uid, String token) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).logout(uid, token);
    }

    @Override
    public Observable<WeatherCityResp> getWeatherCity(String location) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).getWeatherCity(location);
    }

    @Override
    public Observable<String> getWeatherCityInfo(String weatherHost, String cityKey) {
        // This goes through RequestApiHelper with the caller's weatherHost as the base URL instead of
        // FactoryApiHelper; the other weather calls and getSuggest do the same.
        return RequestApiHelper.getInstance().changeApiBaseUrl(weatherHost).getService(ApiService.class).getWeatherCityInfo(cityKey);
    }

    @Override
    public Observable<String> getWeatherCityKey(String weatherHost, String weatherCity) {
        // Uses the same base-URL switch as getWeatherCityInfo, with weatherCity as the only
        // argument sent to the service.
        return RequestApiHelper.getInstance().changeApiBaseUrl(weatherHost).getService(ApiService.class).getWeatherCityKey(weatherCity);
    }

    @Override
    public Observable<String> getWeatherInfo(String weatherHost, String cityKey) {
        return RequestApiHelper.getInstance().changeApiBaseUrl(weatherHost).getService(ApiService.class).getWeatherInfo(cityKey);
    }

    @Override
    public Observable<JokeCommentResponse> getMyJokeCommentList(String userId, String sign, String time, int page, int pageSize) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).getMyJokeCommentList(userId, sign, time, page, pageSize);
    }

    @Override
    public Observable<JokeListResponse> getMyJokeList(int type, String userId, int page, int pageSize, String sign, String time) {
        // type goes first, matching the DataManager order rather than getJokeList, where it comes
        // last.
        return FactoryApiHelper.getInstance().getService(ApiService.class).getMyJokeList(type, userId, page, pageSize, sign, time);
    }

    @Override
    public Observable<CommonResponse> addComment(String pid, String userId, String content, String sign, String time) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).addComment(pid, userId, content, sign, time);
    }

    @Override
    public Observable<CommonResponse> deleteComment(String id, String userId, String sign, String time) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).deleteComment(id, userId, sign, time);
    }

    @Override
    public Observable<FeedbackResp> registerDevice(Map<String, String> headers, String appData) {
        // headers and appData are forwarded as given; this method neither copies nor changes the
        // map.
        return FactoryApiHelper.getInstance().getService(ApiService.class).registerDevice(headers, appData);
    }

    @Override
    public Observable<CommonResponse> submitFeedback(Map<String, String> headers, String appData) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).submitFeedback(headers, appData);
    }

    @Override
    public Observable<HotWordsResp> getHotWords() {
        return FactoryApiHelper.getInstance().getService(ApiService.class).getHotWords();
    }

    @Override
    public Observable<VersionResp> checkVersion(String projectId, String deviceId, String channelId, String versionCode) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).checkVersion(projectId, deviceId, channelId, versionCode);
    }

    @Override
    public Observable<BookMarkResp> syncBookMark(RequestBody body, String bindId, String sign, String time) {
        // The caller builds the RequestBody, and it is passed on unchanged.
        return FactoryApiHelper.getInstance().getService(ApiService.class).syncBookMark(body, bindId, sign, time);
    }

    @Override
    public Observable<BookMarkResp> checkBookMark(String bindId, String sign, String version, String time) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).checkBookMark(bindId, sign, version, time);
    }

    @Override
    public Observable<CommonResponse> userLogin(String userId, String time, String sign, String token) {
        // time comes before sign here, matching the interface. Reordering either signature alone
        // would swap the two strings without a compile error.
        return FactoryApiHelper.getInstance().getService(ApiService.class).userLogin(userId, time, sign, token);
    }

    @Override
    public Observable<String> getSuggest(String host, String kw) {
        // host serves as the base URL for this lookup, and kw is the only argument handed to the
        // service.
        return RequestApiHelper.getInstance().changeApiBaseUrl(host).getService(ApiService.class).getSuggest(kw);
    }

    @Override
    public Call<ResponseBody> getSogouWords() {
        // The URL comes from Urls.getSogouUrl() rather than from the caller, and the returned Call
        // does nothing until it is executed or enqueued.
        return FactoryApiHelper.getInstance().getService(ApiService.class).getSogouWords(Urls.getSogouUrl());
    }

    @Override
    public Call<ResponseBody> getBookMarks(String url) {
        // The caller's url is passed straight to the service.
        return FactoryApiHelper.getInstance().getService(ApiService.class).getBookMarks(url);
    }

    @Override
    public Observable<CloudResponse> getCloudList(HashMap<String, String> map) {
        // The HashMap is forwarded as is, so its entries reach the service exactly as the caller
        // built them.
        return FactoryApiHelper.getInstance().getService(ApiService.class).getCloudList(map);
    }

    @Override
    public Observable<SiteNavigationResp> getSiteNavigation() {
        return FactoryApiHelper.getInstance().getService(ApiService.class).getSiteNavigation();
    }
}
