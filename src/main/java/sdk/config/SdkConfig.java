/*
 * Groups compile-time constants and holds no state or methods. FeatureSwitches holds default
 * values plus a default search engine list, and PreferenceKeys holds string keys.
 */
package sdk.config;

public class SdkConfig {

    /**
     * Every field is a static final primitive or String. Java inlines such constants into callers
     * at compile time, so changing a value needs those callers recompiled to take effect.
     */
    public static final class FeatureSwitches {

        public static final int firstIntDefault = 1;
        public static final int secondIntDefault = 1;
        public static final int thirdIntDefault = 5;
        public static final int fourthIntDefault = 1;

        public static final boolean firstFlagDefault = true;
        public static final boolean secondFlagDefault = true;
        public static final boolean thirdFlagDefault = true;
        public static final boolean fourthFlagDefault = true;

        public static final boolean fifthFlagDefault = false;
        public static final boolean sixthFlagDefault = false;
        public static final boolean seventhFlagDefault = true;

        public static final String numberPairDefault = "3&9";
        public static final boolean eighthFlagDefault = true;

        /**
         * A JSON array of objects with title and url fields, with quotes escaped for the Java
         * literal. Each url holds a %1$s slot that String.format fills with its first argument.
         */
        public static final String searchEngineList = "[{\"title\":\"搜狗\",\"url\":\"https://wap.sogou.com/web/sl?keyword=%1$s&pid=sogou-sbds-YOUR_PARTNER_ID\"},{\"title\":\"百度\",\"url\":\"http://baidu.com/s?wd=%1$s\"},{\"title\":\"谷歌\",\"url\":\"http://google.com.hk/#newwindow=1&q=%1$s&safe=strict\"}]";

        public static final boolean ninthFlagDefault = true;
        public static final boolean tenthFlagDefault = true;
        public static final boolean eleventhFlagDefault = true;

        public static final boolean twelfthFlagDefault = false;
    }


    /**
     * Plain key strings: if one is renamed, a value saved under the old string is no longer found
     * through the new one.
     */
    public static final class PreferenceKeys {
        public static final String qiliaoCommentInterval = "qiliao_comment_interval";
        public static final String defaultBrowserTipCount = "default_browser_tip_count";
        public static final String defaultBrowserTipShowTime = "default_browser_tip_show_time";

        /**
         * Like the three keys above it, this one has no comment of its own; its value is the
         * snake_case form of the field name.
         */
        public static final String updateDialogShowCount = "update_dialog_show_count";

        //旗聊的开关
        public static final String isQiliaoEnable = "is_qiliao_enable";
        //详情页是否开启静默播放视频
        public static final String isSilencePlayVideo = "is_silence_play_video";
        //笑话的H5链接
        public static final String jokeH5 = "joke_h5";
        //笑话列表广告开关
        public static final String jokeListAdSwitch = "joke_list_ad_switch";
        //笑话列表广告位置
        public static final String jokeAdPosition = "joke_ad_position";

        //搜索引擎管理的显示开关
        public static final String isShowSearchEngineSwitch = "is_show_search_engine_switch";
        //搜索引擎列表
        public static final String searchEngineListKey = "search_engine_list";
        //详情页评论区的广告开关
        public static final String jokeDetailsCommentAd = "joke_details_comment_ad";
        //详情页头部广告开关
        public static final String jokeDetailsHeaderAd = "joke_details_header_ad";
        //插屏广告位开关
        public static final String interactionAd = "interaction_ad";
        //搜狗热点API地址
        public static final String sogouHotwordsApi = "sogou_hotwords_api";
        //趣影广告开关
        public static final String quYingAd = "qu_ying_ad";
        //广告按钮开关
        public static final String adBtnSwitch = "ad_btn_switch";
        //开屏广告开关
        public static final String splashAd = "splash_ad";

    }


}
