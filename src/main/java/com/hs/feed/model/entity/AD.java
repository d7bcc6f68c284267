/*
 * Wraps one feed item (BCNews) as a native ad. The constructor turns its fields, images, download
 * info and tracking events into a parameter object, wraps that in a loader AdInfo held in mAdInfo
 * and in AdInfoCache, and the getters read it back with fallbacks when it is null.
 * registerViewForInteraction binds views so that recorded touch coordinates reach onAdClicked
 * after a 2000 ms debounce shared by both click listeners. onAdRequest forwards at most once per
 * bid and ad id, checked against a LitePal table. The static reportEvent picks the tracking URLs
 * stored for an event, fills click or install macros, and sends each by HTTP GET with one retry.
 */
package com.hs.feed.model.entity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import android.support.annotation.NonNull;

import com.zalnenor.activities.details.cache.AdInfoCache;
import com.zalnenor.ad.AdEvent;
import app.common.log.Logger;
import com.zalnenor.loader.AdInfo;
import com.zalnenor.loader.CloverApi;
import com.zalnenor.loader.listener.AdDownloadListener;
import com.zalnenor.loader.listener.NativeAdInteractionListener;
import com.bc.loader.opensdk.BCImage;
import com.zalnenor.loader.opensdk.BCNativeAdInfo;
import com.zalnenor.utils.HttpUtil;
import com.zalnenor.utils.MacroReplaceUtils;
import com.zalnenor.utils.ResponseInfo;
import com.zalnenor.wrapper.EventResponse;
import com.github.library.KLog;
import com.hs.feed.utils.BCNewsReportHelper;
import com.hs.feed.utils.Builder;
import com.lanvenor.feed.common.basic.ThreadManager;
import com.hs.feed.utils.Threadable;
import com.hs.feed.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

/**
 * Implements BCNativeAdInfo by delegation: every interface getter reads mAdInfo, so an instance
 * whose initialisation threw still answers with empty text, 0, null images or action type 1
 * instead of failing.
 */
public class AD implements BCNativeAdInfo {

    public static final String TAG = "AD";

    /**
     * Compared with each track event's plat field in initAd to choose which platform macro
     * replacement runs on its notify URL; the match is exact and case-sensitive, and any other
     * value gets no platform replacement.
     */
    public static final String PLAT_MIAOZHEN_TYPE = "MIAOZHEN";

    public static final String PLAT_ADMASTER_TYPE = "ADMASTER";

    // 普通图
    public static final int IMAGE_TYPE_NORMAL = 1;
    // 应用图标
    public static final int IMAGE_TYPE_APP_ICON = 2;
    // 按钮图标
    public static final int IMAGE_TYPE_BTN_ICON = 3;

    /**
     * 浏览类广告
     */
    public static final int AD_TYPE_BROWSE = 2;

    /**
     * 下载类广告
     */
    public static final int AD_TYPE_DOWNLOAD = 3;

    /**
     * initAd's type switch has no case for this value, so it sets no action type for such an ad; a
     * non-empty dpLink still marks the ad as deep link afterwards.
     */
    public static final int AD_TYPE_VIDEO = 7;

    /**
     * Whether initAd treats an ad as deep link depends on bcNews.dpLink being non-empty, not on
     * this type value, which has no case in the type switch.
     */
    public static final int AD_TYPE_DEEPLINK = 8;

    /**
     * Mapped to action type 3 in initAd, with no button URL or download data set for it.
     */
    public static final int AD_TYPE_MINIPROGRAM = 9;

    /**
     * 广点通
     */
    public static final int URL_TYPE_GDT = 1;
    /**
     * 亿亮
     */
    public static final int URL_TYPE_YL_GDT = 2;

    /**
     * 宏替换
     */
    public static final String URL_EVENT_ETYPE = "__EVENTTYPE__";

    /**
     * 所有事件
     */
    public static final String URL_EVENT_TYPE_ALL = "0";

    /**
     * 展示
     */
    public static final String URL_EVENT_TYPE_SHOW = "1";

    /**
     * 点击
     */
    public static final String URL_EVENT_TYPE_CLICK = "2";

    /**
     * 开始下载
     */
    public static final String URL_EVENT_TYPE_START_DOWNLOAD = "3";

    /**
     * 下载完成
     */
    public static final String URL_EVENT_TYPE_DOWNLOADED = "4";

    /**
     * 安装完成
     */
    public static final String URL_EVENT_TYPE_INSTALLED = "5";

    /**
     * 激活
     */
    public static final String URL_EVENT_TYPE_ACTIVE = "6";

    /**
     * 开始安装
     */
    public static final String URL_EVENT_TYPE_START_INSTALL = "8";

    /**
     * 打开deeplink成功
     */
    public static final String URL_EVENT_TYPE_OPEN_DEEPLINK = "9";

    /**
     * 打开第三方 App 成功
     */
    public static final String URL_EVENT_TYPE_OPEN_APK = "10";

    /**
     * 关闭
     */
    public static final String URL_EVENT_TYPE_CLOSE = "11";

    /**
     * 落地页详情
     */
    public static final String URL_EVENT_TYPE_SHOW_DETAIL = "12";

    /**
     * Webview下载链接
     */
    public static final String URL_EVENT_TYPE_WEBVIEW_DOWNLOAD = "13";

    /**
     * Webview打开多个页面
     */
    public static final String URL_EVENT_TYPE_START_NEW_PAGE = "14";

    /**
     * Webview页面停留达到多少时间
     */
    public static final String URL_EVENT_TYPE_WEBVIEW_STAY_ENOUGH = "15";

    /**
     * 第三方应用安装成功
     */
    public static final String URL_EVENT_TYPE_INSTALLED_2 = "16";

    /**
     * 微信小程序拉起成功
     */
    public static final String URL_EVENT_TYPE_LAUNCH_MINIPROGRAM = "17";

    /**
     * Webview打开两个页面以上的类型
     */
    public static final String URL_EVENT_TYPE_START_NEW_PAGE_DEEPLINK = "18";

    /**
     * 信息流广告定向上报URL请求
     */
    public static final String URL_EVENT_REQUEST_FEED_FLOW = "50";

    /**
     * 开始下载
     */
    public static final String EXTRA_EVENT_START_DOWNLOAD_URLS = "start_download_urls";

    /**
     * 展示
     */
    public static final String EXTRA_EVENT_VIEW_SUCCESS = "show_urls";

    /**
     * 点击
     */
    public static final String EXTRA_EVENT_VIEW_CLICK = "click_urls";

    /**
     * 下载完成
     */
    public static final String EXTRA_EVENT_DOWNLOADED_URLS = "downloaded_urls";

    /**
     * Extra key holding log_extra's URL type as an Integer; initAd stores it before the type
     * switch because parseDownloadObject reads it back to decide whether to set a download app
     * URL.
     */
    public static final String EXTRA_URL_TYPE = "url_type";

    /**
     * 开始安装
     */
    public static final String EXTRA_EVENT_START_INSTALLED_URLS = "start_installed_urls";

    /**
     * 安装完成
     */
    public static final String EXTRA_EVENT_INSTALLED_URLS = "installed_urls";

    /**
     * 第三方应用安装成功
     */
    public static final String EXTRA_EVENT_INSTALLED_URLS_2 = "installed_urls_2";

    /**
     * 第三方应用打开多个页面
     */
    public static final String EXTRA_EVENT_START_NEW_PAGE = "start_new_page";

    /**
     * 第三方应用打开两个页面以上的类型
     */
    public static final String EXTRA_EVENT_START_NEW_PAGE_DEEPLINK = "start_new_page_deeplink";

    /**
     * 微信小程序拉起成功
     */
    public static final String EXTRA_EVENT_LAUNCH_MINIPROGRAM_URLS = "launch_mini_program";

    /**
     * 激活
     */
    public static final String EXTRA_EVENT_ACTIVE_URLS = "active_urls";

    public static final String EXTRA_APP_DOWNLOAD_ID = "app_download_id";

    /**
     * 打开第三方 App 成功
     */
    public static final String EXTRA_EVENT_OPEN_URLS = "open_urls";

    /**
     * Holds the browse or download URL that initAd or parseDownloadObject also passes to
     * setBtnUrl, so both always carry the same value.
     */
    public static final String EXTRA_AD_SCAN_URL = "ad_scan_url";

    /**
     * 关闭
     */
    public static final String EXTRA_EVENT_CLOSE_URLS = "close_urls";

    /**
     * Set only by parseDownloadObject, and only when the download info carries a non-empty URL.
     */
    public static final String EXTRA_AD_DOWN_URL = "ad_down_url";

    /**
     * 落地页详情
     */
    public static final String EXTRA_EVENT_DETAIL_URLS = "detail_urls";

    /**
     * 打开deeplink成功
     */
    public static final String EXTRA_EVENT_DEEPLINK_URLS = "deeplink_urls";

    /**
     * Webview下载链接
     */
    public static final String EXTRA_EVENT_WEBVIEW_DOWNLOAD = "webview_download";

    /**
     * Webview页面停留达到多少时间
     */
    public static final String EXTRA_EVENT_WEBVIEW_STAY_ENOUGH = "webview_stay_enough";

    /**
     * Its value matches the key replaceClickUrls reads for the __WIDTH__ macro; when the
     * parameters lack it, the width is sent as -999.
     */
    public static final String EXTRA_REQUEST_AD_WIDTH = "request_width";

    /**
     * Its value matches the key replaceClickUrls reads for the __HEIGHT__ macro; when the
     * parameters lack it, the height is sent as -999.
     */
    public static final String EXTRA_REQUEST_AD_HEIGHT = "request_height";

    /**
     * 信息流广告定向上报URL请求
     */
    public static final String EXTRA_EVENT_REQUEST_FEED_FLOW = "reqeust_feed_flow_urls";

    /**
     * Last press and release coordinates, in the touched view's own pixels, written by
     * mOnTouchListener and read by both click listeners; they stay 0 until the first touch and
     * otherwise keep the previous gesture's values.
     */
    public int mDownX;
    public int mDownY;
    public int mUpX;
    public int mUpY;
    public int DP_40 = 0;

    /**
     * Package name of the container's context, captured at registration; an empty string when the
     * context is null, and null if registration never ran.
     */
    public String mPkgName;

    /**
     * Receives onAdClicked or onAdCreativeClick only after this class has run its own click
     * reporting; when null, only the internal click path runs.
     */
    public NativeAdInteractionListener mNativeAdInteractionListener;

    /**
     * Source item, assigned as the first step of initAd so it is present even when later
     * initialisation throws; onAdClicked reads it for click reporting.
     */
    public BCNews bcNews;

    /**
     * Loader ad built at the end of initAd; stays null if anything in initAd throws first, which
     * every getter and callback checks for.
     */
    public com.zalnenor.loader.AdInfo mAdInfo;

    public final float MIN_SHOW_AREA = 0.5f; //曝光展现的最小面积阈值

    public final long MIN_CLICK_TIME = 2000;  //有效点击的时间阈值
    /**
     * Time of the last accepted click, shared by mClickListener and mCreativeClickListener, so a
     * click on either view suppresses clicks on both for MIN_CLICK_TIME.
     */
    public long mLastClickTime;

    public Handler mHandler = new Handler(Looper.getMainLooper());

    public final long MIN_SHOW_TIME = 1000;  //有效曝光时间
    public long mShowTime = 0;
    public long mFocusedTime = 0;

    public boolean mIsTrackShowTime = false;

    /**
     * Set true by registerViewForInteraction; nothing in this class resets it.
     */
    public boolean hasRegister = false;

    /**
     * Any Throwable from initAd is logged and swallowed, so construction never fails from it; the
     * elapsed milliseconds are logged either way.
     */
    public AD(BCNews bcNews) {
        long time = System.currentTimeMillis();
        try {
            initAd(bcNews);
        } catch (Throwable tr) {
            KLog.e("AD create error ", tr);
        }
        long cost = System.currentTimeMillis() - time;
        KLog.i("create ad cost time: " + cost);
    }


    @Override
    public String getTitle() {
        if (mAdInfo != null) {
            return mAdInfo.getTitle();
        }
        return "";
    }

    @Override
    public String getDescription() {
        if (mAdInfo != null) {
            return mAdInfo.getDesc();
        }
        return "";
    }

    @Override
    public int getContentType() {
        if (mAdInfo != null) {
            return mAdInfo.getContentType();
        }
        return 0;
    }

    @Override
    public String getBtnText() {
        if (mAdInfo != null) {
            return mAdInfo.getBtnText();
        }
        return "";
    }

    /**
     * Falls back to 1, the value initAd assigns to browse ads, when there is no loader ad.
     */
    @Override
    public int getActionType() {
        if (mAdInfo != null) {
            return mAdInfo.getActionType();
        }
        return 1;
    }

    /**
     * Returns the first image tagged type 1, the tag initAd gives to IMAGE_TYPE_APP_ICON entries;
     * null entries are skipped, and null is returned when there is no loader ad, no images, or no
     * such image.
     */
    @Override
    public BCImage getIcon() {
        if (mAdInfo != null) {
            List<com.zalnenor.loader.AdInfo.Image> images = mAdInfo.getImages();
            if (images != null && !images.isEmpty()) {
                for (com.zalnenor.loader.AdInfo.Image image : images) {
                    // 类型 1：应用图标
                    if (image != null && image.getType() == 1) {
                        return new BCImage(image.getWidth(), image.getHeight(), image.getType(), image.getUrl(), image.getMd5());
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns the first image tagged 0 or -1; initAd tags IMAGE_TYPE_NORMAL entries as 0, so with
     * several normal covers only the earliest in cover_image_list order comes back.
     */
    @Override
    public BCImage getImage() {
        if (mAdInfo != null) {
            List<com.zalnenor.loader.AdInfo.Image> images = mAdInfo.getImages();
            if (images != null && !images.isEmpty()) {
                for (com.zalnenor.loader.AdInfo.Image image : images) {
                    // 类型 0：普通图，-1：未设置类型
                    if (image != null && (image.getType() == 0 || image.getType() == -1)) {
                        return new BCImage(image.getWidth(), image.getHeight(), image.getType(), image.getUrl(), image.getMd5());
                    }
                }
            }
        }

        return null;
    }

    /**
     * Collects every image tagged 0 or -1 in list order. It returns null when the loader ad or its
     * image list is missing or empty, but an empty list when images exist and none match, so
     * callers must handle both.
     */
    @Override
    public List<BCImage> getImageList() {
        if (mAdInfo != null) {
            List<com.zalnenor.loader.AdInfo.Image> images = mAdInfo.getImages();
            if (images != null && !images.isEmpty()) {
                List<BCImage> imageList = new ArrayList<>();
                for (com.zalnenor.loader.AdInfo.Image image : images) {
                    if (image != null && (image.getType() == 0 || image.getType() == -1)) {
                        BCImage bcImage = new BCImage(image.getWidth(), image.getHeight(), image.getType(), image.getUrl(), image.getMd5());
                        imageList.add(bcImage);
                    }
                }

                return imageList;
            }
        }

        return null;
    }

    @Override
    public void setDownloadListener(AdDownloadListener listener) {
        // The listener is dropped without notice when there is no loader ad.
        if (mAdInfo != null) {
            mAdInfo.setDownloadListener(listener);
        }
    }

    /**
     * Attaches the touch recorder and a click listener to each non-null view; the two views differ
     * only in which listener callback they reach. Calling it again re-attaches listeners and
     * replaces the stored listener.
     */
    @Override
    public void registerViewForInteraction(@NonNull ViewGroup container,
                                           View clickView,
                                           View creativeView,
                                           NativeAdInteractionListener listener) {
        hasRegister = true;
        registerClickView(clickView);
        registerCreativeClickView(creativeView);
        mNativeAdInteractionListener = listener;
        // The container is annotated non-null but checked anyway; when it is null, mPkgName keeps
        // its previous value.
        if (container != null) {
            mPkgName = container.getContext() != null ? container.getContext().getPackageName() : "";
        }
    }

    @Override
    public boolean isShowAdSponsor() {
        if (mAdInfo != null) {
            return mAdInfo.isShowAdSponsor();
        }
        return false;
    }

    /**
     * Runs in a fixed order: SDK init, base parameters, URL type extra, type-specific action, deep
     * link, texts, images, tracking URLs, then wrapping and caching. The deep link flag must be
     * set before the tracking loop, because that loop reads isDeepLink() to decide whether
     * download and install URLs are generated. A null log_extra makes this throw, leaving mAdInfo
     * null.
     */
    private void initAd(BCNews bcNews) {
        this.bcNews = bcNews;
        initClover(bcNews);
        com.zalnenor.ad.AdInfo adParams = new com.zalnenor.ad.AdInfo();
        // A fresh UUID per instance; reportEvent logs it to tell ad instances apart.
        adParams.generateUUID();
        adParams.setAdsenseUniId(this.bcNews.ad_id);
        adParams.setCanCache(true);
        // Stored before the type switch because parseDownloadObject, called from it, reads this
        // extra back.
        adParams.setExtra(EXTRA_URL_TYPE, this.bcNews.log_extra.getUrl_type());
        int urlType = this.bcNews.log_extra.getUrl_type();
        // Only browse, download and mini program types get an action type here; any other ad_type
        // value passes through with no action type set by this switch.
        switch (bcNews.ad_type) {
            case AD_TYPE_BROWSE:
                adParams.setActionType(1);
                String adScanUrl = bcNews.article_url;
                // For URL type 2 the article URL goes through a click-URL macro replacement before
                // it is used as both the scan URL and the button URL.
                if (urlType == URL_TYPE_YL_GDT) {
                    adScanUrl = MacroReplaceUtils.yiLiangClickUrlReplace(adScanUrl);
                }
                adParams.setExtra(EXTRA_AD_SCAN_URL, adScanUrl);
                adParams.setBtnUrl(adScanUrl);
                break;
            case AD_TYPE_DOWNLOAD:
                adParams.setActionType(2);
                parseDownloadObject(adParams, bcNews);
                break;
            case AD_TYPE_MINIPROGRAM:
                adParams.setActionType(3);
                break;
        }
        // Independent of ad_type: any non-empty dpLink marks the ad as deep link, which also
        // widens the tracking URL expansion below.
        if (!TextUtils.isEmpty(bcNews.dpLink)) {
            adParams.setDeepLinkUrl(bcNews.dpLink);
            adParams.setDeepLink(true);
        }
        adParams.setBtnText(bcNews.ad_btntxt);
        adParams.setTitle(bcNews.title);
        adParams.setDesc(bcNews.n_abstract);
        // 添加一组
        List<ImageEntity> addImageList = bcNews.cover_image_list;
        // Each cover entry becomes one image whatever its type; the type switch only adds icon
        // URLs, the normal image size and the type tag. Example: covers [normal A, app icon B,
        // normal C] give images tagged 0, 1, 0, imgUrls [A, C], app icon B, and the image size of
        // C, because each normal entry overwrites the size.
        if (addImageList != null && addImageList.size() > 0) {
            List<String> imgUrlList = new ArrayList<>();
            for (ImageEntity imageEntity : bcNews.cover_image_list) {
                com.zalnenor.ad.AdInfo.Image image = new com.zalnenor.ad.AdInfo.Image(imageEntity.getUrl(), imageEntity.getWidth(), imageEntity.getHeight());
                if (!TextUtils.isEmpty(imageEntity.getMd5())) {
                    image.setMd5(imageEntity.getMd5());
                }
                // Entries whose type matches none of the three constants are still added below,
                // but get no type tag from this switch.
                switch (imageEntity.type) {
                    case IMAGE_TYPE_BTN_ICON:
                        adParams.setBtnIconUrl(imageEntity.url);
                        image.setType(2);
                        break;
                    case IMAGE_TYPE_APP_ICON:
                        adParams.setAppIconUrl(imageEntity.url);
                        image.setType(1);
                        break;
                    case IMAGE_TYPE_NORMAL:
                        // 添加单图片
                        imgUrlList.add(imageEntity.url);
                        adParams.setImgSize(imageEntity.getWidth(), imageEntity.getHeight());
                        image.setType(0);
                        break;

                }
                adParams.addImage(image);
            }
            // Exactly one normal image goes to setImgUrl; zero or several go to setImgUrls, so an
            // item with only icons passes an empty list.
            if (imgUrlList.size() == 1) {
                adParams.setImgUrl(imgUrlList.get(0));
            } else {
                adParams.setImgUrls(imgUrlList);
            }
        }

        adParams.setAdName("bc_ad");
        // 添加监测链接
        // 所有事件的合并
        List<BCNews.TrackEventBean> trackEventBeanList = bcNews.track_event;
        // URLs are grouped into one list per event. When track_event is null or empty no event
        // extras are set, so reportEvent finds nothing stored for any event of this ad.
        if (trackEventBeanList != null && trackEventBeanList.size() > 0) {
            List<String> show_urls = new ArrayList<>();
            List<String> click_urls = new ArrayList<>();
            List<String> start_download_urls = new ArrayList<>();
            List<String> downloaded_urls = new ArrayList<>();
            List<String> installed_urls = new ArrayList<>();
            List<String> active_urls = new ArrayList<>();
            List<String> start_installed_urls = new ArrayList<>();
            List<String> deeplink_urls = new ArrayList<>();
            List<String> open_urls = new ArrayList<>();
            List<String> close_urls = new ArrayList<>();
            List<String> detail_urls = new ArrayList<>();
            List<String> webview_download = new ArrayList<>();
            List<String> start_new_page = new ArrayList<>();
            List<String> webview_stay_enough = new ArrayList<>();
            List<String> installed_urls_2 = new ArrayList<>();
            List<String> launch_mini_program = new ArrayList<>();
            List<String> start_new_page_deeplink = new ArrayList<>();
            List<String> reqeust_feed_flow_urls = new ArrayList<>();

            // Each bean's URL is first rewritten by platform macros, then by the URL-type-2
            // replacement using the bean's own url_type rather than log_extra's, and only then
            // routed by event type; unknown event types are dropped.
            for (BCNews.TrackEventBean trackEventBean : bcNews.track_event) {
                String eventType = trackEventBean.event_type;
                int urls_type = trackEventBean.url_type;
                String notify_url = trackEventBean.notify_url;
                String plat = trackEventBean.plat;
                if (PLAT_ADMASTER_TYPE.equals(plat)) {
                    notify_url = MacroReplaceUtils.adMasterMacroReplace(UIUtils.getContext(), notify_url);
                } else if (PLAT_MIAOZHEN_TYPE.equals(plat)){
                    notify_url = MacroReplaceUtils.miaoZhenMacroReplace(UIUtils.getContext(), notify_url);
                }

                if (urls_type == URL_TYPE_YL_GDT) {
                    notify_url = MacroReplaceUtils.yiLiangReplace(notify_url);
                }
                // Event type "0" is a template: one URL fans out to the lists by substituting
                // __EVENTTYPE__ with each event code. Example: "t?e=__EVENTTYPE__" becomes "t?e=1"
                // in show_urls and "t?e=2" in click_urls. Empty template URLs are skipped here;
                // the single-event branches add URLs as they are, and requestTrackUrls skips empty
                // ones later.
                if (URL_EVENT_TYPE_ALL.equals(eventType)) {
                    // 所有的
                    if (TextUtils.isEmpty(notify_url)) {
                        continue;
                    }
                    show_urls.add(notify_url.replace(URL_EVENT_ETYPE, URL_EVENT_TYPE_SHOW));
                    click_urls.add(notify_url.replace(URL_EVENT_ETYPE, URL_EVENT_TYPE_CLICK));
                    // App lifecycle and deep link lists are filled from templates only for deep
                    // link or download ads; for other ads these lists receive nothing from
                    // templates.
                    if (adParams.isDeepLink() || AD_TYPE_DOWNLOAD == bcNews.ad_type) {
                        start_download_urls.add(notify_url.replace(URL_EVENT_ETYPE, URL_EVENT_TYPE_START_DOWNLOAD));
                        downloaded_urls.add(notify_url.replace(URL_EVENT_ETYPE, URL_EVENT_TYPE_DOWNLOADED));
                        installed_urls.add(notify_url.replace(URL_EVENT_ETYPE, URL_EVENT_TYPE_INSTALLED));
                        active_urls.add(notify_url.replace(URL_EVENT_ETYPE, URL_EVENT_TYPE_ACTIVE));
                        start_installed_urls.add(notify_url.replace(URL_EVENT_ETYPE, URL_EVENT_TYPE_START_INSTALL));
                        deeplink_urls.add(notify_url.replace(URL_EVENT_ETYPE, URL_EVENT_TYPE_OPEN_DEEPLINK));
                        open_urls.add(notify_url.replace(URL_EVENT_ETYPE, URL_EVENT_TYPE_OPEN_APK));
                        installed_urls_2.add(notify_url.replace(URL_EVENT_ETYPE, URL_EVENT_TYPE_INSTALLED_2));
                    }
                    close_urls.add(notify_url.replace(URL_EVENT_ETYPE, URL_EVENT_TYPE_CLOSE));
                    detail_urls.add(notify_url.replace(URL_EVENT_ETYPE, URL_EVENT_TYPE_SHOW_DETAIL));
                    webview_download.add(notify_url.replace(URL_EVENT_ETYPE, URL_EVENT_TYPE_WEBVIEW_DOWNLOAD));
                    start_new_page.add(notify_url.replace(URL_EVENT_ETYPE, URL_EVENT_TYPE_START_NEW_PAGE));
                    webview_stay_enough.add(notify_url.replace(URL_EVENT_ETYPE, URL_EVENT_TYPE_WEBVIEW_STAY_ENOUGH));
                    launch_mini_program.add(notify_url.replace(URL_EVENT_ETYPE, URL_EVENT_TYPE_LAUNCH_MINIPROGRAM));
                    start_new_page_deeplink.add(notify_url.replace(URL_EVENT_ETYPE, URL_EVENT_TYPE_START_NEW_PAGE_DEEPLINK));
                    reqeust_feed_flow_urls.add(notify_url.replace(URL_EVENT_ETYPE, URL_EVENT_REQUEST_FEED_FLOW));
                } else {
                    // 展示
                    if (URL_EVENT_TYPE_SHOW.equals(eventType)) {
                        show_urls.add(notify_url);
                    } else if (URL_EVENT_TYPE_CLICK.equals(eventType)) {
                        click_urls.add(notify_url);
                    } else if (URL_EVENT_TYPE_START_DOWNLOAD.equals(eventType)) {
                        start_download_urls.add(notify_url);
                    } else if (URL_EVENT_TYPE_DOWNLOADED.equals(eventType)) {
                        downloaded_urls.add(notify_url);
                    } else if (URL_EVENT_TYPE_INSTALLED.equals(eventType)) {
                        installed_urls.add(notify_url);
                    } else if (URL_EVENT_TYPE_ACTIVE.equals(eventType)) {
                        active_urls.add(notify_url);
                    } else if (URL_EVENT_TYPE_START_INSTALL.equals(eventType)) {
                        start_installed_urls.add(notify_url);
                    } else if (URL_EVENT_TYPE_OPEN_DEEPLINK.equals(eventType)) {
                        deeplink_urls.add(notify_url);
                    } else if (URL_EVENT_TYPE_OPEN_APK.equals(eventType)) {
                        open_urls.add(notify_url);
                    } else if (URL_EVENT_TYPE_CLOSE.equals(eventType)) {
                        close_urls.add(notify_url);
                    } else if (URL_EVENT_TYPE_SHOW_DETAIL.equals(eventType)) {
                        detail_urls.add(notify_url);
                    } else if (URL_EVENT_TYPE_WEBVIEW_DOWNLOAD.equals(eventType)) {
                        webview_download.add(notify_url);
                    } else if (URL_EVENT_TYPE_START_NEW_PAGE.equals(eventType)) {
                        start_new_page.add(notify_url);
                    } else if (URL_EVENT_TYPE_WEBVIEW_STAY_ENOUGH.equals(eventType)) {
                        webview_stay_enough.add(notify_url);
                    } else if (URL_EVENT_TYPE_INSTALLED_2.equals(eventType)) {
                        installed_urls_2.add(notify_url);
                    } else if (URL_EVENT_TYPE_LAUNCH_MINIPROGRAM.equals(eventType)) {
                        launch_mini_program.add(notify_url);
                    } else if (URL_EVENT_TYPE_START_NEW_PAGE_DEEPLINK.equals(eventType)) {
                        start_new_page_deeplink.add(notify_url);
                    } else if (URL_EVENT_REQUEST_FEED_FLOW.equals(eventType)) {
                        reqeust_feed_flow_urls.add(notify_url);
                    }
                }
            }
            // Every list is stored, even empty ones; reportEvent treats an empty list the same as
            // a missing one.
            adParams.setExtra(EXTRA_EVENT_VIEW_SUCCESS, show_urls);
            adParams.setExtra(EXTRA_EVENT_VIEW_CLICK, click_urls);

            adParams.setExtra(EXTRA_EVENT_START_DOWNLOAD_URLS, start_download_urls);
            adParams.setExtra(EXTRA_EVENT_DOWNLOADED_URLS, downloaded_urls);

            adParams.setExtra(EXTRA_EVENT_START_INSTALLED_URLS, start_installed_urls);
            adParams.setExtra(EXTRA_EVENT_INSTALLED_URLS, installed_urls);

            adParams.setExtra(EXTRA_EVENT_OPEN_URLS, open_urls);
            adParams.setExtra(EXTRA_EVENT_CLOSE_URLS, close_urls);

            adParams.setExtra(EXTRA_EVENT_ACTIVE_URLS, active_urls);
            adParams.setExtra(EXTRA_EVENT_DEEPLINK_URLS, deeplink_urls);

            adParams.setExtra(EXTRA_EVENT_DETAIL_URLS, detail_urls);
            adParams.setExtra(EXTRA_EVENT_WEBVIEW_DOWNLOAD, webview_download);

            adParams.setExtra(EXTRA_EVENT_START_NEW_PAGE, start_new_page);
            adParams.setExtra(EXTRA_EVENT_WEBVIEW_STAY_ENOUGH, webview_stay_enough);
            adParams.setExtra(EXTRA_EVENT_INSTALLED_URLS_2, installed_urls_2);
            adParams.setExtra(EXTRA_EVENT_LAUNCH_MINIPROGRAM_URLS, launch_mini_program);
            adParams.setExtra(EXTRA_EVENT_START_NEW_PAGE_DEEPLINK, start_new_page_deeplink);
            adParams.setExtra(EXTRA_EVENT_REQUEST_FEED_FLOW, reqeust_feed_flow_urls);
        }

        // mAdInfo is assigned only here, after every parameter is built, so a failure anywhere
        // above leaves it null rather than half-filled.
        AdInfo loaderAdMode = new AdInfo(CloverApi.getInstance());
        loaderAdMode.mParams = adParams.getmAdParams();
        mAdInfo = loaderAdMode;
        AdInfoCache.getInstance().saveLoaderAdInfo(loaderAdMode);
    }

    /**
     * Maps null and empty strings to "" so LitePal queries and report rows never receive null
     * arguments.
     */
    private String getNotEmpty(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return content;
    }

    /**
     * 解析下载信息到广告参数
     */
    private void parseDownloadObject(com.zalnenor.ad.AdInfo adParams, BCNews bcNews) {
        // Does nothing unless download info exists and has a non-empty URL, so a download ad
        // without it keeps only the action type 2 set by initAd.
        if (bcNews.log_extra.getDownload_info() != null) {
            String adDownloadUrl = bcNews.log_extra.getDownload_info().getUrl();
            if (!TextUtils.isEmpty(adDownloadUrl)) {
                // For URL type 2 the download URL is replaced by the macro-replaced article URL,
                // and that value is then used for the scan, button and download URLs alike.
                if (bcNews.log_extra.getUrl_type() == URL_TYPE_YL_GDT) {
                    adDownloadUrl = MacroReplaceUtils.yiLiangClickUrlReplace(bcNews.article_url);
                }
                adParams.setExtra(EXTRA_AD_SCAN_URL, adDownloadUrl);
                adParams.setBtnUrl(adDownloadUrl);
                adParams.setActionType(2);
                adParams.setExtra(EXTRA_AD_DOWN_URL, adDownloadUrl);
                // initAd stored url_type as an Integer; the direct download app URL is set only
                // for URL types other than 1 and 2, so those two types get no setDownAppUrl.
                Object url_type = adParams.getExtra(EXTRA_URL_TYPE);
                if (url_type != null && url_type instanceof Integer) {
                    int urlTypeValue = (Integer) url_type;
                    if (urlTypeValue != URL_TYPE_GDT && urlTypeValue != URL_TYPE_YL_GDT) {
                        adParams.setDownAppUrl(adDownloadUrl);
                        Logger.info(TAG, "parseDownloadObject url_type = " + url_type);
                    }
                }
                // 添加appmd5
                String appMd5 = bcNews.log_extra.getDownload_info().getMd5();
                if (!TextUtils.isEmpty(appMd5)) {
                    adParams.setAppMd5(appMd5);
                }
                // The remaining download options are copied one to one from the download info
                // without checks.
                adParams.setSilentO(bcNews.log_extra.getDownload_info().isOpen_silence());
                adParams.setSilentI(bcNews.log_extra.getDownload_info().isInstall_silence());
                adParams.setOpenAppDetailPage(bcNews.log_extra.getDownload_info().isApp_detail_page_open());
                adParams.setAppDetailPageAutoDownload(bcNews.log_extra.getDownload_info().isApp_detail_page_download());
                adParams.setDownPkgName(bcNews.log_extra.getDownload_info().getPackage_name());
                adParams.setDownAppSize(bcNews.log_extra.getDownload_info().getSize());
                adParams.setDownAppDetailUrl(bcNews.log_extra.getDownload_info().getApp_detail_url());
                adParams.setAutoDownloadDelayTime(bcNews.log_extra.getDownload_info().getAuto_download_delay_time());
                adParams.setPullInstallerMinTime(bcNews.log_extra.getDownload_info().getPull_installer_minimum_time());
                adParams.setShowGuideDuration(bcNews.log_extra.getDownload_info().getShow_guide_duration());
                adParams.setShowDownloadProgress(bcNews.log_extra.getDownload_info().isShow_download_progress());
                adParams.setPullInstallerNoPage(bcNews.log_extra.getDownload_info().isPull_installer_no_page());
                adParams.setShowFakeInstaller(bcNews.log_extra.getDownload_info().isShow_fake_installer());
            }
        }
    }

    /**
     * 初始化 Clover SDK
     */
    private void initClover(BCNews bcNews) {
        // Initialises the loader SDK singleton with the application context and the item's app id
        // and key. Any failure, including a null log_extra, is logged and initAd continues, so
        // that same null then throws at the URL type read.
        try {
            CloverApi.getInstance().init(UIUtils.getContext(),
                    bcNews.log_extra.getAdAppId(),
                    bcNews.log_extra.getAdAppKey(),
                    Builder.isTestMode());
        } catch (Throwable tr) {
            KLog.e("initClover", tr);
        }

    }

    /**
     * Accepted clicks report through onAdClicked with no activity, the view size and the recorded
     * coordinates, and only then notify the interaction listener.
     */
    public View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            long curTime = System.currentTimeMillis();
            // The absolute difference is used, so a clock that moved backwards also counts as too
            // soon. Example: after a click accepted at 10000 ms, one at 11500 ms differs by 1500
            // and is dropped, while one at 12000 ms is accepted.
            if (Math.abs(curTime - mLastClickTime) < MIN_CLICK_TIME) {
                Logger.info(TAG, "click too fast");
                return;
            }
            KLog.i("mClickListener onclick");
            mLastClickTime = curTime;
            onAdClicked(null, view.getWidth(), view.getHeight(), mDownX, mDownY, mUpX, mUpY);
            if (mNativeAdInteractionListener != null) {
                mNativeAdInteractionListener.onAdClicked(view, AD.this);
            }
        }
    };

    /**
     * Same debounce and reporting as mClickListener, sharing mLastClickTime, but notifies
     * onAdCreativeClick instead.
     */
    public View.OnClickListener mCreativeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long curTime = System.currentTimeMillis();
            if (Math.abs(curTime - mLastClickTime) < MIN_CLICK_TIME) {
                Logger.info(TAG, "click too fast");
                return;
            }
            KLog.i("mCreativeClickListener onclick");
            mLastClickTime = curTime;
            onAdClicked(null, v.getWidth(), v.getHeight(), mDownX, mDownY, mUpX, mUpY);
            if (mNativeAdInteractionListener != null) {
                mNativeAdInteractionListener.onAdCreativeClick(v, AD.this);
            }
        }
    };

    /**
     * The touch listener is set along with the click listener so coordinates are recorded before
     * the click fires; a null view is skipped.
     */
    private void registerClickView(View adView) {
        if (adView != null) {
            adView.setOnTouchListener(mOnTouchListener);
            adView.setOnClickListener(mClickListener);
        }
    }

    private void registerCreativeClickView(View creativeView) {
        if (creativeView != null) {
            creativeView.setOnTouchListener(mOnTouchListener);
            creativeView.setOnClickListener(mCreativeClickListener);
        }
    }

    /**
     * Returning false leaves the event unconsumed, so the view's own handling still runs and
     * delivers the click after ACTION_UP has stored the release point. Coordinates are relative to
     * the view and truncated to int; move and cancel events are ignored.
     */
    public View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mDownX = (int) event.getX();
                mDownY = (int) event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mUpX = (int) event.getX();
                mUpY = (int) event.getY();
            }
            return false;
        }
    };

    /**
     * 广告点击
     *
     * @param activity 当前页面，可为null
     * @param width    被点击view的宽度
     * @param height   被点击view的高度
     * @param downX    按压时点击的X坐标
     * @param downY    按压时点击的Y坐标
     * @param upX      松开时点击的X坐标
     * @param upY      松开时点击的Y坐标
     */
    public void onAdClicked(final Activity activity, final int width, final int height, final int downX, final int downY, final int upX, final int upY) {
        // The click report runs first and outside the try, so an exception from it propagates and
        // skips the loader click; only loader failures are caught.
        BCNewsReportHelper.getInstance().reportAdClick(this.bcNews, this.bcNews.channel);
        try {
            if (mAdInfo != null) {
                mAdInfo.onAdClicked(activity, width, height, downX, downY, upX, upY);
            }
        } catch (Throwable tr) {
            KLog.e("onAdClicked", tr);
        }
    }

    /**
     * 广告请求上报
     *
     * SDK 执行了广告请求
     */
    public void onAdRequest(BCNews bcNews) {
        // The work runs on the tracker executor, so this returns at once; the parameter shadows
        // the field and is the item used for the dedupe key.
        ThreadManager.getTrackerExecutor().submit(new Threadable("onAdRequest") {
            @Override
            public void doFire() {
                if (mAdInfo != null) {
                    try {
                        // A stored row for this bid and ad id means the request was already
                        // reported, possibly in an earlier run since the table is persisted, so
                        // the call returns without reporting again.
                        BCNewsReport report = LitePal.where("bid=? and adid=? ", getNotEmpty(bcNews.bid), getNotEmpty(bcNews.ad_id))
                                .findLast(BCNewsReport.class);
                        if (report != null) {
                            Logger.info(TAG, "onAdRequest has report " + bcNews.title + " adId：" + bcNews.ad_id + " bid:：" + bcNews.bid);
                            return;
                        }
                        Logger.info(TAG, "onAdRequest request " + bcNews.title + " adId：" + bcNews.ad_id + " bid:：" + bcNews.bid);
                        // The loader is notified before the row is written; if the write throws,
                        // the request is reported but no row exists, so a later call reports it
                        // again.
                        mAdInfo.onAdRequest();
                        // saveOrUpdate uses the same bid and ad id condition as the lookup, so a
                        // matching row is updated rather than duplicated; empty values are stored
                        // as "".
                        new BCNewsReport(getNotEmpty(bcNews.req_id),
                                getNotEmpty(bcNews.item_id),
                                "",
                                getNotEmpty(bcNews.getBid()),
                                getNotEmpty(bcNews.getAdId()),
                                getNotEmpty(bcNews.getAdAppId()),
                                getNotEmpty(bcNews.getAdAppKey()),
                                false,
                                false,
                                false,
                                true)
                                .saveOrUpdate("bid=? and adid=? ", getNotEmpty(bcNews.bid), getNotEmpty(bcNews.ad_id));
                    } catch (Throwable tr) {
                        KLog.e("onAdRequest", tr);
                    }
                }
            }
        });
    }

    /**
     * 广告展现逻辑
     */
    public void onAdShow() {
        // Unlike onAdRequest, no duplicate check is made here: every call is forwarded to the
        // loader ad, and failures are only logged.
        try {
            if (mAdInfo != null) {
                Logger.info(TAG, "onAdShow  title:" + bcNews.title);
                mAdInfo.onAdShow();
            }
        } catch (Throwable tr) {
            KLog.e("onAdShow", tr);
        }
    }

    /**
     * Both expiry getters return 0 for every ad.
     */
    @Override
    public int getExpireTime() {
        return 0;
    }

    @Override
    public long getExpireUnixTime() {
        return 0;
    }

    /**
     * 替换点击监测链接中的坐标和尺寸宏
     */
    public static List<String> replaceClickUrls(com.zalnenor.ad.AdInfo adParams, List<String> baseUrls) {
        // -999 marks a coordinate or size absent from the loader parameters. Values that are
        // present must be Integers, since the casts unbox them.
        int downX = -999;
        int downY = -999;
        int upX = -999;
        int upY = -999;
        int w = -999;
        int h = -999;
        Map<String, Object> params = adParams.getAdAllParams();
        if (params != null) {
            if (params.containsKey("downX")) {
                downX = (int) params.get("downX");
            }
            if (params.containsKey("downY")) {
                downY = (int) params.get("downY");
            }
            if (params.containsKey("upX")) {
                upX = (int) params.get("upX");
            }
            if (params.containsKey("upY")) {
                upY = (int) params.get("upY");
            }
            if (params.containsKey("request_width")) {
                w = (int) params.get("request_width");
            }
            if (params.containsKey("request_height")) {
                h = (int) params.get("request_height");
            }
        }
        List<String> baseUrls_Temp = new ArrayList<>();
        // Both macro styles are replaced in each URL, and entries must be non-null. Example: with
        // downX 120 and no width, "c?x=%%DOWNX%%&w=__WIDTH__" becomes "c?x=120&w=-999".
        for (String urls : baseUrls) {
            String str = urls.replace("%%DOWNX%%", String.valueOf(downX))
                    .replace("%%DOWNY%%", String.valueOf(downY))
                    .replace("%%UPX%%", String.valueOf(upX))
                    .replace("%%UPY%%", String.valueOf(upY))
                    .replace("__DOWN_X__", String.valueOf(downX))
                    .replace("__DOWN_Y__", String.valueOf(downY))
                    .replace("__UP_X__", String.valueOf(upX))
                    .replace("__UP_Y__", String.valueOf(upY))
                    .replace("__WIDTH__", String.valueOf(w))
                    .replace("__HEIGHT__", String.valueOf(h));
            baseUrls_Temp.add(str);
        }
        return baseUrls_Temp;
    }

    /**
     * Looks up the URL list that initAd stored under the event's extra key, adjusts it for click
     * and install events, and sends it on the calling thread. Returns null for events without a
     * case, and for a missing or empty list.
     */
    public static EventResponse reportEvent(int adEvent, com.zalnenor.ad.AdInfo adParams) {
        List<String> urls = null;
        switch (adEvent) {
            case AdEvent.EVENT_VIEW_SUCCESS: // 展示
                urls = (List<String>) adParams.getExtra(EXTRA_EVENT_VIEW_SUCCESS);
                break;
            case AdEvent.EVENT_CLICK: // 点击
                List<String> tempClickUrls = (List<String>) adParams.getExtra(EXTRA_EVENT_VIEW_CLICK);
                // Coordinates are substituted anew on every click report, from the loader
                // parameters at that moment; the stored list keeps its macros.
                urls = tempClickUrls == null ? null : replaceClickUrls(adParams, tempClickUrls);
                break;
            case AdEvent.EVENT_APP_START_DOWNLOAD: // 开始下载
                urls = (List<String>) adParams.getExtra(EXTRA_EVENT_START_DOWNLOAD_URLS);
                break;
            case AdEvent.EVENT_APP_DOWNLOAD_COMPLETE: // 下载完成
                urls = (List<String>) adParams.getExtra(EXTRA_EVENT_DOWNLOADED_URLS);
                break;
            case AdEvent.EVENT_APP_START_INSTALL: // 开始安装
                urls = (List<String>) adParams.getExtra(EXTRA_EVENT_START_INSTALLED_URLS);
                break;
            case AdEvent.EVENT_APP_INSTALL: // 安装完成
                urls = (List<String>) adParams.getExtra(EXTRA_EVENT_INSTALLED_URLS);
                // __INSTALL_PKGNAME__ is replaced with the download package name; when that name
                // is empty the list is sent unchanged, macros included. Empty entries are dropped
                // only when the replacement runs.
                String downloadPkgName = adParams.getDownPkgName();
                if (!TextUtils.isEmpty(downloadPkgName) && urls != null) {
                    List<String> tempInstalledUrls = new ArrayList<>();
                    for (String url : urls) {
                        if (!TextUtils.isEmpty(url)) {
                            tempInstalledUrls.add(url.replace("__INSTALL_PKGNAME__", downloadPkgName));
                        }
                    }
                    urls = tempInstalledUrls;
                }
                break;
            case AdEvent.EVENT_APP_ACTIVE: // 激活
                urls = (List<String>) adParams.getExtra(EXTRA_EVENT_ACTIVE_URLS);
                break;
            case AdEvent.EVENT_APP_OPEN: // 打开第三方 App
                urls = (List<String>) adParams.getExtra(EXTRA_EVENT_OPEN_URLS);
                break;
            case AdEvent.EVENT_APP_DEEPLINK_OPEN_SUCCESS: // 打开deeplink
                urls = (List<String>) adParams.getExtra(EXTRA_EVENT_DEEPLINK_URLS);
                break;
            case AdEvent.EVENT_START_NEW_PAGE_DEEPLINK:
                urls = (List<String>) adParams.getExtra(EXTRA_EVENT_START_NEW_PAGE_DEEPLINK);
                break;
            case AdEvent.EVENT_OPEN_DETAIL: // 落地页详情
                urls = (List<String>) adParams.getExtra(EXTRA_EVENT_DETAIL_URLS);
                break;
            case AdEvent.EVENT_WEBVIEW_DOWNLOAD: // Webview下载链接
                urls = (List<String>) adParams.getExtra(EXTRA_EVENT_WEBVIEW_DOWNLOAD);
                break;
            case AdEvent.EVENT_START_NEW_PAGE_SUCCESS: // Webview打开多个页面
                urls = (List<String>) adParams.getExtra(EXTRA_EVENT_START_NEW_PAGE);
                break;
            case AdEvent.EVENT_WEBVIEW_STAY_ENOUGH: // Webview页面停留时间
                urls = (List<String>) adParams.getExtra(EXTRA_EVENT_WEBVIEW_STAY_ENOUGH);
                break;
            case AdEvent.EVENT_APP_INSTALL_2: // 第三方应用安装成功
                urls = (List<String>) adParams.getExtra(EXTRA_EVENT_INSTALLED_URLS_2);
                break;
            case AdEvent.EVENT_LAUNCH_MINIPROGRAM: // 微信小程序拉起成功
                urls = (List<String>) adParams.getExtra(EXTRA_EVENT_LAUNCH_MINIPROGRAM_URLS);
                break;
            case AdEvent.EVENT_REQUEST_FEED_FLOW: // 信息流广告定向上报
                urls = (List<String>) adParams.getExtra(EXTRA_EVENT_REQUEST_FEED_FLOW);
                break;
            case AdEvent.EVENT_CLOSE: // 关闭
                urls = (List<String>) adParams.getExtra(EXTRA_EVENT_CLOSE_URLS);
                break;
        }
        if (urls == null || urls.size() == 0) {
            Logger.info(TAG, "ignore event type " + AdEvent.getAdEventDesc(adEvent));
            return null;
        }
        // The success log follows regardless of individual request outcomes; the returned response
        // carries each URL's own result.
        EventResponse eventResponse = requestTrackUrls(urls, adEvent);
        Logger.info(TAG, "adInfo " + adParams.getUUID() + " report event " + AdEvent.getAdEventDesc(adEvent) + " report succeed ");
        return eventResponse;
    }

    /**
     * Sends each non-empty URL in order and retries it once if the first attempt did not connect,
     * keeping only the second attempt's response. Example: three URLs where the second fails twice
     * cause four GETs and three responses in the builder.
     */
    public static EventResponse requestTrackUrls(List<String> urls, int adEvent) {
        if (urls == null) {
            return null;
        }
        EventResponse.Builder builder = new EventResponse.Builder();
        for (String url : urls) {
            if (TextUtils.isEmpty(url))
                continue;
            EventResponse response = requestTrackUrl(url, adEvent);
            if (!response.isConnect()) {
                response = requestTrackUrl(url, adEvent);
            }
            builder.add(response);
        }
        return builder.build();
    }

    /**
     * Never throws an Exception: success sets connect true; a non-success response records its
     * message and code; an exception records code "-1", message "no net" and the exception text as
     * body, with connect left false.
     */
    public static EventResponse requestTrackUrl(String url, int adEvent) {
        EventResponse.Builder builder = new EventResponse.Builder(url);
        builder.connect(false);
        try {
            ResponseInfo responseInfo = HttpUtil.get(UIUtils.getContext(), url);
            if (responseInfo.isSuccessful()) {
                Logger.info(TAG, " event report requestTrackUrl succeed adEvent is " + AdEvent.getAdEventDesc(adEvent) + " trackUrl: " + url);
                builder.connect(true);
            } else {
                Logger.info(TAG, "Event report requestTrackUrl failed adEvent is " + AdEvent.getAdEventDesc(adEvent) + " trackUrl: " + url);
                builder.msg(responseInfo.getMsg())
                        .code(String.valueOf(responseInfo.code()));
            }
        } catch (Exception e) {
            Logger.e(TAG, "report event failed " + e.toString());
            builder.code("-1").msg("no net").body(e.toString());
            e.printStackTrace();
        }
        return builder.build();
    }

    /**
     * True once registerViewForInteraction has run on this instance.
     */
    public boolean hasRegister() {
        return hasRegister;
    }
}
