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

/**
 * Each method fetches ApiService and passes its arguments straight through in the same order,
 * adding only a base URL or the Sogou URL.
 */
public class DataManagerImpl implements DataManager{

    /**
     * In this holder idiom INSTANCE is built on the first getInstance call, and JVM class
     * initialization makes sure it is created only once, even across threads.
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
     * The constructor is private, so getInstance is the only way to get an instance.
     */
    private DataManagerImpl() {
    }

    @Override
    public Observable<LoginResp> login(String id, String openId, String appId) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).login(id, openId, appId);
    }

    @Override
    public Observable<QuYingResp> getQuying() {
        return FactoryApiHelper.getInstance().getService(ApiService.class).getQuying();
    }

    @Override
    public Observable<JokeListResponse> getJokeList(String version, int page, int count, String type, int origin) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).getJokeList(version, page, count, type, origin);
    }

    @Override
    public Observable<CommonResponse> setCollect(String version, String type, String token, String origin, String src) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).setCollect(version, type, token, origin, src);
    }

    @Override
    public Observable<CommonResponse> setLike(String version, String type, String token, String origin, String src) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).setLike(version, type, token, origin, src);
    }

    @Override
    public Observable<JokeCommentResponse> getJokeCommentList(long id, int page, int count) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).getJokeCommentList(id, page, count);
    }

    @Override
    public Observable<CommonResponse> logout(String who, String what) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).logout(who, what);
    }

    @Override
    public Observable<WeatherCityResp> getWeatherCity(String type) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).getWeatherCity(type);
    }

    @Override
    public Observable<String> getWeatherCityInfo(String api, String type) {
        // This goes through RequestApiHelper with the caller's api as the base URL instead of
        // FactoryApiHelper; the other weather calls and getSuggest do the same.
        return RequestApiHelper.getInstance().changeApiBaseUrl(api).getService(ApiService.class).getWeatherCityInfo(type);
    }

    @Override
    public Observable<String> getWeatherCityKey(String api, String type) {
        return RequestApiHelper.getInstance().changeApiBaseUrl(api).getService(ApiService.class).getWeatherCityKey(type);
    }

    @Override
    public Observable<String> getWeatherInfo(String api, String type) {
        return RequestApiHelper.getInstance().changeApiBaseUrl(api).getService(ApiService.class).getWeatherInfo(type);
    }

    @Override
    public Observable<JokeCommentResponse> getMyJokeCommentList(String version, String who, String what, int page, int count) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).getMyJokeCommentList(version, who, what, page, count);
    }

    @Override
    public Observable<JokeListResponse> getMyJokeList(int page, String version, int count, int origin, String who, String what) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).getMyJokeList(page, version, count, origin, who, what);
    }

    @Override
    public Observable<CommonResponse> addComment(String version, String who, String what, String supporter, String req) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).addComment(version, who, what, supporter, req);
    }

    @Override
    public Observable<CommonResponse> deleteComment(String version, String who, String what, String supporter) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).deleteComment(version, who, what, supporter);
    }

    @Override
    public Observable<FeedbackResp> registerDevice(Map<String, String> req, String openId) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).registerDevice(req, openId);
    }

    @Override
    public Observable<CommonResponse> submitFeedback(Map<String, String> req, String openId) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).submitFeedback(req, openId);
    }

    @Override
    public Observable<HotWordsResp> getHotWords() {
        return FactoryApiHelper.getInstance().getService(ApiService.class).getHotWords();
    }

    @Override
    public Observable<VersionResp> checkVersion(String versionCode, String keyword, String versionName, String keyword1) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).checkVersion(versionCode, keyword, versionName, keyword1);
    }

    @Override
    public Observable<BookMarkResp> syncBookMark(RequestBody requestBody, String keyword, String keyword1, String keyword2) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).syncBookMark(requestBody, keyword, keyword1, keyword2);
    }

    @Override
    public Observable<BookMarkResp> checkBookMark(String supporter, String what, String who, String where) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).checkBookMark(supporter, what, who, where);
    }

    @Override
    public Observable<CommonResponse> userLogin(String supporter, String what, String who, String where) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).userLogin(supporter, what, who, where);
    }

    @Override
    public Observable<String> getSuggest(String api, String type) {
        return RequestApiHelper.getInstance().changeApiBaseUrl(api).getService(ApiService.class).getSuggest(type);
    }

    @Override
    public Call<ResponseBody> getSogouWords() {
        return FactoryApiHelper.getInstance().getService(ApiService.class).getSogouWords(Urls.getSogouUrl());
    }

    @Override
    public Call<ResponseBody> getBookMarks(String type) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).getBookMarks(type);
    }

    @Override
    public Observable<CloudResponse> getCloudList(HashMap<String, String> map) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).getCloudList(map);
    }

    @Override
    public Observable<SiteNavigationResp> getSiteNavigation() {
        return FactoryApiHelper.getInstance().getService(ApiService.class).getSiteNavigation();
    }
}
