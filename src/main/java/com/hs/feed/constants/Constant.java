/*
 * Holds preference keys, analytics action names, paging and protocol numbers, and the feed-refresh
 * trigger names with helpers that classify them. triiger2Code turns a trigger into a numeric
 * string code, and isUserTriggerPull, isAutoTiggerPull and isLoadMore group triggers by what
 * started them. Each helper calls equals on the constant, so a null argument is treated like any
 * unknown string instead of throwing.
 */
package com.hs.feed.constants;

public class Constant {
    public static final String KEY_NEWS_APP_ID = "news_app_id";
    public static final String KEY_NEWS_APP_KEY = "news_app_key";
    public static final String KEY_SHOW_RATE = "show_rate";
    public static final String KEY_REFRESH_INTERVAL = "refresh_interval";
        public static final String CITY = "city";

    //action
    public static final String ACTIVE_PV_FEED_TAB_CLICK = "feed_tab_click";
    /**
     * Action values such as select_chanel are spelled exactly as shown, so code matching them
     * should use these constants rather than retyped literals.
     */
    public static final String ACTIVE_PV_ACTION_SLIDE_TAB = "slide_tab";
    public static final String ACTIVE_PV_ACTION_SELECT_CHANNEL ="select_chanel";
    public static final String ACTIVE_PV_ACTION_CLICK_CHANNEL ="click_channel";
    public static final String ACTIVE_PV_ACTION_DRAG_CHANNEL = "drag_channel";
    public static final String ACTIVE_PV_ACTION_EDIT_CHANNEL = "click_edit_channel";
    public static final String ACTIVE_PV_ACTION_COMPLET_CHANNEL ="click_complete_channel";
    public static final String ACTIVE_PV_ACTION_ADD_CHANNEL ="add_channel";
    public static final String ACTIVE_PV_ACTION_DEL_CHANNEL = "del_channel";
    public static final String ACTIVE_PV_ACTION_IN_CHANNEL ="in_channel";
    public static final String ACTIVE_PV_ACTION_SELECT_CUR_CHANNEL ="select_cur_chanel";
    public static final String ACTIVE_PV_ACTION_CLICK ="click";
    public static final String ACTIVE_PV_ACTION_RETRY_ASDE ="retry_asde";
    public static final String ACTIVE_PV_ACTION_RETRY_ASNE ="retry_asne";
    public static final String ACTIVE_PV_ACTION_REFRESH ="refresh";
    public static final String ACTIVE_PV_ACTION_CLICK_DISLIKE ="click_dislike";
    public static final String ACTIVE_PV_ACTION_SLIDE_CONTENT ="slide_content";
    public static final String ACTIVE_PV_ACTION_SLIDE_CONTENT_UP = "slide_content_up";
    public static final String ACTIVE_PV_ACTION_SLIDE_CONTENT_DOWN = "slide_content_down";
    public static final String ACTIVE_PV_ACTION_SLIDE_CONTENT_LEFT = "slide_content_left";
    public static final String ACTIVE_PV_ACTION_SLIDE_CONTENT_RIGHT = "slide_content_right";

    public static final int COMMENT_PAGE_SIZE = 20;



    public static final String DATA_UNSELECTED = "dataUnselected";
    public static final String DATA_CURRENT = "datacurrent";
    public static final String DATA_SELECTED = "dataSelected";

    public final static String mediaId ="YOUR_MEDIA_ID";
    public final static String channel = "gnbs";
    public final static String aseKey = "YOUR_AES_KEY";
    public final static String signKey = "YOUR_SIGN_KEY";


    public final static int DV = 6;
    public final static  int PVER = 3;



    // triggers
    public static final String TRIGGER_INIT = "init";
    /**
     * Trigger names record what started a feed load; triiger2Code and the three predicates below
     * are what interpret them here.
     */
    public static final String TRIGGER_LOAD_MORE = "load_more";
    public static final String TRIGGER_PULL = "pull";
    public static final String TRIGGER_CLICK_REFRESH_BTN = "click_refresh_btn";
    public static final String TRIGGER_CLICK_CUR_CHANNEL = "click_cur_chanel";
    public static final String TRIGGER_CLICK_REFRESH_ITEM = "click_refresh_item";
    public static final String TRIGGER_CLICK_RETRY_ASDE = "click_retry_data";
    public static final String TRIGGER_CLICK_RETRY_ASNE = "click_retry_net";
    public static final String TRIGGER_CLICK_CHANNEL = "click_chanel";
    public static final String TRIGGER_RESUME = "resume";
    public static final String TRIGGER_SILENT = "silent";

    /**
     * Each known trigger maps to its own code, e.g. resume gives 24 and load_more gives 10; pull
     * gives 9, the same as the fallback, so an unknown or null trigger cannot be told apart from a
     * pull.
     */
    public static String triiger2Code(String triiger){
        if(TRIGGER_PULL.equals(triiger)){
            return "9";
        }else if(TRIGGER_LOAD_MORE.equals(triiger)){
            return "10";
        }else if(TRIGGER_INIT.equals(triiger)){
            return "19";
        }else if(TRIGGER_CLICK_CUR_CHANNEL.equals(triiger)){
            return "20";
        }else if(TRIGGER_CLICK_REFRESH_BTN.equals(triiger)){
            return "11";
        }else if(TRIGGER_CLICK_REFRESH_ITEM.equals(triiger)){
            return "21";
        }else if(TRIGGER_CLICK_RETRY_ASDE.equals(triiger)){
            return "22";
        }else if(TRIGGER_CLICK_RETRY_ASNE.equals(triiger)){
            return "26";
        }else if(TRIGGER_CLICK_CHANNEL.equals(triiger)){
            return "23";
        }else if(TRIGGER_RESUME.equals(triiger)){
            return "24";
        }else if(TRIGGER_SILENT.equals(triiger)){
            return "25";
        }
        // Fallback for any string not matched above.
        return "9";
    }

    /**
     * User-started refreshes: a pull, a channel tap, the refresh button or item, the current
     * channel, or either retry; init, resume, silent and load_more return false.
     */
    public static boolean isUserTriggerPull(String status) {
        if(TRIGGER_PULL.equals(status)
                ||TRIGGER_CLICK_CHANNEL.equals(status)
                || TRIGGER_CLICK_REFRESH_BTN.equals(status)
                || TRIGGER_CLICK_REFRESH_ITEM.equals(status)
                || TRIGGER_CLICK_CUR_CHANNEL.equals(status)
                || TRIGGER_CLICK_RETRY_ASDE.equals(status)
                || TRIGGER_CLICK_RETRY_ASNE.equals(status)
                )
            return true;
        return false;
    }

    /**
     * Automatic refreshes: init, resume, silent and channel click. click_chanel is also accepted
     * by isUserTriggerPull, so a channel tap satisfies both predicates and a caller testing one
     * first takes that branch.
     */
    public static boolean isAutoTiggerPull(String status) {
        if(TRIGGER_INIT.equals(status)
                || TRIGGER_CLICK_CHANNEL.equals(status)
                || TRIGGER_RESUME.equals(status)
                || TRIGGER_SILENT.equals(status)
                )
            return true;
        return false;
    }

    /**
     * load_more is in neither pull group, and it is the only trigger this accepts.
     */
    public static boolean isLoadMore(String status) {
        if (TRIGGER_LOAD_MORE.equals(status)
                )
            return true;
        return false;
    }

}
