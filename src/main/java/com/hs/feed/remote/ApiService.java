package com.hs.feed.remote;

import com.hs.feed.model.entity.NewsDetail;
import com.hs.feed.model.response.CommentResponse;
import com.hs.feed.model.response.ConfigResponse;
import com.hs.feed.model.response.RegisterResponse;
import com.hs.feed.model.response.StreamResponse;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The news-feed server's API (base URL in ApiRetrofit). The paths are not known from the code and
 * were chosen here; the stand-in server serves these. The report bodies (re, rd) are the text made
 * by AES.buildCipherBody, sent as text with the common params in the query.
 */
public interface ApiService {

    /** Channel config: ConfigResponse{ret, msg, data{language, channels[{chKey, chName, chLan}]}}. */
    @GET("feed/config")
    Observable<ConfigResponse> getConfig(@QueryMap Map<String, Object> commonParams, @QueryMap Map<String, Object> deviceParams);

    /** One page of a channel's news stream: StreamResponse{req_id, exp_ids, ret, msg, data[BCNews]}. */
    @GET("feed/stream")
    Observable<StreamResponse> getStream(@QueryMap Map<String, Object> commonParams, @QueryMap Map<String, Object> deviceParams,
                                         @Query("chKey") String channel, @Query("trigger") String trigger, @Query("page") int page);

    /** Event report. */
    @POST("feed/re")
    Observable<RegisterResponse> re(@QueryMap Map<String, Object> commonParams, @Body String body);

    /** Dislike report. */
    @POST("feed/rd")
    Observable<RegisterResponse> rd(@QueryMap Map<String, Object> commonParams, @Body String body);

    @GET("feed/detail")
    Observable<NewsDetail> getNewsDetail(@Query("item_id") String itemId);

    @GET("feed/comment")
    Observable<CommentResponse> getComment(@Query("item_id") String itemId, @Query("req_id") String reqId,
                                           @Query("offset") String offset, @Query("count") String count);
}
