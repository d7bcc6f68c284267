/*
 * Data holder for one feed item or ad, with fields named like JSON keys and nested beans for
 * tracking events, log extras and download info. The getters return an empty string in place of a
 * null id or a missing app credential read from log_extra.
 */
package com.hs.feed.model.entity;

import java.util.List;

public class BCNews {

    public String bid;
    public int ad_type;
    public String ad_id;
    public String exp_ids;
    public long publish_time;

    /**
     * Default of 15 minutes in milliseconds: 1000 * 60 * 15 = 900000. It applies unless the field
     * is overwritten.
     */
    public long refresh_interval  =  1000 * 60 * 15;
    /**
     * The default of 20 stays unless the field is overwritten.
     */
    public int show_rate = 20;

    public long cover_mode;
    public String req_id;
    public String item_id;
    /**
     * Unlike most fields here, this one also has a getter and setter.
     */
    public long halfShow;

    public long getHalfShow() {
        return halfShow;
    }

    public void setHalfShow(long halfShow) {
        this.halfShow = halfShow;
    }

    public String n_abstract;
    public String title;
    public String ad_btntxt;
    public String source;
    public LogExtraBean log_extra;
    public String article_url;
    public String channel;
    public String dpLink;

    public boolean has_video;

    public int video_duration;
    public String publisher;
    public long t;
    /**
     * plat : tracking
     * url_type : 1
     * notify_url :
     * event_type : playOver
     */

    public List<TrackEventBean> track_event;
    public List<ImageEntity> cover_image_list;
    public List<String> filter_words;

    /**
     * Starts false for every new item.
     */
    public boolean is_click = false;

    public String getBid() {
        // Returns "" when bid is null, so callers can concatenate or compare it without a null
        // check.
        return (bid == null ? "" : bid);
    }


    /**
     * Returns "" if log_extra is null or its adAppId is null; otherwise it returns log_extra's
     * adAppId.
     */
    public String getAdAppId() {
        String adappid = "";
        if (log_extra != null) {
            if (log_extra.getAdAppId() != null) {
                adappid = log_extra.getAdAppId();
            }
        }
        return adappid;
    }

    /**
     * Same two-level null check as getAdAppId, applied to adAppKey.
     */
    public String getAdAppKey() {
        String appkey = "";
        if (log_extra != null) {
            if (log_extra.getAdAppKey() != null) {
                appkey = log_extra.getAdAppKey();
            }
        }
        return appkey;
    }

    public String getAdId() {
        // Returns "" when ad_id is null.
        return (ad_id == null ? "" : ad_id);
    }



    /**
     * One tracking entry; the sample above shows plat tracking, url_type 1 and event_type
     * playOver.
     */
    public static class TrackEventBean {
        public String plat;
        public int url_type;
        public String notify_url;
        public String event_type;

    }

    /**
     * Nested object behind log_extra, holding the ad app credentials, a url_type and optional
     * download metadata.
     */
    public static class LogExtraBean {

        public String adAppId;
        public String adAppKey;
        public int url_type;
        public DownloadInfoBean download_info;

        public String getAdAppId() {
            return adAppId;
        }

        public String getAdAppKey() {
            return adAppKey;
        }

        public int getUrl_type() {
            return url_type;
        }

        public DownloadInfoBean getDownload_info() {
            return download_info;
        }

        /**
         * Download metadata for an app ad: package URL, md5, size, version, package name, and
         * flags and timings for detail pages and installer behaviour.
         */
        public static class DownloadInfoBean {
            public String url;
            public String md5;
            public int size;
            public boolean app_detail_page_download;
            public boolean app_detail_page_open;
            public String app_detail_url;
            public String app_version;
            public int auto_download_delay_time;
            public boolean install_silence;
            public boolean open_silence;
            public String package_name;
            public int pull_installer_minimum_time;
            public boolean pull_installer_no_page;
            public boolean show_download_progress;
            public boolean show_fake_installer;
            public int show_guide_duration;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getMd5() {
                return md5;
            }

            public void setMd5(String md5) {
                this.md5 = md5;
            }

            public int getSize() {
                return size;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public String getApp_detail_url() {
                return app_detail_url;
            }

            public int getAuto_download_delay_time() {
                return auto_download_delay_time;
            }

            public String getPackage_name() {
                return package_name;
            }

            public int getPull_installer_minimum_time() {
                return pull_installer_minimum_time;
            }

            public int getShow_guide_duration() {
                return show_guide_duration;
            }

            public boolean isApp_detail_page_download() {
                return app_detail_page_download;
            }

            public boolean isApp_detail_page_open() {
                return app_detail_page_open;
            }

            public boolean isInstall_silence() {
                return install_silence;
            }

            public boolean isOpen_silence() {
                return open_silence;
            }

            public boolean isPull_installer_no_page() {
                return pull_installer_no_page;
            }

            public boolean isShow_download_progress() {
                return show_download_progress;
            }

            public boolean isShow_fake_installer() {
                return show_fake_installer;
            }
        }


    }

    public String getExp_ids() {
        return exp_ids;
    }

    /**
     * Returns 0 when cover_image_list is null and its size otherwise; three cover images give 3.
     */
    public int getGallary_image_count() {
        return cover_image_list == null ? 0 : cover_image_list.size();
    }
}
