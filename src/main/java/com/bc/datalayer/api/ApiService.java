/*
 * Declares the HTTP endpoints of the data layer as a Retrofit interface;
 * FactoryApiHelper.getService or RequestApiHelper.getService turns it into a working proxy.
 * Fixed-path methods resolve against the chosen Retrofit base URL, while methods taking an @Url
 * argument send the full URL given by the caller. Most requests carry two constant headers,
 * HOST_HEADER_KEY naming a host group and _Cache-Time. These are ordinary request headers, so the
 * interceptors installed on the OkHttp client see them and decide what they mean. Observable
 * returns are cold RxJava streams: a request is only sent when something subscribes.
 */
package com.bc.datalayer.api;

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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.HashMap;
import java.util.Map;

public interface ApiService {

    /**
     * 版本更新
     */
    String HEADER_KEY_UPDATE = "update";
    String HEADER_KEY_DEFAULT = "default";
    String HEADER_KEY_FEEDBACK = "feedback";


    /**
     * 书签相关
     */
    @GET
    Call<ResponseBody> getBookMarks(@Url String url);

    /**
     * The raw RequestBody goes out unchanged as the POST body. The bind_id, sign and time values
     * travel in the query string instead.
     */
    @Headers({"HOST_HEADER_KEY:" + HEADER_KEY_DEFAULT, "_Cache-Time:0"})
    @POST("/mpage/page/bookmark_save")
    Observable<BookMarkResp> syncBookMark(@Body RequestBody body, @Query("bind_id") String pid, @Query("sign") String sign, @Query("time") String time);

    @Headers({"HOST_HEADER_KEY:" + HEADER_KEY_DEFAULT, "_Cache-Time:0"})
    @FormUrlEncoded
    @POST("/mpage/page/check_bookmark_update")
    Observable<BookMarkResp> checkBookMark(@Field("bind_id") String pid, @Field("sign") String sign, @Field("version") String version, @Field("time") String time);

    /**
     * search suggestions and hotwords
     */
    @Headers({"HOST_HEADER_KEY:" + HEADER_KEY_DEFAULT, "_Cache-Time:30"})
    @GET
    Observable<String> getSuggest(@Url String url);

    /**
     * This request uses the literal key "search" instead of a constant, so renaming the constants
     * leaves it untouched.
     */
    @Headers({"HOST_HEADER_KEY:search", "_Cache-Time:30"})
    @GET("/mpage/page/search_hot_list")
    Observable<HotWordsResp> getHotWords();

    @GET
    Call<ResponseBody> getSogouWords(@Url String url);

    /**
     * 天气
     */
    @Headers({"HOST_HEADER_KEY:" + HEADER_KEY_DEFAULT, "_Cache-Time:30"})
    @GET
    Observable<String> getWeatherCityKey(@Url String url);

    /**
     * Like its neighbours, this takes a complete URL, so the base URL and the path prefix are not
     * applied.
     */
    @Headers({"HOST_HEADER_KEY:" + HEADER_KEY_DEFAULT, "_Cache-Time:30"})
    @GET
    Observable<String> getWeatherCityInfo(@Url String url);

    @Headers({"HOST_HEADER_KEY:" + HEADER_KEY_DEFAULT, "_Cache-Time:30"})
    @GET
    Observable<String> getWeatherInfo(@Url String url);

    /**
     * Retrofit URL-encodes the input, so spaces and non-ASCII city names arrive escaped.
     */
    @Headers({"HOST_HEADER_KEY:" + HEADER_KEY_DEFAULT, "_Cache-Time:30"})
    @GET("/mpage/page/search_city_list")
    Observable<WeatherCityResp> getWeatherCity(@Query("input") String input);

    /**
     * 导航 网址
     *
     * @return 网址列表
     */
    @Headers({"HOST_HEADER_KEY:" + HEADER_KEY_DEFAULT, "_Cache-Time:360"})
    @GET("/mpage/page/nav_list")
    Observable<SiteNavigationResp> getSiteNavigation();

    /**
     * 影视
     *
     * @return 影视列表
     */
    @Headers({"HOST_HEADER_KEY:" + HEADER_KEY_DEFAULT, "_Cache-Time:0"})
    @GET("/mpage/page/video_site_list")
    Observable<QuYingResp> getQuying();

    /**
     * Cloud service config
     *
     * @param paramsMap 请求参数
     * @return Cloud config list
     */
    @Headers({"HOST_HEADER_KEY:" + HEADER_KEY_DEFAULT})
    @GET("/mpage/page/system_config_list")
    Observable<CloudResponse> getCloudList(@QueryMap HashMap<String, String> paramsMap);

    /**
     * The mobile and app identifiers are sent as GET query parameters, so they end up in the URL
     * itself.
     */
    @GET("/maccount/account/login")
    @Headers({"HOST_HEADER_KEY:account", "_Cache-Time:0"})
    Observable<LoginResp> login(@Query("mobile_id") String mobileId, @Query("g_id") String gAppID, @Query("g_content") String gContent);

    /**
     * The literal "default" has the same value as HEADER_KEY_DEFAULT. No cache-time header is
     * sent.
     */
    @FormUrlEncoded
    @Headers({"HOST_HEADER_KEY:default"})
    @POST("/maccount/account/user_login")
    Observable<CommonResponse> userLogin(@Field("user_id") String userID, @Field("time") String time, @Field("sign") String sign, @Field("token") String token);

    /**
     * This uses the same path and host key as login; only the query parameters (uid and token)
     * tell the two requests apart.
     */
    @GET("/maccount/account/login")
    @Headers({"HOST_HEADER_KEY:account", "_Cache-Time:0"})
    Observable<CommonResponse> logout(@Query("uid") String uId, @Query("token") String token);

    /**
     * Every comment mutation below sends sign and time alongside its payload as form fields.
     */
    @FormUrlEncoded
    @Headers({"HOST_HEADER_KEY:" + HEADER_KEY_DEFAULT})
    @POST("/mpage/page/humor_add_comment")
    Observable<CommonResponse> addComment(@Field("pid") String pid, @Field("user_id") String userId, @Field("content") String content, @Field("sign") String sign, @Field("time") String time);

    /**
     * The comment is addressed by its own id, not by the pid of the item it belongs to.
     */
    @FormUrlEncoded
    @Headers({"HOST_HEADER_KEY:" + HEADER_KEY_DEFAULT})
    @POST("/mpage/page/humor_review_del")
    Observable<CommonResponse> deleteComment(@Field("id") String id, @Field("user_id") String userID, @Field("sign") String sign, @Field("time") String time);

    /**
     * The act field selects the action; the request shape is identical to setLike, only the path
     * differs.
     */
    @FormUrlEncoded
    @Headers({"HOST_HEADER_KEY:" + HEADER_KEY_DEFAULT})
    @POST("/mpage/page/humor_favorite")
    Observable<CommonResponse> setCollect(@Field("pid") String pid, @Field("user_id") String userID, @Field("act") String act, @Field("sign") String sign, @Field("time") String time);

    /**
     * This has the same parameters as setCollect, posted to the praise endpoint.
     */
    @FormUrlEncoded
    @Headers({"HOST_HEADER_KEY:" + HEADER_KEY_DEFAULT})
    @POST("/mpage/page/humor_praise")
    Observable<CommonResponse> setLike(@Field("pid") String pid, @Field("user_id") String userID, @Field("act") String act, @Field("sign") String sign, @Field("time") String time);

    /**
     * The int values for page, page_size and type are written as decimal strings in the query.
     */
    @GET("/mpage/page/humor_list")
    @Headers({"HOST_HEADER_KEY:" + HEADER_KEY_DEFAULT, "_Cache-Time:0"})
    Observable<JokeListResponse> getJokeList(@Query("uid") String uid, @Query("page") int page, @Query("page_size") int page_size, @Query("lang") String lang, @Query("type") int type);

    /**
     * Unlike getJokeList, this sends no _Cache-Time header, so it is cached however the
     * interceptors treat a request without one.
     */
    @GET("/mpage/page/humor_review")
    @Headers({"HOST_HEADER_KEY:" + HEADER_KEY_DEFAULT})
    Observable<JokeCommentResponse> getJokeCommentList(@Query("id") long id, @Query("page") int page, @Query("page_size") int page_size);

    /**
     * Here type comes first, while getMyJokeCommentList puts page and page_size last. Callers must
     * match each signature's order.
     */
    @GET("/mpage/page/user_praise_favorite_list")
    @Headers({"HOST_HEADER_KEY:" + HEADER_KEY_DEFAULT, "_Cache-Time:0"})
    Observable<JokeListResponse> getMyJokeList(@Query("type") int type, @Query("user_id") String userID, @Query("page") int page, @Query("page_size") int page_size, @Query("sign") String sign, @Query("time") String time);

    /**
     * The signed user_id, sign and time query values come before the paging values.
     */
    @GET("/mpage/page/humor_comment_list")
    @Headers({"HOST_HEADER_KEY:" + HEADER_KEY_DEFAULT})
    Observable<JokeCommentResponse> getMyJokeCommentList(@Query("user_id") String userID, @Query("sign") String sign, @Query("time") String time, @Query("page") int page, @Query("page_size") int page_size);

    /**
     * APP注册
     */
    @FormUrlEncoded
    @Headers({"HOST_HEADER_KEY:" + HEADER_KEY_FEEDBACK, "_Cache-Time:0"})
    @POST("/api/userinfo/add_userinfo")
    Observable<FeedbackResp> registerDevice(@HeaderMap Map<String, String> headers, @Field("app_data") String strData);

    /**
     * APP服务端版本检测
     */
    @FormUrlEncoded
    @Headers({"HOST_HEADER_KEY:" + HEADER_KEY_UPDATE, "_Cache-Time:0"})
    @POST("/public/api/check_version")
    Observable<VersionResp> checkVersion(@Field("project_id") String projectid, @Field("device_id") String imei, @Field("channel_id") String channel, @Field("version_code") String versionCode);

    /**
     * 反馈意见
     */
    @FormUrlEncoded
    @Headers({"HOST_HEADER_KEY:" + HEADER_KEY_FEEDBACK, "_Cache-Time:0"})
    @POST("/api/feedback/feed_back")
    Observable<CommonResponse> submitFeedback(@HeaderMap Map<String, String> headers, @Field("app_data") String strData);

}
