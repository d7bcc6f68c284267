package app.res.common;

import com.quqi.browser.R;

/**
 * Int copies of the app's resource ids, one nested class per resource kind, in the style of
 * app.uac.UacResources: each field has exactly the name of the entry it reads. Holds only the
 * fields that the files importing this class use.
 */
public final class R2 {
    /** View ids. */
    public static final class IdRes {
        public final static int ad_btn = R.id.ad_btn;
        public final static int ad_media = R.id.ad_media;
        public final static int ad_title = R.id.ad_title;
    }

    /** Layout ids. */
    public static final class LayoutRes {
        public final static int item_joke_native_ad_layout = R.layout.item_joke_native_ad_layout;
    }

    /** String ids. */
    public static final class StringRes {
        public final static int joke_no_content = R.string.joke_no_content;
        public final static int refresh_failed = R.string.refresh_failed;
    }
}
