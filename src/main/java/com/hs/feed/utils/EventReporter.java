/*
 * Builds analytics event payloads for the news feed and posts them to a remote endpoint. Each
 * eventAction overload, eventDownAction and eventWebPageReadRate puts event-specific fields into a
 * HashMap, leaving out empty strings, and hands it to onEventProcess. onEventProcess adds the
 * shared device and app fields, turns the map into JSON with Gson, encrypts it with
 * AES.buildCipherBody using the nonce from RequestUtils.getCommonparams, and sends it through re.
 * eventDislike does the same steps inline, with fixed event code "6", and sends through rd.
 * Requests run on the io scheduler, callbacks arrive on the Android main thread, the response body
 * is ignored and errors are only logged.
 */
package com.hs.feed.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenor.feed.common.utils.Device;
import com.zalnenor.utils.PackageUtils;
import com.github.library.KLog;
import com.hs.feed.model.entity.BCNews;
import com.hs.feed.model.response.RegisterResponse;
import com.hs.feed.remote.ApiRetrofit;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class EventReporter {

    /**
     * Releases a subscription once its stream has ended. A null or already-disposed handle is
     * skipped. Any exception thrown while disposing is logged, not rethrown, so cleanup inside a
     * callback cannot crash it.
     */
    private void dispoase(Disposable disposable) {
        try {
            if (null != disposable && !disposable.isDisposed()) {//取消注册
                disposable.dispose();
            }
        } catch (Throwable throwable) {
            KLog.e("dispoase ", throwable);
        }
    }

    /**
     * Event codes sent as the "event" value of a payload. They are strings, not ints, so they go
     * out as JSON strings. They are not declared in numeric order, so check every existing value
     * before adding a code; the payload carries no other event type field.
     */
    public interface Events {
        //////咨询页面////////
        // 数据展示-有效
        public final static String EVENT_NEWS_SHOW_VALID = "0";
        // 数据展示-无效
        public final static String EVENT_NEWS_SHOW_NOTVALID = "7";
        // 点击
        public final static String EVENT_NEWS_CLICK = "1";

        public final static String EVENT_NEWS_INI_REFRESH = "19";
        public final static String EVENT_NEWS_ICLICK_REFRESH_ITEM_REFRESH = "21";
        public final static String EVENT_NEWS_CLICK_RETRY_REFRESH_ASDE = "22";
        public final static String EVENT_NEWS_CLICK_CHANNEL = "23";
        public final static String EVENT_NEWS_RESUME = "24";
        public final static String EVENT_NEWS_SILENT = "25";
        public final static String EVENT_NEWS_CLICK_RETRY_REFRESH_ASNE = "26";
        public final static String EVENT_NEWS_CLICK_CUR_CHANNEL_REFRESH = "20";

        // 页面阅读进度
        public final static String EVENT_NEWS_READPRECENT = "2";
        // 页面停留时长
        public final static String EVENT_NEWS_READ_DURATION = "3";

        // 点击分享
        public final static String EVENT_NEWS_SHARE = "4";
        // 点击刷新按钮
        public final static String EVENT_NEWS_CLICK_REFRESH_BTN = "11";
        // 下拉刷新
        public final static String EVENT_NEWS_PULL_REFRESH = "9";
        // 上拉刷新
        public final static String EVENT_NEWS_PUSH_REFRESH = "10";
        // 离开网页端页面
        public final static String EVENT_NEWS_LEAVE_DETAIL = "8";
        // 切换主页咨询页面的栏目
        public final static String EVENT_NEWS_TAB_CHANGE = "12";
        public final static String EVENT_NEWS_PV = "32";// 曝光点
        public final static String EVENT_NEWS_REFRESH_OTHER = "33";
        public final static String EVENT_NEWS_SHOW_VALID_G = "34";
        public final static String EVENT_NEWS_REFRESH_ERROR = "35";// 非成功请求零刷
        public final static String EVENT_NEWS_REFRESH_WEB = "36";

        public final static String EVENT_FEEDLIST_LEAVE = "37";//列表离开
        public final static String EVENT_ENTER_DETAIL = "38";// 详情页进入
        public final static String EVENT_LEAVE_DETAIL = "39";// 详情页离开

        //下载
        public final static String EVENT_DETAIL_DOWNLOAD_START = "40";// 下载开始
        public final static String EVENT_DETAIL_DOWNLOAD_SUCCESS = "41";// 下载完成

        //apk下沉下载
        public final static String EVENT_DETAIL_DOWNLOAD_APK_START = "42";// apk下载开始
        public final static String EVENT_DETAIL_DOWNLOAD_APK_SUCCESS = "43";// apk下载完成

        //安装
        public final static String EVENT_DETAIL_INSTALL_START = "44";// 安装启动
        public final static String EVENT_DETAIL_INSTALL_SUCCESS = "45";// 安装完成
        public final static String EVENT_DETAIL_ACTIVE_SUCCESS = "46";// 激活

        public final static String EVENT_FEEDLIST_BG_DURATION = "47";

        // 离开频道
        public final static String EVENT_CHANNEL_LEAVE = "31";
        // 详情页面加载成功时长
        public final static String EVENT_DETAIL_LOAD_SUCCESS_TIME = "29";
        // 详情页面加载失败时长
        public final static String EVENT_DETAIL_LOAD_FAIL_TIME = "30";
        // 广告展示有效
        public final static String EVENT_AD_SHOW_VALID = "28";
        // 广告点击
        public final static String EVENT_AD_CLICK = "27";
    }

    /**
     * Reports an event tied to one feed item, and info must be non-null because its fields are
     * read directly. Empty req_id, item_id, bid, adId and channel are left out, while exp_ids
     * falls back to MemUtils.getExp_ids() and is always present. Both counts are always sent as
     * strings; for example, adCounts 2 and totalCounts 10 become "2" and "10".
     */
    public void eventAction(String action, BCNews info, String channel, int totalCounts,
                            int adCounts) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("event", action);

        if (!TextUtils.isEmpty(info.req_id)) {
            map.put("req_id", info.req_id);
        }

        if (!TextUtils.isEmpty(info.item_id)) {
            map.put("item_id", info.item_id);
        }

        if (!TextUtils.isEmpty(info.bid)) {
            map.put("bid", info.bid);
        }
        //exp_ids 数据
        if (!TextUtils.isEmpty(info.exp_ids)) {
            map.put("exp_ids", info.exp_ids);
        } else {
            map.put("exp_ids", MemUtils.getExp_ids());
        }

        if (!TextUtils.isEmpty(info.getAdId())) {
            map.put("adId", info.getAdId());
        }

        if (!TextUtils.isEmpty(channel)) {
            map.put("channel", channel);
        }
        map.put("adNum", String.valueOf(adCounts));
        map.put("totalNum", String.valueOf(totalCounts));
        onEventProcess(map);

    }

    /**
     * Reports a dislike with event code "6". Here dislike_type, item_id, channel and req_id are
     * put even when null or empty; only filter_word is optional. The device fields are added
     * inline rather than by onEventProcess because this payload goes to rd instead of re.
     */
    public void eventDislike(String dislike_type, String item_id, String req_id, String exp_ids, String filter_word,
                             String channel) {
        HashMap map = new HashMap();
        map.put("dislike_type", dislike_type);
        map.put("item_id", item_id);
        map.put("channel", channel);
        map.put("event", "6");
        if (!TextUtils.isEmpty(filter_word)) {
            map.put("filter_word", filter_word);
        }
        map.put("req_id", req_id);

        // Same device and app fields that onEventProcess adds, so a change to either list needs
        // the same change in the other.
        map.put("dv", 6);
        map.put("full_screen", MemUtils.isFullScreen ? "1" : "0");
        Context context = UIUtils.getContext();
        map.put("app_vcode", PackageUtils.getVerCode(context, context.getPackageName()));
        map.put("app_vname", PackageUtils.getVerName(context, context.getPackageName()));
        // The "" + prefix turns a null result into the string "null", so each of these keys always
        // has a string value.
        map.put("oimei", "" + Device.getIMEI(context));
        map.put("gimei", "" + Device.getGImei(context));
        map.put("openudid", "" + DeviceUtils.getAndroidID(context));
        if (!TextUtils.isEmpty(exp_ids)) {
            map.put("exp_ids", exp_ids);
        } else {
            map.put("exp_ids", MemUtils.getExp_ids());
        }

        KLog.i("onEventApi Dislike event:" + map.toString());

        Gson gson = new Gson();
        String json = gson.toJson(map);
        Map<String, Object> params = RequestUtils.getCommonparams();
        // The nonce comes from the same params map that is sent with the request, so the encrypted
        // body and the request parameters carry the same nonce.
        String nonce = String.valueOf(params.get("nonce"));
        String secureJson = AES.buildCipherBody(json, "YOUR_AES_KEY", nonce);
        KLog.i("onEventProcess event:" + secureJson);

        // The call is subscribed on Schedulers.io so the network work leaves the caller's thread.
        // onNext ignores the RegisterResponse, so the server reply changes nothing in the app.
        ApiRetrofit.getInstance().getApiService().rd(params, secureJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RegisterResponse>() {

                    // Holds the handle from onSubscribe so that onComplete and onError can dispose
                    // it. RxJava calls onSubscribe before any other callback, so it is set by
                    // then.
                    public Disposable disposable;

                    @Override
                    public void onComplete() {
                        dispoase(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.e(e.getLocalizedMessage());
                        dispoase(disposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(RegisterResponse t) {

                    }
                });
    }

    /**
     * Sender shared by every event method except eventDislike. It changes the caller's map in
     * place and overwrites any keys the caller set with these names. dv is an Integer 6 and so
     * becomes a JSON number, while full_screen is the string "1" or "0". The app version code and
     * name come from the current package.
     */
    private void onEventProcess(HashMap<String, Object> map) {
        Context context = UIUtils.getContext();
        map.put("dv", 6);
        map.put("full_screen", MemUtils.isFullScreen ? "1" : "0");
        map.put("app_vcode", PackageUtils.getVerCode(context, context.getPackageName()));
        map.put("app_vname", PackageUtils.getVerName(context, context.getPackageName()));
        map.put("oimei", "" + Device.getIMEI(context));
        map.put("gimei", "" + Device.getGImei(context));
        map.put("openudid", "" + DeviceUtils.getAndroidID(context));
        Gson gson = new Gson();
        String json = gson.toJson(map);
        Map<String, Object> params = RequestUtils.getCommonparams();
        String nonce = String.valueOf(params.get("nonce"));

        String secureJson = AES.buildCipherBody(json, "YOUR_AES_KEY", nonce);

        // Logs the plain map before encryption; only the map, not secureJson, is logged here.
        KLog.i("onEventApi   Process event:" + map.toString());

        ApiRetrofit.getInstance().getApiService().re(params, secureJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RegisterResponse>() {
                    public Disposable disposable;

                    @Override
                    public void onComplete() {
                        dispoase(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.e(e.getLocalizedMessage(), e);
                        dispoase(disposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(RegisterResponse t) {

                    }
                });
    }

    /**
     * Reports a download, install or activation step, with optional caller, ad and article ids.
     * Every string argument is left out when empty. A non-empty exp_ids argument is sent as given;
     * otherwise MemUtils.getExp_ids() is used.
     */
    public void eventDownAction(String action, String itemId, String req_id, String exp_ids, String bid, String
            channel, String callerId, String adId, String articleId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("event", action);
        if (!TextUtils.isEmpty(req_id)) {
            map.put("req_id", req_id);
        }
        if (!TextUtils.isEmpty(itemId)) {
            map.put("item_id", itemId);
        }
        if (!TextUtils.isEmpty(bid)) {
            map.put("bid", bid);
        }
        map.put("exp_ids", MemUtils.getExp_ids());

        if (!TextUtils.isEmpty(channel)) {
            map.put("channel", channel);
        }
        //exp_ids 数据
        if (!TextUtils.isEmpty(exp_ids)) {
            map.put("exp_ids", exp_ids);
        } else {
            map.put("exp_ids", MemUtils.getExp_ids());
        }
        if (!TextUtils.isEmpty(callerId)) {
            map.put("callerId", callerId);
        }
        if (!TextUtils.isEmpty(adId)) {
            map.put("adId", adId);
        }
        if (!TextUtils.isEmpty(articleId)) {
            map.put("articleId", articleId);
        }
        onEventProcess(map);
    }

    /**
     * Reports reading progress on a web page. unfold, ct_pt and page_pt are passed through as
     * given and included only when non-empty, next to the usual item keys and the exp_ids
     * fallback.
     */
    public void eventWebPageReadRate(String action, String itemId, String req_id, String exp_ids, String bid,
                                     String channel, String unfold, String ct_pt, String page_pt) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("event", action);
        if (!TextUtils.isEmpty(req_id)) {
            map.put("req_id", req_id);
        }
        if (!TextUtils.isEmpty(itemId)) {
            map.put("item_id", itemId);
        }
        if (!TextUtils.isEmpty(bid)) {
            map.put("bid", bid);
        }

        if (!TextUtils.isEmpty(channel)) {
            map.put("channel", channel);
        }
        //exp_ids 数据
        if (!TextUtils.isEmpty(exp_ids)) {
            map.put("exp_ids", exp_ids);
        } else {
            map.put("exp_ids", MemUtils.getExp_ids());
        }
        if (!TextUtils.isEmpty(unfold)) {
            map.put("unfold", unfold);
        }

        if (!TextUtils.isEmpty(ct_pt)) {
            map.put("ct_pt", ct_pt);
        }
        if (!TextUtils.isEmpty(page_pt)) {
            map.put("page_pt", page_pt);
        }
        onEventProcess(map);
    }

    /**
     * Reports a feed-level event with no item. ext is sent under the key "action", and exp_ids
     * always comes from MemUtils.
     */
    public void eventAction(String action, String channel, String ext) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("event", action);

        map.put("exp_ids", MemUtils.getExp_ids());

        if (!TextUtils.isEmpty(channel)) {
            map.put("channel", channel);
        }

        if (!TextUtils.isEmpty(ext)) {
            map.put("action", ext);
        }

        onEventProcess(map);
    }

    /**
     * Reports an event for one item, with isAd sent as "1" or "0" and aid sent under the item_id
     * key.
     */
    public void eventAction(String action, boolean isAd, String aid) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("event", action);
        map.put("exp_ids", MemUtils.getExp_ids());
        map.put("isAd", isAd ? "1" : "0");
        if (!TextUtils.isEmpty(aid)) {
            map.put("item_id", aid);
        }
        onEventProcess(map);
    }


    /**
     * Reports an item event with a duration. A duration of 0 leaves out the durationTime key. Any
     * other value, negative ones included, is sent as its decimal string; for example, 1500
     * becomes "1500".
     */
    public void eventAction(String action, String itemId, String req_id, String exp_ids, String bid, String
            channel, long duration) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("event", action);


        if (!TextUtils.isEmpty(req_id)) {
            map.put("req_id", req_id);
        }

        if (!TextUtils.isEmpty(itemId)) {
            map.put("item_id", itemId);
        }

        if (!TextUtils.isEmpty(bid)) {
            map.put("bid", bid);
        }

        if (!TextUtils.isEmpty(channel)) {
            map.put("channel", channel);
        }

        //exp_ids 数据
        if (!TextUtils.isEmpty(exp_ids)) {
            map.put("exp_ids", exp_ids);
        } else {
            map.put("exp_ids", MemUtils.getExp_ids());
        }

        if (duration != 0) {
            map.put("durationTime", String.valueOf(duration));
        }

        onEventProcess(map);
    }

}
