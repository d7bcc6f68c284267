/*
 * Records feed analytics, covering tab switches, detail-page entry and exit, scrolls, refreshes,
 * active page views, clicks, impressions, durations and dislikes. Each one goes out as an event
 * code through eventReporter and, where a listener is set, as a call on the host's
 * OnFeedEventListener. Every on* and report* method only queues a task on the tracker executor.
 * Listener calls are queued from there onto a second, callback executor, and each is guarded so a
 * throwing listener is only logged. Show and click de-duplication uses BCNewsReport rows stored
 * with LitePal and mirrored in reportHashMap: they are read through getNewsReport or getAdReport
 * and written back after each report. clearMemoryCache empties that map, while clearDbCache prunes
 * a channel's stored rows against a freshly loaded item list.
 */
package com.hs.feed.utils;

import com.lanvenor.feed.common.basic.ThreadManager;
import android.app.Activity;
import android.text.TextUtils;

import com.github.library.KLog;
import com.hs.feed.api.OnFeedEventListener;
import com.hs.feed.model.entity.AdCreator;
import com.hs.feed.model.entity.BCNews;
import com.hs.feed.model.entity.BCNewsReport;
import com.hs.feed.model.event.ActivePvEvent;
import com.hs.feed.ui.PvEvent;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * Process-wide singleton: the private constructor leaves Holder as the only creator, and
 * getInstance is the only way to reach the instance.
 */
public class BCNewsReportHelper {
    /**
     * Prefix on the log lines written here; TAG_BIZ_DOT adds a second tag used by the tab,
     * detail-page, refresh, PV, show and click logs, while skipped reports and plain actions log
     * under TAG_BC_REPORT alone.
     */
    public static final String TAG_BC_REPORT = "[bc_report]";
    public static final String TAG_BIZ_DOT = TAG_BC_REPORT + "[biz_dot]";
    /**
     * Cache of BCNewsReport records keyed by channelCode + bid + id, where id is item_id for news
     * and the ad id for ads; e.g. channel "tech", bid "b7", item "42" give the key "techb742". A
     * null bid becomes the text "null" in the key. Filled and read by tasks on the tracker
     * executor, with the database as fallback on a miss.
     */
    public HashMap<String, BCNewsReport> reportHashMap = new HashMap<>();

    /**
     * Host listener; while it is null, every callback task skips the listener call. Tasks read
     * this field when they run, not when they are queued.
     */
    public OnFeedEventListener mOnFeedEventListener;

    /**
     * Shared sink for the numeric event codes; used by all report tasks and also by
     * callbackGNewsShow on the callback executor.
     */
    public EventReporter eventReporter = new EventReporter();

    private BCNewsReportHelper() {
    }

    public static BCNewsReportHelper getInstance() {
        return Holder.instance;
    }

    /**
     * Holder is initialised by the class loader on first access from getInstance, so the instance
     * is created lazily and once, without explicit locking.
     */
    private static class Holder {
        public static BCNewsReportHelper instance = new BCNewsReportHelper();
    }

    /**
     * Sends event "32" with action "select_chanel", then queues the listener call; the caller
     * returns at once because all of this runs later on the tracker executor.
     */
    public void onTabSelected(String channelCode) {
        ThreadManager.getTrackerExecutor().submit(new Threadable("onTabSelected") {
            @Override
            public void doFire() {
                eventReporter.eventAction("32", channelCode, "select_chanel");
                callbackTabSelected(channelCode);
                KLog.i(TAG_BIZ_DOT + "[EVENT_NEWS_PV] onTabSelected channelCode:" + channelCode);
            }
        });
    }

    /**
     * Same flow as onTabSelected for tapping the tab that is already current, reported with action
     * "select_cur_chanel".
     */
    public void onTabReselected(String channelCode) {
        ThreadManager.getTrackerExecutor().submit(new Threadable("onTabReselected") {
            @Override
            public void doFire() {
                eventReporter.eventAction("32", channelCode, "select_cur_chanel");
                callbackTabReSelected(channelCode);
                KLog.i(TAG_BIZ_DOT + "[EVENT_NEWS_PV] onTabReselected channelCode:" + channelCode);
            }
        });
    }

    /**
     * Queues the listener call before sending event "38", the reverse of the tab methods; the
     * queued tasks hold the Activity reference until they have run.
     */
    public void onEnterInfoDetailPage(Activity activity, boolean isAd, String itemId, String url) {
        ThreadManager.getTrackerExecutor().submit(new Threadable("onEnterInfoDetailPage") {
            @Override
            public void doFire() {
                callbackEnterInfoDetailPage(activity, isAd, itemId, url);
                eventReporter.eventAction("38", isAd, itemId);
                KLog.i(TAG_BIZ_DOT + "[EVENT_ENTER_DETAIL] onEnterInfoDetailPage isAd:" + isAd + " itemId：" + itemId + " url:" + url);
            }
        });
    }

    /**
     * Counterpart of onEnterInfoDetailPage for leaving the page, sent as event "39"; no Activity
     * is involved.
     */
    public void onQuitInfoDetailPage(boolean isAd, String itemId, String url) {
        ThreadManager.getTrackerExecutor().submit(new Threadable("onQuitInfoDetailPage") {
            @Override
            public void doFire() {
                callbackQuitInfoDetailPage(isAd, itemId, url);
                eventReporter.eventAction("39", isAd, itemId);
                KLog.i(TAG_BIZ_DOT + "[EVENT_LEAVE_DETAIL] onQuitInfoDetailPage isAd:" + isAd + " itemId：" + itemId + " url:" + url);
            }
        });
    }

    /**
     * Pure pass-through from the tracker executor to the callback executor: no event code is sent
     * and nothing is logged.
     */
    public void onScrollChanged(boolean isAd, String itemId, String url, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        ThreadManager.getTrackerExecutor().submit(new Threadable("onScrollChanged") {
            @Override
            public void doFire() {
                callbackScrollChanged(isAd, itemId, url, scrollX, scrollY, oldScrollX, oldScrollY);
            }
        });
    }

    /**
     * Tells the listener about every refresh, whatever its trigger, then picks an event code from
     * the trigger. For triggers caused by a user gesture, it also reports an active page view with
     * action "refresh".
     */
    public void reportRefresh(BCNews bcNews, String channelCode, String trigger, int total, int adSize) {
        ThreadManager.getTrackerExecutor().submit(new Threadable("reportRefresh") {
            @Override
            public void doFire() {
                KLog.i(TAG_BIZ_DOT + "[refresh], channelCode:" + channelCode + " trigger:" + trigger + " total: " + total + " adSize:" + adSize);
                callbackRefresh(channelCode, trigger, total, adSize);
                // Trigger to code: pull 9, load_more 10, init 19, click_cur_chanel 20,
                // click_refresh_btn 11, click_refresh_item 21, click_retry_net 26,
                // click_retry_data 22, click_chanel 23, resume 24, silent 25, anything else 33.
                // Only init, resume and silent skip the active page view.
                if ("pull".equals(trigger)) {
                    // reportActivePv queues a separate task rather than running inline, so the PV
                    // report is not part of this task.
                    reportActivePv("refresh", channelCode, null);
                    eventReporter.eventAction("9", bcNews, channelCode, total, adSize);
                } else if ("load_more".equals(trigger)) {
                    reportActivePv("refresh", channelCode, null);
                    eventReporter.eventAction("10", bcNews, channelCode, total, adSize);
                } else if ("init".equals(trigger)) {
                    eventReporter.eventAction("19", bcNews, channelCode, total, adSize);
                } else if ("click_cur_chanel".equals(trigger)) {//点击当前tab的刷新按钮
                    reportActivePv("refresh", channelCode, null);
                    eventReporter.eventAction("20", bcNews, channelCode, total, adSize);
                } else if ("click_refresh_btn".equals(trigger)) {//点击当前tab的刷新按钮
                    reportActivePv("refresh", channelCode, null);
                    eventReporter.eventAction("11", bcNews, channelCode, total, adSize);
                } else if ("click_refresh_item".equals(trigger)) {//点击刷新Item
                    reportActivePv("refresh", channelCode, null);
                    eventReporter.eventAction("21", bcNews, channelCode, total, adSize);
                } else if ("click_retry_net".equals(trigger)) {//点击重新加载按钮
                    reportActivePv("refresh", channelCode, null);
                    eventReporter.eventAction("26", bcNews, channelCode, total, adSize);
                } else if ("click_retry_data".equals(trigger)) {//点击网络错误的刷新按钮
                    reportActivePv("refresh", channelCode, null);
                    eventReporter.eventAction("22", bcNews, channelCode, total, adSize);
                } else if ("click_chanel".equals(trigger)) {//点击tab
                    reportActivePv("refresh", channelCode, null);
                    eventReporter.eventAction("23", bcNews, channelCode, total, adSize);
                } else if ("resume".equals(trigger)) {//回到前台刷新
                    eventReporter.eventAction("24", bcNews, channelCode, total, adSize);
                } else if ("silent".equals(trigger)) {//静默刷新
                    eventReporter.eventAction("25", bcNews, channelCode, total, adSize);
                } else {
                    eventReporter.eventAction("33", bcNews, channelCode, total, adSize);
                    KLog.e("[refresh] report,error trigger:" + trigger + bcNews.req_id, 0, 0, bcNews.getExp_ids(), bcNews.getBid());
                }
            }
        });
    }

    /**
     * Reports an active page view as event "32". Normally the action is pvAction itself; a
     * "slide_content" call with a PvEvent is first classified as up, down, left or right, or is
     * dropped. While MemUtils.activePv is false, the call also sets it and posts one ActivePvEvent
     * on the default EventBus.
     */
    public void reportActivePv(String pvAction, String channel, PvEvent pvEvent) {
        ThreadManager.getTrackerExecutor().submit(new Threadable("reportActivePv") {
            @Override
            public void doFire() {
                // Runs before any classification, so a gesture that is later dropped as jitter, or
                // skipped for gnyp apps, still sets the flag and posts the event.
                if (!MemUtils.activePv) {
                    MemUtils.activePv = true;
                    ActivePvEvent activePvEvent = new ActivePvEvent();
                    EventBus.getDefault().post(activePvEvent);
                }
                // Only slide_content with a PvEvent is classified; any other action, or a null
                // PvEvent, goes to the plain report at the end with an empty slide value.
                if (null != pvEvent && "slide_content".equals(pvAction)) {
                    if (pvEvent != null) {
                        // Displacements are up minus down, so in Android's downward-growing Y axis
                        // a negative rawScrollY is an upward move and a positive rawScrollX is a
                        // rightward one.
                        float rawScrollX = pvEvent.rawupX - pvEvent.rawdownX;
                        float rawScrollY = pvEvent.rawupY - pvEvent.rawdownY;
                        float direcScrollY = pvEvent.upY - pvEvent.downY;
                        // 20dp threshold separating deliberate swipes from jitter
                        int pxSlop = UIUtils.dip2Px(20);
                        // pxSlop is 20dp in pixels, so the threshold scales with density. This
                        // branch takes gestures whose direcScrollY passes the slop and exceeds the
                        // raw vertical move while that raw move stays under the slop; direction
                        // still comes from the raw values. Example with slop 60: direcScrollY
                        // -150, rawScrollY -30, rawScrollX 10 passes, and |-30| > |10| with -30 <
                        // 0 gives up.
                        if ((Math.abs(direcScrollY) > Math.abs(rawScrollY) && Math.abs(direcScrollY) > pxSlop && Math.abs(rawScrollY) < pxSlop)) {
                            // The comparison is strict, so equal magnitudes, including both zero,
                            // go to the horizontal branch, where a zero rawScrollX counts as left.
                            if (Math.abs(rawScrollY) > Math.abs(rawScrollX)) {
                                if (rawScrollY < 0f) {
                                    KLog.i(TAG_BIZ_DOT + "[EVENT_NEWS_PV] ACTIVE_PV_ACTION_SLIDE_CONTENT_UP pvAction:" + pvAction + " channel:" + channel + " pvEvent:" + (pvEvent != null ? pvEvent.toString() : ""));
                                    callbackActivePv(pvAction, channel, pvEvent, "slide_content_up");
                                    eventReporter.eventAction("32", channel, "slide_content_up");
                                } else {
                                    KLog.i(TAG_BIZ_DOT + "[EVENT_NEWS_PV]  ACTIVE_PV_ACTION_SLIDE_CONTENT_DOWN pvAction:" + pvAction + " channel:" + channel + " pvEvent:" + (pvEvent != null ? pvEvent.toString() : ""));
                                    callbackActivePv(pvAction, channel, pvEvent, "slide_content_down");
                                    eventReporter.eventAction("32", channel, "slide_content_down");
                                }
                            } else {
                                // gnyp and gnyp2 do not report horizontal slides
                                if ("gnyp".equals(MemUtils.getAppId()) || "gnyp2".equals(MemUtils.getAppId())) {
                                    // Returning skips both the listener call and event 32; the
                                    // ActivePvEvent above may already have been posted.
                                    KLog.i(TAG_BIZ_DOT + "[EVENT_NEWS_PV]  ACTIVE_PV_ACTION_SLIDE_CONTENT_RIGHT return pid:" + MemUtils.getAppId());
                                    return;
                                }
                                // Positive rawScrollX is reported as right; zero or negative as
                                // left.
                                if (rawScrollX > 0f) {
                                    KLog.i(TAG_BIZ_DOT + "[EVENT_NEWS_PV]  ACTIVE_PV_ACTION_SLIDE_CONTENT_RIGHT pvAction:" + pvAction + " channel:" + channel + " pvEvent:" + (pvEvent != null ? pvEvent.toString() : ""));
                                    callbackActivePv(pvAction, channel, pvEvent, "slide_content_right");
                                    eventReporter.eventAction("32", channel, "slide_content_right");
                                } else {
                                    KLog.i(TAG_BIZ_DOT + "[EVENT_NEWS_PV]  ACTIVE_PV_ACTION_SLIDE_CONTENT_LEFT pvAction:" + pvAction + " channel:" + channel + " pvEvent:" + (pvEvent != null ? pvEvent.toString() : ""));
                                    callbackActivePv(pvAction, channel, pvEvent, "slide_content_left");
                                    eventReporter.eventAction("32", channel, "slide_content_left");
                                }
                            }
                        } else {
                            // Outside the first pattern, a gesture whose two raw moves are both
                            // under the slop is dropped with only a log line. Example with slop
                            // 60: rawScrollX 20, rawScrollY -40, direcScrollY -50 fails the first
                            // test (50 is not above 60) and is dropped here.
                            if (Math.abs(rawScrollY) < pxSlop && Math.abs(rawScrollX) < pxSlop) {//误差
                                KLog.i(TAG_BIZ_DOT + "[EVENT_NEWS_PV]  error, pvAction:" + pvAction + " channel:" + channel + " pvEvent:" + (pvEvent != null ? pvEvent.toString() : ""));
                                return;
                            }
                            // Same raw-value classification as the first branch. Examples, with
                            // the first test failing: rawScrollX 200, rawScrollY 30 give right,
                            // since 200 is past the slop, |30| < |200| and 200 > 0. rawScrollY
                            // -200, rawScrollX 50 give up.
                            if (Math.abs(rawScrollY) > Math.abs(rawScrollX)) {
                                if (rawScrollY < 0f) {
                                    KLog.i(TAG_BIZ_DOT + "[EVENT_NEWS_PV]  ACTIVE_PV_ACTION_SLIDE_CONTENT_UP pvAction:" + pvAction + " channel:" + channel + " pvEvent:" + (pvEvent != null ? pvEvent.toString() : ""));
                                    callbackActivePv(pvAction, channel, pvEvent, "slide_content_up");
                                    eventReporter.eventAction("32", channel, "slide_content_up");
                                } else {
                                    KLog.i(TAG_BIZ_DOT + "[EVENT_NEWS_PV] ACTIVE_PV_ACTION_SLIDE_CONTENT_DOWN pvAction:" + pvAction + " channel:" + channel + " pvEvent:" + (pvEvent != null ? pvEvent.toString() : ""));
                                    callbackActivePv(pvAction, channel, pvEvent, "slide_content_down");
                                    eventReporter.eventAction("32", channel, "slide_content_down");
                                }
                            } else {
                                // gnyp and gnyp2 do not report horizontal slides
                                if ("gnyp".equals(MemUtils.getAppId()) || "gnyp2".equals(MemUtils.getAppId())) {
                                    KLog.i(TAG_BIZ_DOT + "[EVENT_NEWS_PV]  ACTIVE_PV_ACTION_SLIDE_CONTENT_RIGHT return pid:" + MemUtils.getAppId());
                                    return;
                                }
                                if (rawScrollX > 0f) {
                                    KLog.i(TAG_BIZ_DOT + "[EVENT_NEWS_PV] ACTIVE_PV_ACTION_SLIDE_CONTENT_RIGHT pvAction:" + pvAction + " channel:" + channel + " pvEvent:" + (pvEvent != null ? pvEvent.toString() : ""));
                                    callbackActivePv(pvAction, channel, pvEvent, "slide_content_right");
                                    eventReporter.eventAction("32", channel, "slide_content_right");
                                } else {
                                    KLog.i(TAG_BIZ_DOT + "[EVENT_NEWS_PV] ACTIVE_PV_ACTION_SLIDE_CONTENT_LEFT pvAction:" + pvAction + " channel:" + channel + " pvEvent:" + (pvEvent != null ? pvEvent.toString() : ""));
                                    callbackActivePv(pvAction, channel, pvEvent, "slide_content_left");
                                    eventReporter.eventAction("32", channel, "slide_content_left");
                                }
                            }
                        }
                    } else {
                        KLog.i(TAG_BIZ_DOT + "[EVENT_NEWS_PV] reportActivePv 1 pvAction:" + pvAction + " channel:" + channel + " pvEvent:" + (pvEvent != null ? pvEvent.toString() : ""));
                        callbackActivePv(pvAction, channel, pvEvent, "");
                        eventReporter.eventAction("32", channel, pvAction);
                    }
                } else {
                    // Plain report: the listener gets an empty slide value, and event 32 carries
                    // pvAction itself, e.g. "click" or "refresh".
                    KLog.i(TAG_BIZ_DOT + "[EVENT_NEWS_PV] reportActivePv 2 pvAction:" + pvAction + " channel:" + channel + " pvEvent:" + (pvEvent != null ? pvEvent.toString() : ""));
                    callbackActivePv(pvAction, channel, pvEvent, "");
                    eventReporter.eventAction("32", channel, pvAction);
                }
            }
        });
    }

    /**
     * Handles a news click. A click implies a show, so a show not yet recorded is sent first:
     * event "0" and/or the listener show callback. Click event "1" follows. There is no early
     * return, so repeat clicks are reported each time.
     */
    public void reportClick(BCNews news, String mChannelCode) {
        ThreadManager.getTrackerExecutor().submit(new Threadable("reportClick") {
            @Override
            public void doFire() {
                // Queued as its own task, so each click also counts as an active page view with
                // action "click".
                reportActivePv("click", mChannelCode, null);
                callbackNewsClick(news.title, news.article_url, news.item_id, news.req_id, mChannelCode);
                // Read before the record is replaced below, so the show checks see the state left
                // by earlier reports.
                BCNewsReport report = getNewsReport(mChannelCode, news.bid, news.item_id);
                // No record, or an empty channel or item id (getNewsReport returns null for
                // those): both the show event and the listener show callback are sent.
                if (report == null) {
                    eventReporter.eventAction("0", news, mChannelCode, 0, 0);
                    callbackGNewsShow(news, news.title, news.article_url, news.item_id, news.req_id, mChannelCode);
                } else {
                    // The two flags are checked separately: is_validreport gates event "0", and
                    // is_g_validreport gates the listener show callback, which also sends event
                    // "34".
                    if (!report.is_validreport) {
                        eventReporter.eventAction("0", news, mChannelCode, 0, 0);
                    }
                    if (!report.is_g_validreport) {
                        callbackGNewsShow(news, news.title, news.article_url, news.item_id, news.req_id, mChannelCode);
                    }
                }
                eventReporter.eventAction("1", news, mChannelCode, 0, 0);
                // A fresh record built with all four boolean arguments true replaces whatever was
                // stored or cached before.
                BCNewsReport newsReport = new BCNewsReport(news.req_id, news.item_id, mChannelCode,
                        news.getBid(), news.getAdId(), news.getAdAppId(), news.getAdAppKey(), true, true, true, true);
                // LitePal's saveOrUpdate updates rows matching the condition or inserts when none
                // match, so repeat clicks update a record instead of adding rows.
                newsReport.saveOrUpdate("channelCode=? and bid=? and item_id=? ", news.channel, news.bid, news.item_id);
                // Replacing the cache entry lets later lookups in this process see the new record
                // without a database read.
                reportHashMap.put(mChannelCode + news.bid + news.item_id, newsReport);
                KLog.i(TAG_BIZ_DOT + "[Show][Click] report,  mChannelCode:" + mChannelCode + " itemId:" + news.item_id + " title: " + news.title);
            }
        });
    }

    /**
     * Ad version of reportClick, keyed by ad id: if no valid ad show is recorded, the listener
     * show callback and event "28" go out before click event "27". Unlike news, the single flag
     * is_validreport gates both show reports.
     */
    public void reportAdClick(BCNews news, String mChannelCode) {
        ThreadManager.getTrackerExecutor().submit(new Threadable("reportAdClick") {
            @Override
            public void doFire() {
                reportActivePv("click", mChannelCode, null);
                callbackAdClick(news.title, news.article_url, news.ad_id, news.req_id, mChannelCode);
                BCNewsReport report = getAdReport(mChannelCode, news.getBid(), news.getAdId());
                if (report == null || !report.is_validreport) {
                    callbackAdShow(news.title, news.article_url, news.ad_id, news.req_id, mChannelCode);
                    eventReporter.eventAction("28", news, mChannelCode, 0, 0);
                }
                eventReporter.eventAction("27", news, mChannelCode, 0, 0);
                // The ad id fills the slot that reportClick fills with item_id, as well as the
                // adid slot.
                BCNewsReport newsReport = new BCNewsReport(news.req_id, news.getAdId(), mChannelCode,
                        news.getBid(), news.getAdId(), news.getAdAppId(), news.getAdAppKey(), true, true, true, true);
                // Matches on the adid column, the one getAdReport and clearDbCache use for ad
                // rows.
                newsReport.saveOrUpdate("channelCode=? and bid=? and adid=? ", news.channel, news.bid, news.getAdId());
                reportHashMap.put(mChannelCode + news.bid + news.ad_id, newsReport);
                KLog.i(TAG_BIZ_DOT + "[Show][Click] report, mChannelCode:" + mChannelCode + " adId:" + news.ad_id + " title: " + news.title);
            }
        });
    }

    /**
     * Sends every duration event through eventAction. Event "8" also passes the stay time to the
     * listener and is logged under TAG_BIZ_DOT; other codes log under TAG_BC_REPORT only.
     */
    public void reportDuration(String event, String title, String articleUrl, String itemId, String reqId, String expIds, String bid, String mChannelCode, long durationTime) {
        ThreadManager.getTrackerExecutor().submit(new Threadable("reportDuration") {
            @Override
            public void doFire() {
                if ("8".equals(event)) {//详情页停留事件
                    callbackDetailStayTime(title, articleUrl, itemId, reqId, mChannelCode, durationTime);
                    KLog.i(TAG_BIZ_DOT + "[Duration] event:" + event + " title: " + title + " url: " + articleUrl + " item_id:" + itemId + " req_id:" + reqId + " exp_ids:" + expIds + " bid:" + bid + " channel:" + mChannelCode + " durationTime:" + durationTime);
                } else {
                    KLog.i(TAG_BC_REPORT + "[Duration] event:" + event + " title: " + title + " url: " + articleUrl + " item_id:" + itemId + " req_id:" + reqId + " exp_ids:" + expIds + " bid:" + bid + " channel:" + mChannelCode + " durationTime:" + durationTime);
                }
                eventReporter.eventAction(event, itemId, reqId, expIds, bid, mChannelCode, durationTime);
            }
        });
    }

    /**
     * Passes unfold, crate and prate to eventWebPageReadRate unchanged, as strings, with no
     * listener call or de-duplication.
     */
    public void reportWebPageReadRate(String event, String itemId, String reqId, String expIds, String bid, String mChannelCode, String unfold, String crate, String prate) {
        ThreadManager.getTrackerExecutor().submit(new Threadable("reportWebPageReadRate") {
            @Override
            public void doFire() {
                eventReporter.eventWebPageReadRate(event, itemId, reqId, expIds, bid, mChannelCode, unfold, crate, prate);
                KLog.i(TAG_BC_REPORT + "[Action] event:" + event + " item_id:" + itemId +
                        " req_id:" + reqId + " exp_id:" + expIds + " bid:" + bid + " channel:" + mChannelCode +
                        " unfold:" + unfold + " crate:" + crate + " prate:" + prate);
            }
        });
    }

    /**
     * Generic action report: forwards the code, ids and duration to eventAction, with no listener
     * call and no record check.
     */
    public void reportAction(String event, String itemId, String reqId, String exp_id, String bid, String mChannelCode, long durationTime) {
        ThreadManager.getTrackerExecutor().submit(new Threadable("reportAction") {
            @Override
            public void doFire() {
                eventReporter.eventAction(event, itemId, reqId, exp_id, bid, mChannelCode, durationTime);
                KLog.i(TAG_BC_REPORT + "[Action] event:" + event + " item_id:" + itemId + " req_id:" + reqId + " exp_id:" + exp_id + " bid:" + bid + " channel:" + mChannelCode + " durationTime:" + durationTime);
            }
        });
    }

    /**
     * Like reportAction but goes to eventDownAction, adding callerId, adid and articleId to the
     * ids.
     */
    public void reportDetailDownAction(String event, String itemId, String reqId, String exp_id, String bid, String mChannelCode, String callerId, String adid, String articleId) {
        ThreadManager.getTrackerExecutor().submit(new Threadable("reportAction") {
            @Override
            public void doFire() {
                eventReporter.eventDownAction(event, itemId, reqId, exp_id, bid, mChannelCode, callerId, adid, articleId);
                KLog.i(TAG_BC_REPORT + "[Action] event:" + event + " item_id:" + itemId + " req_id:" + reqId + " exp_id:" + exp_id + " bid:" + bid + " channel:" + mChannelCode
                        + " callerId:" + callerId + "adid：" + adid + " articleId：" + articleId);
            }
        });
    }

    /**
     * Forwards a dislike with its type and filter word to eventDislike; exp_id is sent but left
     * out of the log.
     */
    public void reportDislike(String type, String itemId, String reqId, String exp_id, String filterWord, String channel) {
        ThreadManager.getTrackerExecutor().submit(new Threadable("reportClick") {
            @Override
            public void doFire() {
                eventReporter.eventDislike(type, itemId, reqId, exp_id, filterWord, channel);
                KLog.i(TAG_BC_REPORT + "[Dislike] type:" + type + " item_id:" + itemId + " req_id:" + reqId + " filter_word:" + filterWord + " channel:" + channel);
            }
        });
    }

    /**
     * Reports a valid ad impression for a channel/bid/ad once a record is not already clicked or
     * valid; otherwise it only logs. Both branches send the listener show callback and event "28"
     * and notify the ad object, then persist and cache the record.
     */
    public void reportAdShowValid(BCNews news, String mChannelCode) {
        ThreadManager.getTrackerExecutor().submit(new Threadable("reportAdShowValid") {
            @Override
            public void doFire() {
                // getAdReport returns null for an empty channel or ad id, which sends this call
                // down the first-sighting branch.
                BCNewsReport report = getAdReport(mChannelCode, news.getBid(), news.getAdId());
                if (report != null && (report.is_click || report.is_validreport)) {
                    KLog.i(TAG_BC_REPORT + "[Show] Valid AD not report,  mChannelCode:" + mChannelCode + " ad_id:" + news.getAdId() + " bid: " +
                            news.getBid() + " has reported as isClick: " + report.is_click + " valid: " + report.is_validreport + " title: " + news.title);
                    return;
                }
                if (report == null) {
                    callbackAdShow(news.title, news.article_url, news.ad_id, news.req_id, mChannelCode);
                    eventReporter.eventAction("28", news, mChannelCode, 0, 0);
                    // The object AdCreator returns for this entry has its onAdShow called here, on
                    // the tracker executor thread.
                    AdCreator.get().createAd(news).onAdShow();
                    BCNewsReport newsReport = new BCNewsReport(news.req_id, news.item_id, mChannelCode,
                            news.getBid(), news.getAdId(), news.getAdAppId(), news.getAdAppKey(), true, true, false, true);
                    newsReport.saveOrUpdate("channelCode=? and bid=? and adid=? ", news.channel, news.bid, news.getAdId());
                    reportHashMap.put(mChannelCode + news.bid + news.ad_id, newsReport);
                    KLog.i(TAG_BIZ_DOT + "[Show] Valid AD report, mChannelCode:" + mChannelCode + " adId:" + news.ad_id + " bid: " + news.getBid() + " title: " + news.title);
                } else {
                    // Existing record that is neither clicked nor valid: after the same reports,
                    // is_validreport is set on the cached object itself and saved, so map and
                    // database agree.
                    callbackAdShow(news.title, news.article_url, news.ad_id, news.req_id, mChannelCode);
                    eventReporter.eventAction("28", news, mChannelCode, 0, 0);
                    AdCreator.get().createAd(news).onAdShow();
                    report.is_validreport = true;
                    report.saveOrUpdate("channelCode=? and bid=? and adid=? ", news.channel, news.bid, news.getAdId());
                    reportHashMap.put(mChannelCode + news.bid + news.ad_id, report);
                    KLog.i(TAG_BIZ_DOT + "[Show] Valid AD report,  mChannelCode:" + mChannelCode + " adId:" + news.ad_id + " bid: " + news.getBid() + " title: " + news.title);
                }
            }
        });
    }

    /**
     * Reports a valid news impression. Once the record is clicked or valid, further calls only
     * log. Event "0" is sent on each path that gets past that check, while the listener show
     * callback is sent at most once per record.
     */
    public void reportShowValid(BCNews news, String mChannelCode) {
        ThreadManager.getTrackerExecutor().submit(new Threadable("reportShowValid") {
            @Override
            public void doFire() {
                BCNewsReport report = getNewsReport(mChannelCode, news.bid, news.item_id);
                if (report != null && (report.is_click || report.is_validreport)) {
                    KLog.i(TAG_BC_REPORT + "[Show] Valid NEWS not report,  mChannelCode:" + mChannelCode + " itemId:" + news.item_id + " has reported as isClick: " +
                            report.is_click + " valid: " + report.is_validreport + " title: " + news.title);
                    return;
                }
                // First sighting: listener show callback and event "0" are both sent, and a new
                // record is stored and cached.
                if (report == null) {
                    callbackGNewsShow(news, news.title, news.article_url, news.item_id, news.req_id, mChannelCode);
                    eventReporter.eventAction("0", news, mChannelCode, 0, 0);
                    BCNewsReport newsReport = new BCNewsReport(news.req_id, news.item_id, mChannelCode,
                            news.getBid(), news.getAdId(), news.getAdAppId(), news.getAdAppKey(), true, true, false, true);
                    newsReport.saveOrUpdate("channelCode=? and bid=? and item_id=? ", news.channel, news.bid, news.item_id);
                    reportHashMap.put(mChannelCode + news.bid + news.item_id, newsReport);
                    KLog.i(TAG_BIZ_DOT + "[Show] Valid NEWS,  mChannelCode:" + mChannelCode + " itemId:" + news.item_id + " title: " + news.title);
                } else {
                    // The listener show may already have gone out, e.g. from reportShowNotValid
                    // with isInit true; the flag stops a second callback, while event "0" is still
                    // sent.
                    if (!report.is_g_validreport) {
                        callbackGNewsShow(news, news.title, news.article_url, news.item_id, news.req_id, mChannelCode);
                        report.is_g_validreport = true;
                    }
                    eventReporter.eventAction("0", news, mChannelCode, 0, 0);
                    report.is_validreport = true;
                    report.saveOrUpdate("channelCode=? and bid=? and item_id=? ", news.channel, news.bid, news.item_id);
                    reportHashMap.put(mChannelCode + news.bid + news.item_id, report);
                    KLog.i(TAG_BIZ_DOT + "[Show] Valid NEWS,  mChannelCode:" + mChannelCode + " itemId:" + news.item_id + " title: " + news.title);
                }
            }
        });
    }

    /**
     * Reports an impression that did not count as valid, as event "7". Nothing is reported once
     * the record is clicked, valid or already marked not-valid. The listener show callback is sent
     * only when isInit is true and has not yet been sent for this record.
     */
    public void reportShowNotValid(BCNews news, String mChannelCode, boolean isInit) {
        ThreadManager.getTrackerExecutor().submit(new Threadable("reportShowNotValid") {
            @Override
            public void doFire() {
                BCNewsReport report = getNewsReport(mChannelCode, news.bid, news.item_id);
                if (report != null && (report.is_click || report.is_validreport || report.is_notvalidreport)) {
                    KLog.i(TAG_BC_REPORT + "[Show] INValid NEWS, mChannelCode:" + mChannelCode + " itemId:" + news.item_id + " not report as isClick: " +
                            report.is_click + " valid: " + report.is_validreport + " title: " + news.title + " init:" + isInit);
                    return;
                }
                if (report == null) {
                    // g_valid tells whether the listener show went out here and is passed as the
                    // last constructor flag.
                    boolean g_valid = false;
                    if (isInit) {
                        callbackGNewsShow(news, news.title, news.article_url, news.item_id, news.req_id, mChannelCode);
                        g_valid = true;
                    }
                    eventReporter.eventAction("7", news, mChannelCode, 0, 0);
                    BCNewsReport newsReport = new BCNewsReport(news.req_id, news.item_id, mChannelCode,
                            news.getBid(), news.getAdId(), news.getAdAppId(), news.getAdAppKey(), false, true, false, g_valid);
                    newsReport.saveOrUpdate("channelCode=? and bid=? and item_id=? ", news.channel, news.bid, news.item_id);
                    reportHashMap.put(mChannelCode + news.bid + news.item_id, newsReport);
                    KLog.i(TAG_BIZ_DOT + "[Show] INValid NEWS, mChannelCode:" + mChannelCode + " itemId:" + news.item_id + " title: " + news.title + " init:" + isInit);
                } else {
                    if (isInit && !report.is_g_validreport) {
                        callbackGNewsShow(news, news.title, news.article_url, news.item_id, news.req_id, mChannelCode);
                        report.is_g_validreport = true;
                    }
                    eventReporter.eventAction("7", news, mChannelCode, 0, 0);
                    // Setting is_notvalidreport makes the check at the top skip any later
                    // not-valid report for this item.
                    report.is_notvalidreport = true;
                    report.saveOrUpdate("channelCode=? and bid=? and item_id=? ", news.channel, news.bid, news.item_id);
                    reportHashMap.put(mChannelCode + news.bid + news.item_id, report);
                    KLog.i(TAG_BIZ_DOT + "[Show] INValid NEWS, mChannelCode:" + mChannelCode + " itemId:" + news.item_id + " title: " + news.title + " init:" + isInit);
                }
            }
        });
    }

    /**
     * Empties the map on the same tracker executor whose tasks read and fill it. Stored rows stay,
     * so later lookups reload them from the database.
     */
    public void clearMemoryCache() {
        ThreadManager.getTrackerExecutor().submit(new Threadable("clearMemoryCache") {
            @Override
            public void doFire() {
                if (null != reportHashMap) reportHashMap.clear();
            }
        });
    }

    /**
     * Deletes the channel's stored report rows that match no entry of listResult by item_id or
     * ad_id. It runs on the calling thread, unlike the report methods, and leaves reportHashMap
     * untouched. A null or empty list deletes nothing; any Throwable, such as a database error, is
     * caught and logged.
     */
    public void clearDbCache(String channelCode, List<BCNews> listResult) {
        try {
            if (null != listResult && listResult.size() > 0) {
                // Loads all stored rows for the channel; each is checked against the whole list,
                // so the work grows with rows times entries.
                List<BCNewsReport> newsList = LitePal.where("channelCode=?", channelCode).find(BCNewsReport.class);
                if (newsList != null && newsList.size() > 0) {
                    for (BCNewsReport newsReport : newsList) {
                        boolean canRemoveFromDb = true;
                        for (BCNews news : listResult) {
                            // A row is kept if any entry has a non-empty item_id equal to its
                            // item_id or a non-empty ad_id equal to its adid. Empty ids never
                            // match, so an entry with neither id keeps nothing.
                            if ((!TextUtils.isEmpty(news.item_id) && news.item_id.equals(newsReport.item_id)) ||
                                    (!TextUtils.isEmpty(news.ad_id) && news.ad_id.equals(newsReport.adid))) {
                                canRemoveFromDb = false;
                                break;
                            }
                        }
                        if (canRemoveFromDb) {
                            // Ad rows (non-empty adid) are deleted by channel, bid and adid, with
                            // a null bid sent as an empty string. News rows are deleted by
                            // channel, item_id and bid. A row with neither id is only logged.
                            if (!TextUtils.isEmpty(newsReport.adid)) {
                                KLog.i("clearDbCache " + newsReport.toString());
                                LitePal.deleteAll("BCNewsReport", "channelCode=? and bid=? and adid=? ", channelCode, TextUtils.isEmpty(newsReport.bid) ? "" : newsReport.bid, TextUtils.isEmpty(newsReport.adid) ? "" : newsReport.adid);
                            } else if (!TextUtils.isEmpty(newsReport.item_id)) {
                                KLog.i("clearDbCache " + newsReport.toString());
                                LitePal.deleteAll("BCNewsReport", "channelCode=? and item_id=? and bid=? ", channelCode, newsReport.item_id, newsReport.bid);
                            } else {
                                KLog.e("clearDbCache error:" + newsReport.toString());
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            KLog.e("clearDbCache channelCode:" + channelCode, throwable);
        }
    }

    /**
     * Looks up the news record, first in reportHashMap and then in the database, and caches a
     * database hit. It returns null for an empty channel or item id, which callers treat like an
     * item never reported, and also when nothing is stored.
     */
    private BCNewsReport getNewsReport(String channelCode, String bid, String itemId) {
        if (TextUtils.isEmpty(channelCode) || TextUtils.isEmpty(itemId)) {
            KLog.e(TAG_BC_REPORT + "getNewsReport param error, channelCode:" + channelCode + " item_id: " + itemId + " bid:" + bid);
            return null;
        }
        BCNewsReport newsReport = reportHashMap.get(channelCode + bid + itemId);
        if (newsReport == null) {
            // findLast returns the last matching row if several exist; a miss is not cached, so
            // the next call queries again.
            newsReport = LitePal.where("channelCode=? and bid=? and item_id=? ", channelCode, bid, itemId).findLast(BCNewsReport.class);
            if (newsReport != null) {
                reportHashMap.put(channelCode + bid + itemId, newsReport);
            }
        }
        return newsReport;
    }

    /**
     * Ad counterpart of getNewsReport, matching the adid column; an empty channel or ad id also
     * yields null.
     */
    private BCNewsReport getAdReport(String channelCode, String bid, String adId) {
        if (TextUtils.isEmpty(channelCode) || TextUtils.isEmpty(adId)) {
            KLog.e(TAG_BC_REPORT + "param error, channelCode:" + channelCode + " adId: " + adId);
            return null;
        }
        BCNewsReport newsReport = reportHashMap.get(channelCode + bid + adId);
        if (newsReport == null) {
            newsReport = LitePal.where("channelCode=? and bid=? and adid=? ", channelCode, bid, adId).findLast(BCNewsReport.class);
            if (newsReport != null) {
                reportHashMap.put(channelCode + bid + adId, newsReport);
            }
        }
        return newsReport;
    }


    //****************************Helper START*******************************************
    private void callbackTabSelected(String channelCode) {
        // Each callback method follows this pattern: queue on the callback executor, call the
        // listener only if one is set, and catch any Throwable so a failing listener cannot break
        // the task. Most also pass UIUtils.getChannel(channelCode) along with the code.
        ThreadManager.getCallbackExecutor().submit(new Threadable("callbackTabSelected") {
            @Override
            public void doFire() {
                try {
                    if (mOnFeedEventListener != null) {
                        mOnFeedEventListener.onTabSelected(channelCode, UIUtils.getChannel(channelCode));
                    }
                } catch (Throwable throwable) {
                    KLog.e("callbackTabSelected", throwable);
                }
            }
        });
    }

    /**
     * Same pattern as callbackTabSelected, calling onTabReselected.
     */
    private void callbackTabReSelected(String channelCode) {
        ThreadManager.getCallbackExecutor().submit(new Threadable("callbackTabSelected") {
            @Override
            public void doFire() {
                try {
                    if (mOnFeedEventListener != null) {
                        mOnFeedEventListener.onTabReselected(channelCode, UIUtils.getChannel(channelCode));
                    }
                } catch (Throwable throwable) {
                    KLog.e("callbackTabSelected", throwable);
                }
            }
        });
    }

    /**
     * Hands the Activity to the listener, so the queued task keeps a reference to it until it
     * runs.
     */
    private void callbackEnterInfoDetailPage(Activity activity, boolean isAd, String itemId, String url) {
        ThreadManager.getCallbackExecutor().submit(new Threadable("callbackEnterInfoDetailPage") {
            @Override
            public void doFire() {
                try {
                    if (mOnFeedEventListener != null) {
                        mOnFeedEventListener.onEnterInfoDetailPage(activity, isAd, itemId, url);
                    }
                } catch (Throwable throwable) {
                    KLog.e("callbackEnterInfoDetailPage", throwable);
                }
            }
        });
    }

    private void callbackQuitInfoDetailPage(boolean isAd, String itemId, String url) {
        ThreadManager.getCallbackExecutor().submit(new Threadable("callbackQuitInfoDetailPage") {
            @Override
            public void doFire() {
                try {
                    if (mOnFeedEventListener != null) {
                        mOnFeedEventListener.onQuitInfoDetailPage(isAd, itemId, url);
                    }
                } catch (Throwable throwable) {
                    KLog.e("callbackQuitInfoDetailPage", throwable);
                }
            }
        });
    }

    /**
     * Forwards the new and old scroll offsets unchanged; its only caller is onScrollChanged.
     */
    private void callbackScrollChanged(boolean isAd, String itemId, String url, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        ThreadManager.getCallbackExecutor().submit(new Threadable("callbackScrollChanged") {
            @Override
            public void doFire() {
                try {
                    if (mOnFeedEventListener != null) {
                        mOnFeedEventListener.onScrollChanged(isAd, itemId, url, scrollX, scrollY, oldScrollX, oldScrollY);
                    }
                } catch (Throwable throwable) {
                    KLog.e("callbackScrollChanged", throwable);
                }
            }
        });
    }

    /**
     * Called from reportClick before the stored record is consulted, so the listener hears about
     * every click, repeats included.
     */
    private void callbackNewsClick(String title, String articleUrl, String itemId, String reqId, String channel) {
        ThreadManager.getCallbackExecutor().submit(new Threadable("callbackNewsClick") {
            @Override
            public void doFire() {
                try {
                    if (mOnFeedEventListener != null) {
                        mOnFeedEventListener.onNewsClick(title, articleUrl, itemId, reqId, channel, UIUtils.getChannel(channel));
                    }
                } catch (Throwable throwable) {
                    KLog.e("callbackNewsClick", throwable);
                }
            }
        });
    }

    /**
     * Sends event "34" before the listener check, so the event goes out on every listener show
     * callback, even with no listener set. It runs on the callback executor, not the tracker
     * executor.
     */
    private void callbackGNewsShow(BCNews bcNews, String title, String articleUrl, String itemId, String reqId, String channel) {
        ThreadManager.getCallbackExecutor().submit(new Threadable("callbackGNewsShow") {
            @Override
            public void doFire() {
                try {
                    eventReporter.eventAction("34", bcNews, channel, 0, 0);
                    if (mOnFeedEventListener != null) {
                        mOnFeedEventListener.onNewsShow(title, articleUrl, itemId, reqId, channel, UIUtils.getChannel(channel));
                    }
                } catch (Throwable throwable) {
                    KLog.e("callbackItemClick", throwable);
                }
            }
        });
    }

    /**
     * Each caller here passes the ad id as itemId.
     */
    private void callbackAdShow(String title, String articleUrl, String itemId, String reqId, String channel) {
        ThreadManager.getCallbackExecutor().submit(new Threadable("callbackAdShow") {
            @Override
            public void doFire() {
                try {
                    if (mOnFeedEventListener != null) {
                        mOnFeedEventListener.onAdShow(title, articleUrl, itemId, reqId, channel, UIUtils.getChannel(channel));
                    }
                } catch (Throwable throwable) {
                    KLog.e("callbackAdShow", throwable);
                }
            }
        });
    }

    /**
     * Like callbackAdShow, receives the ad id as itemId.
     */
    private void callbackAdClick(String title, String articleUrl, String itemId, String reqId, String channel) {
        ThreadManager.getCallbackExecutor().submit(new Threadable("callbackAdClick") {
            @Override
            public void doFire() {
                try {
                    if (mOnFeedEventListener != null) {
                        mOnFeedEventListener.onAdClick(title, articleUrl, itemId, reqId, channel, UIUtils.getChannel(channel));
                    }
                } catch (Throwable throwable) {
                    KLog.e("callbackAdClick", throwable);
                }
            }
        });
    }

    /**
     * Queued for every refresh, including unknown triggers, before the refresh event code is sent.
     */
    private void callbackRefresh(String channelCode, String trigger, int totalNum, int adNum) {
        ThreadManager.getCallbackExecutor().submit(new Threadable("callbackRefresh") {
            @Override
            public void doFire() {
                try {
                    if (mOnFeedEventListener != null) {
                        mOnFeedEventListener.onRefresh(channelCode, UIUtils.getChannel(channelCode), trigger, totalNum, adNum);
                    }
                } catch (Throwable throwable) {
                    KLog.e("callbackRefresh", throwable);
                }
            }
        });
    }

    /**
     * slide is slide_content_up, down, left or right for a classified gesture, and an empty string
     * otherwise.
     */
    private void callbackActivePv(String pvAction, String channel, PvEvent pvEvent, String slide) {
        ThreadManager.getCallbackExecutor().submit(new Threadable("callbackActivePv") {
            @Override
            public void doFire() {
                try {
                    if (mOnFeedEventListener != null) {
                        mOnFeedEventListener.onActivePv(pvAction, channel, UIUtils.getChannel(channel), pvEvent, slide);
                    }
                } catch (Throwable throwable) {
                    KLog.e("callbackActivePv", throwable);
                }
            }
        });
    }

    /**
     * Reached only from reportDuration for event "8".
     */
    private void callbackDetailStayTime(String title, String articleUrl, String itemId, String reqId, String channel, long durationTime) {
        ThreadManager.getCallbackExecutor().submit(new Threadable("callbackDetailStayTime") {
            @Override
            public void doFire() {
                try {
                    if (mOnFeedEventListener != null) {
                        mOnFeedEventListener.onDetailStayTime(title, articleUrl, itemId, reqId, channel, UIUtils.getChannel(channel), durationTime);
                    }
                } catch (Throwable throwable) {
                    KLog.e("callbackDetailStayTime", throwable);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener, and null turns off all listener calls. Tasks already queued
     * use whatever listener is set when they run.
     */
    public void setFeedEventListener(OnFeedEventListener onFeedEventListener) {
        mOnFeedEventListener = onFeedEventListener;
    }
    //****************************Helper END*******************************************
}
