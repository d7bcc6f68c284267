/*
 * Another set of int copies of R ids, grouped by resource kind like the other R2 classes. It
 * covers names for a joke list and its rows: list and refresh views, content, like, collect and
 * comment controls, ad rows, detail comments and hot reviews, tab titles, and day and night
 * colors.
 */
package app.resources.base;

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
         * ad_title is also copied in app.res.common.R2; both read R.id.ad_title, so the two
         * constants are equal.
         */
        public final static int ad_title = R.id.ad_title;
        public final static int details_line = R.id.details_line;
        public final static int fixed_multiply_image = R.id.fixed_multiply_image;
        public final static int footer = R.id.footer;
        public final static int header = R.id.header;
        /**
         * The image_, iv_ and tv_ ids from here down belong to the row views that bind likes,
         * collects, comments, user names and hot reviews.
         */
        public final static int image_collect = R.id.image_collect;
        public final static int image_like_count = R.id.image_like_count;
        public final static int img_head = R.id.img_head;
        public final static int iv_comment = R.id.iv_comment;
        public final static int iv_hot_review = R.id.iv_hot_review;
        public final static int ll_ad_parent = R.id.ll_ad_parent;
        public final static int recyclerView = R.id.recyclerView;
        public final static int refreshLayout = R.id.refreshLayout;
        public final static int super_like_layout = R.id.super_like_layout;
        public final static int support_view = R.id.support_view;
        public final static int tv_content = R.id.tv_content;
        public final static int tv_hot_review = R.id.tv_hot_review;
        /**
         * tv_like_count and video_player also appear in app.res.R2, read from the same R entries.
         */
        public final static int tv_like_count = R.id.tv_like_count;
        public final static int tv_user_name = R.id.tv_user_name;
        public final static int video_player = R.id.video_player;
    }

    /** Layout ids. */
    public static final class LayoutRes {
        /**
         * empty_view is the list's empty state; the item_ layouts are row types, and joke_fragment
         * is the page itself.
         */
        public final static int empty_view = R.layout.empty_view;
        public final static int item_ad_layout = R.layout.item_ad_layout;
        public final static int item_joke_details_comment = R.layout.item_joke_details_comment;
        public final static int item_joke_details_hot_review = R.layout.item_joke_details_hot_review;
        public final static int joke_fragment = R.layout.joke_fragment;
    }

    /** String ids. */
    public static final class StringRes {
        /**
         * Four tab titles, one per joke tab: picture, recommend, text and video.
         */
        public final static int joke_tab_picture = R.string.joke_tab_picture;
        public final static int joke_tab_recommend = R.string.joke_tab_recommend;
        public final static int joke_tab_text = R.string.joke_tab_text;
        public final static int joke_tab_video = R.string.joke_tab_video;
        /**
         * loading_try_later is the only string here that is not a tab title.
         */
        public final static int loading_try_later = R.string.loading_try_later;
    }

    /** Drawable ids. */
    public static final class DrawableRes {
        /**
         * The collect and like drawables come in three states each (plain, _night and the filled
         * collected or liked), matching the copies in app.res.R2.
         */
        public final static int collect = R.drawable.collect;
        public final static int collect_night = R.drawable.collect_night;
        public final static int collected = R.drawable.collected;
        /**
         * comment has plain and _night forms but no filled state.
         */
        public final static int comment = R.drawable.comment;
        public final static int comment_night = R.drawable.comment_night;
        public final static int default_head = R.drawable.default_head;
        public final static int like = R.drawable.like;
        public final static int like_night = R.drawable.like_night;
        public final static int liked = R.drawable.liked;
    }

    /** Color ids. */
    public static final class ColorRes {
        /**
         * Named by value as they stand; dark_ and light_ entries pair day and night colors.
         */
        public final static int color222222 = R.color.color222222;
        public final static int color888888 = R.color.color888888;
        public final static int common_split_line_light_new = R.color.common_split_line_light_new;
        public final static int dark_line_color = R.color.dark_line_color;
        public final static int dark_main_color = R.color.dark_main_color;
        /**
         * dark_text_color is also in app.res.base.R2, read from the same R entry.
         */
        public final static int dark_text_color = R.color.dark_text_color;
        public final static int joke_divider_color = R.color.joke_divider_color;
        public final static int light_main_color = R.color.light_main_color;
    }
}
