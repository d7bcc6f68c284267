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

import g.a.A;

import j.T;
import j.W;

import java.util.HashMap;
import java.util.Map;

import app.reified.c_2;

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
    public A<LoginResp> login(String id, String openId, String appId) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).login(id, openId, appId);
    }

    @Override
    public A<QuYingResp> getQuying() {
        return FactoryApiHelper.getInstance().getService(ApiService.class).getQuying();
    }

    @Override
    public A<JokeListResponse> getJokeList1(String version, int page, int count, String type, int origin) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).getJokeList(version, page, count, type, origin);
    }

    @Override
    public A<CommonResponse> setCollect(String version, String type, String token, String origin, String src) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).setCollect(version, type, token, origin, src);
    }

    @Override
    public A<CommonResponse> setLike(String version, String type, String token, String origin, String src) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).setLike(version, type, token, origin, src);
    }

    @Override
    public A<JokeCommentResponse> getJokeCommentList1(long id, int page, int count) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).getJokeCommentList(id, page, count);
    }

    @Override
    public A<CommonResponse> logout(String who, String what) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).logout(who, what);
    }

    @Override
    public A<WeatherCityResp> getWeatherCity(String type) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).getWeatherCity(type);
    }

    @Override
    public A<String> getWeatherCityInfo(String api, String type) {
        // This goes through RequestApiHelper with the caller's api as the base URL instead of
        // FactoryApiHelper; the other weather calls and getSuggest do the same.
        return RequestApiHelper.getInstance().changeApiBaseUrl(api).getService(ApiService.class).getWeatherCityInfo(type);
    }

    @Override
    public A<String> getWeatherCityKey(String api, String type) {
        return RequestApiHelper.getInstance().changeApiBaseUrl(api).getService(ApiService.class).getWeatherCityKey(type);
    }

    @Override
    public A<String> getWeatherInfo(String api, String type) {
        return RequestApiHelper.getInstance().changeApiBaseUrl(api).getService(ApiService.class).getWeatherInfo(type);
    }

    @Override
    public A<JokeCommentResponse> getMyJokeCommentList(String version, String who, String what, int page, int count) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).getMyJokeCommentList(version, who, what, page, count);
    }

    @Override
    public A<JokeListResponse> getMyJokeList(int page, String version, int count, int origin, String who, String what) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).getMyJokeList(page, version, count, origin, who, what);
    }

    @Override
    public A<CommonResponse> addComment(String version, String who, String what, String supporter, String req) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).addComment(version, who, what, supporter, req);
    }

    @Override
    public A<CommonResponse> deleteComment(String version, String who, String what, String supporter) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).deleteComment(version, who, what, supporter);
    }

    @Override
    public A<FeedbackResp> registerDevice(Map<String, String> req, String openId) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).registerDevice(req, openId);
    }

    @Override
    public A<CommonResponse> submitFeedback(Map<String, String> req, String openId) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).submitFeedback(req, openId);
    }

    @Override
    public A<HotWordsResp> getHotWords() {
        return FactoryApiHelper.getInstance().getService(ApiService.class).getHotWords();
    }

    @Override
    public A<VersionResp> checkVersion(String versionCode, String keyword, String versionName, String keyword1) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).checkVersion(versionCode, keyword, versionName, keyword1);
    }

    @Override
    public A<BookMarkResp> syncBookMark(T requestBody, String keyword, String keyword1, String keyword2) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).syncBookMark(requestBody, keyword, keyword1, keyword2);
    }

    @Override
    public A<BookMarkResp> checkBookMark(String supporter, String what, String who, String where) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).checkBookMark(supporter, what, who, where);
    }

    @Override
    public A<CommonResponse> userLogin(String supporter, String what, String who, String where) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).userLogin(supporter, what, who, where);
    }

    @Override
    public A<String> getSuggest(String api, String type) {
        return RequestApiHelper.getInstance().changeApiBaseUrl(api).getService(ApiService.class).getSuggest(type);
    }

    @Override
    public c_2<W> getSogouWords() {
        return FactoryApiHelper.getInstance().getService(ApiService.class).getSogouWords(Urls.getSogouUrl());
    }

    @Override
    public c_2<W> getBookMarks(String type) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).getBookMarks(type);
    }

    @Override
    public A<CloudResponse> getCloudList(HashMap<String, String> map) {
        return FactoryApiHelper.getInstance().getService(ApiService.class).getCloudList(map);
    }

    @Override
    public A<SiteNavigationResp> getSiteNavigation() {
        return FactoryApiHelper.getInstance().getService(ApiService.class).getSiteNavigation();
    }
}
