package app.res;

import com.quqi.browser.R;

/**
 * Int copies of the app's resource ids, one nested class per resource kind, in the style of
 * app.uac.UacResources: each field has exactly the name of the entry it reads. Holds only the
 * fields that the files importing this class use.
 */
public final class R2 {
    /** View ids. */
    public static final class IdRes {
        public final static int tv_like_count = R.id.tv_like_count;
        public final static int video_player = R.id.video_player;
    }

    /** String ids. */
    public static final class StringRes {
        public final static int error_bind = R.string.error_bind;
        public final static int net_work_error = R.string.net_work_error;
        public final static int please_login_first = R.string.please_login_first;
        public final static int share_desc = R.string.share_desc;
        public final static int share_no_content = R.string.share_no_content;
    }

    /** Drawable ids. */
    public static final class DrawableRes {
        public final static int collect = R.drawable.collect;
        public final static int collect_night = R.drawable.collect_night;
        public final static int collected = R.drawable.collected;
        public final static int like = R.drawable.like;
        public final static int like_night = R.drawable.like_night;
        public final static int liked = R.drawable.liked;
        public final static int mute = R.drawable.mute;
        public final static int volume = R.drawable.volume;
    }
}
