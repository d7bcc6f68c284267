/*
 * Copies ids from the generated R class into static final int fields grouped by resource kind, so
 * importing code names each id as R2.Kind.name. Each field is assigned straight from its R entry,
 * so its value equals that entry; renaming or removing a resource breaks compilation here first.
 */
package app.res.base;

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
         * View ids come in sets of three per share target, an iv_ icon, a tv_ label and an ll_ row
         * container, for copy_link, pyq, qq, qq_zone, weibo and wx; a new target needs all three.
         */
        public final static int iv_copy_link = R.id.iv_copy_link;
        public final static int iv_pyq = R.id.iv_pyq;
        public final static int iv_qq = R.id.iv_qq;
        public final static int iv_qq_zone = R.id.iv_qq_zone;
        public final static int iv_weibo = R.id.iv_weibo;
        public final static int iv_wx = R.id.iv_wx;
        public final static int ll_copy_link = R.id.ll_copy_link;
        public final static int ll_pyq = R.id.ll_pyq;
        public final static int ll_qq = R.id.ll_qq;
        public final static int ll_qq_zone = R.id.ll_qq_zone;
        /**
         * ll_share, share_line and tv_cancel stand outside those per-target sets.
         */
        public final static int ll_share = R.id.ll_share;
        public final static int ll_weibo = R.id.ll_weibo;
        public final static int ll_wx = R.id.ll_wx;
        public final static int share_line = R.id.share_line;
        public final static int tv_cancel = R.id.tv_cancel;
        public final static int tv_copy_link = R.id.tv_copy_link;
        public final static int tv_pyq = R.id.tv_pyq;
        public final static int tv_qq = R.id.tv_qq;
        public final static int tv_qq_zone = R.id.tv_qq_zone;
        public final static int tv_weibo = R.id.tv_weibo;
        public final static int tv_wx = R.id.tv_wx;
    }

    /** Layout ids. */
    public static final class LayoutRes {
        /**
         * This is the one layout in this class; the view ids above are looked up inside it.
         */
        public final static int share_dialog_layout = R.layout.share_dialog_layout;
    }

    /** String ids. */
    public static final class StringRes {
        /**
         * install_QQ, install_WX and install_sina match the three target families qq, wx and
         * weibo; copy_success belongs to copy_link.
         */
        public final static int copy_success = R.string.copy_success;
        public final static int install_QQ = R.string.install_QQ;
        public final static int install_WX = R.string.install_WX;
        public final static int install_sina = R.string.install_sina;
    }

    /** Drawable ids. */
    public static final class DrawableRes {
        /**
         * Apart from app_icon, every drawable here is a _night variant: one icon per target plus
         * the sheet background.
         */
        public final static int app_icon = R.drawable.app_icon;
        public final static int icon_copy_link_night = R.drawable.icon_copy_link_night;
        public final static int icon_pyj_night = R.drawable.icon_pyj_night;
        public final static int icon_qq_night = R.drawable.icon_qq_night;
        public final static int icon_qq_zone_night = R.drawable.icon_qq_zone_night;
        public final static int icon_weibo_night = R.drawable.icon_weibo_night;
        public final static int icon_wx_night = R.drawable.icon_wx_night;
        public final static int shape_share_bg_night = R.drawable.shape_share_bg_night;
    }

    /** Color ids. */
    public static final class ColorRes {
        /**
         * Both colors are night-mode values: dark_text_color for labels,
         * share_dialog_night_line_color for share_line.
         */
        public final static int dark_text_color = R.color.dark_text_color;
        public final static int share_dialog_night_line_color = R.color.share_dialog_night_line_color;
    }

    /** Style ids. */
    public static final class StyleRes {
        /**
         * The only style copied; its name marks it as the popup animation for the sheet.
         */
        public final static int share_pop_anim = R.style.share_pop_anim;
    }
}
