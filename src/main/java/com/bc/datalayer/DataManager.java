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

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Url;
import retrofit2.Call;

/**
 * The implementation passes every argument on by position under different parameter names, so the
 * order here is what reaches each request.
 */
public interface DataManager {
    Observable<LoginResp> login(String id, String openId, String appId);

    Observable<QuYingResp> getQuying();

    Observable<JokeListResponse> getJokeList(String version, int page, int count, String token, int flag);

    Observable<CommonResponse> setCollect(String type, String who, String what, String supporter, String token);

    Observable<CommonResponse> setLike(String type, String who, String what, String supporter, String token);

    Observable<JokeCommentResponse> getJokeCommentList(long id, int page, int count);

    Observable<CommonResponse> logout(String type, String supporter);

    Observable<WeatherCityResp> getWeatherCity(String location);

    /**
     * weatherHost becomes the base URL for this request; the same holds for the two calls below.
     */
    Observable<String> getWeatherCityInfo(String weatherHost, String cityKey);

    Observable<String> getWeatherCityKey(String weatherHost, String weatherCity);

    Observable<String> getWeatherInfo(String weatherHost, String cityKey);

    Observable<JokeCommentResponse> getMyJokeCommentList(String version, String type, String token, int page, int count);

    /**
     * These arguments pass on in this order; the implementation receives year as page and page as
     * count.
     */
    Observable<JokeListResponse> getMyJokeList(int year, String version, int page, int count, String type, String token);

    Observable<CommonResponse> addComment(String version, String type, String token, String content, String src);

    Observable<CommonResponse> deleteComment(String version, String type, String token, String who);

    Observable<FeedbackResp> registerDevice(Map<String, String> req, String openId);

    Observable<CommonResponse> submitFeedback(Map<String, String> req, String openId);

    Observable<HotWordsResp> getHotWords();

    Observable<VersionResp> checkVersion(String type, String supporter, String appName, String src);

    Observable<BookMarkResp> syncBookMark(RequestBody requestBody, String supporter, String token, String uuid);

    Observable<BookMarkResp> checkBookMark(String supporter, String uuid, String token, String src);

    Observable<CommonResponse> userLogin(String id, String openId, String subscription, String appId);

    /**
     * host serves as the base URL, as it does for the weather calls.
     */
    Observable<String> getSuggest(String host, String kw);

    /**
     * This takes no URL, because the implementation supplies Urls.getSogouUrl().
     */
    Call<ResponseBody> getSogouWords();

    Call<ResponseBody> getBookMarks(@Url String supporter);

    Observable<CloudResponse> getCloudList(HashMap<String, String> hashMap);

    Observable<SiteNavigationResp> getSiteNavigation();
}
