/*
 * Exposes the app's resource ids as int constants grouped by kind: views, layouts, drawables and
 * colors. Each value is copied from the R field with the same name when the class loads, and the
 * class holds no logic. To use a new resource through R2, add a field with the entry's exact name
 * to the matching nested class.
 */
package shared.ui.res;

import com.quqi.browser.R;

/**
 * Int copies of the app's resource ids, one nested class per resource kind, in the style of
 * app.uac.UacResources: each field has exactly the name of the entry it reads. Holds only the
 * fields that the files importing this class use.
 */
public final class R2 {
    /** View ids. */
    public static final class IdRes {
        /**
         * Each view id takes the int of the R.id entry with the same name; a field here compiles
         * only while that entry exists, so removing an id from the resources breaks this class at
         * compile time.
         */
        public final static int ad_parent = R.id.ad_parent;
        public final static int ad_title = R.id.ad_title;
        public final static int btn_more_comment = R.id.btn_more_comment;
        public final static int close = R.id.close;
        public final static int collect_layout = R.id.collect_layout;
        public final static int comment_count_layout = R.id.comment_count_layout;
        public final static int comment_layout = R.id.comment_layout;
        public final static int corner_view = R.id.corner_view;
        public final static int image_collect = R.id.image_collect;
        public final static int image_comment_count = R.id.image_comment_count;
        public final static int image_head_comment = R.id.image_head_comment;
        public final static int image_like_count = R.id.image_like_count;
        public final static int image_share = R.id.image_share;
        public final static int image_view = R.id.image_view;
        public final static int image_view_comment = R.id.image_view_comment;
        public final static int img_head = R.id.img_head;
        public final static int like_count_layout = R.id.like_count_layout;
        public final static int line_view = R.id.line_view;
        public final static int share_layout = R.id.share_layout;
        public final static int tv_collect = R.id.tv_collect;
        public final static int tv_comment = R.id.tv_comment;
        public final static int tv_comment_count = R.id.tv_comment_count;
        public final static int tv_content = R.id.tv_content;
        public final static int tv_like_count = R.id.tv_like_count;
        public final static int tv_share = R.id.tv_share;
        public final static int tv_user_name = R.id.tv_user_name;
        public final static int tv_user_name_comment = R.id.tv_user_name_comment;
        public final static int video_player = R.id.video_player;
    }

    /** Layout ids. */
    public static final class LayoutRes {
        /**
         * Layout ids follow the same one-to-one naming as the view ids and are listed
         * alphabetically.
         */
        public final static int item_joke_ad = R.layout.item_joke_ad;
        public final static int item_joke_style_picture = R.layout.item_joke_style_picture;
        public final static int item_joke_style_txt = R.layout.item_joke_style_txt;
        public final static int item_joke_style_video = R.layout.item_joke_style_video;
    }

    /** Drawable ids. */
    public static final class DrawableRes {
        /**
         * Drawable ids, listed alphabetically, so a plain entry and its _night counterpart, such
         * as collect and collect_night, sit next to each other.
         */
        public final static int collect = R.drawable.collect;
        public final static int collect_night = R.drawable.collect_night;
        public final static int collected = R.drawable.collected;
        public final static int comment = R.drawable.comment;
        public final static int comment_night = R.drawable.comment_night;
        public final static int corner_day = R.drawable.corner_day;
        public final static int corner_night = R.drawable.corner_night;
        public final static int default_head = R.drawable.default_head;
        public final static int joke_load_video_default = R.drawable.joke_load_video_default;
        public final static int like = R.drawable.like;
        public final static int like_night = R.drawable.like_night;
        public final static int liked = R.drawable.liked;
        public final static int mute = R.drawable.mute;
        public final static int shape_for_joke_hot_comment = R.drawable.shape_for_joke_hot_comment;
        public final static int shape_for_joke_hot_comment_night = R.drawable.shape_for_joke_hot_comment_night;
        public final static int share_icon = R.drawable.share_icon;
        public final static int share_night = R.drawable.share_night;
        public final static int video_play_bg = R.drawable.video_play_bg;
        public final static int volume = R.drawable.volume;
    }

    /** Color ids. */
    public static final class ColorRes {
        /**
         * Color ids; names such as color222222 are kept exactly as R spells them, because each
         * field has to match its entry by name.
         */
        public final static int black = R.color.black;
        public final static int color222222 = R.color.color222222;
        public final static int color888888 = R.color.color888888;
        public final static int color_eeeeee = R.color.color_eeeeee;
        public final static int dark_line_color = R.color.dark_line_color;
        public final static int dark_text_color = R.color.dark_text_color;
    }
}
