/*
 * Declares the network operations of the data layer. Most return an RxJava Observable of a parsed
 * response, while getSogouWords and getBookMarks return a Retrofit Call of the raw body, which the
 * caller must execute or enqueue itself. DataManagerImpl serves each method from ApiService, using
 * either a fixed setup or, for the weather and suggestion calls, a host the caller passes in.
 */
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
 * The implementation passes every argument on by position, so the order here is what reaches each
 * request.
 */
public interface DataManager {
    Observable<LoginResp> login(String id, String openId, String appId);

    Observable<QuYingResp> getQuying();

    Observable<JokeListResponse> getJokeList(String uid, int page, int pageSize, String lang, int type);

    /**
     * sign and time come last here, after pid, userId and act; setLike takes the same order.
     */
    Observable<CommonResponse> setCollect(String pid, String userId, String act, String sign, String time);

    Observable<CommonResponse> setLike(String pid, String userId, String act, String sign, String time);

    Observable<JokeCommentResponse> getJokeCommentList(long id, int page, int count);

    Observable<CommonResponse> logout(String uid, String token);

    Observable<WeatherCityResp> getWeatherCity(String location);

    Observable<String> getWeatherCityInfo(String weatherHost, String cityKey);

    Observable<String> getWeatherCityKey(String weatherHost, String weatherCity);

    Observable<String> getWeatherInfo(String weatherHost, String cityKey);

    Observable<JokeCommentResponse> getMyJokeCommentList(String userId, String sign, String time, int page, int pageSize);

    /**
     * type is the first argument here, while getJokeList takes it last.
     */
    Observable<JokeListResponse> getMyJokeList(int type, String userId, int page, int pageSize, String sign, String time);

    Observable<CommonResponse> addComment(String pid, String userId, String content, String sign, String time);

    Observable<CommonResponse> deleteComment(String id, String userId, String sign, String time);

    Observable<FeedbackResp> registerDevice(Map<String, String> headers, String appData);

    Observable<CommonResponse> submitFeedback(Map<String, String> headers, String appData);

    Observable<HotWordsResp> getHotWords();

    Observable<VersionResp> checkVersion(String projectId, String deviceId, String channelId, String versionCode);

    Observable<BookMarkResp> syncBookMark(RequestBody body, String bindId, String sign, String time);

    /**
     * version sits between sign and time, unlike the other signed calls.
     */
    Observable<BookMarkResp> checkBookMark(String bindId, String sign, String version, String time);

    /**
     * time comes before sign here, the reverse of the other signed calls, so callers must keep
     * this order.
     */
    Observable<CommonResponse> userLogin(String userId, String time, String sign, String token);

    Observable<String> getSuggest(String host, String kw);

    /**
     * Takes no URL; the implementation supplies it.
     */
    Call<ResponseBody> getSogouWords();

    Call<ResponseBody> getBookMarks(@Url String url);

    Observable<CloudResponse> getCloudList(HashMap<String, String> hashMap);

    Observable<SiteNavigationResp> getSiteNavigation();
}
