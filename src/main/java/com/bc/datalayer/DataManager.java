package com.bc.datalayer;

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

import k.c.x;
import app.reified.c_2;

/**
 * The implementation passes every argument on by position under different parameter names, so the
 * order here is what reaches each request.
 */
public interface DataManager {
    A<LoginResp> login(String id, String openId, String appId);

    A<QuYingResp> getQuying();

    A<JokeListResponse> getJokeList1(String version, int page, int count, String token, int flag);

    A<CommonResponse> setCollect(String type, String who, String what, String supporter, String token);

    A<CommonResponse> setLike(String type, String who, String what, String supporter, String token);

    A<JokeCommentResponse> getJokeCommentList1(long id, int page, int count);

    A<CommonResponse> logout(String type, String supporter);

    A<WeatherCityResp> getWeatherCity(String location);

    /**
     * weatherHost becomes the base URL for this request; the same holds for the two calls below.
     */
    A<String> getWeatherCityInfo(String weatherHost, String cityKey);

    A<String> getWeatherCityKey(String weatherHost, String weatherCity);

    A<String> getWeatherInfo(String weatherHost, String cityKey);

    A<JokeCommentResponse> getMyJokeCommentList(String version, String type, String token, int page, int count);

    /**
     * These arguments pass on in this order; the implementation receives year as page and page as
     * count.
     */
    A<JokeListResponse> getMyJokeList(int year, String version, int page, int count, String type, String token);

    A<CommonResponse> addComment(String version, String type, String token, String content, String src);

    A<CommonResponse> deleteComment(String version, String type, String token, String who);

    A<FeedbackResp> registerDevice(Map<String, String> req, String openId);

    A<CommonResponse> submitFeedback(Map<String, String> req, String openId);

    A<HotWordsResp> getHotWords();

    A<VersionResp> checkVersion(String type, String supporter, String appName, String src);

    A<BookMarkResp> syncBookMark(T requestBody, String supporter, String token, String uuid);

    A<BookMarkResp> checkBookMark(String supporter, String uuid, String token, String src);

    A<CommonResponse> userLogin(String id, String openId, String subscription, String appId);

    /**
     * host serves as the base URL, as it does for the weather calls.
     */
    A<String> getSuggest(String host, String kw);

    /**
     * This takes no URL, because the implementation supplies Urls.getSogouUrl().
     */
    c_2<W> getSogouWords();

    c_2<W> getBookMarks(@x String supporter);

    A<CloudResponse> getCloudList(HashMap<String, String> hashMap);

    A<SiteNavigationResp> getSiteNavigation();
}
