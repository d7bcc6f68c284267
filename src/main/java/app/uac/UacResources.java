/*
 * Collects the Android resource ids the account screens use, grouped by resource kind into nested
 * classes, so callers reach them as UacResources.LayoutRes.x, UacResources.StringRes.y and so on.
 * Every field holds the generated R id of the same name and there is no other state. The values
 * are plain ints that only the Android resource APIs can resolve: a layout id goes to an inflater,
 * a string id to getString, a view id to findViewById, and so forth.
 */
package app.uac;

/**
 * Holds no fields of its own; each nested class is initialized on its own first use, so reading a
 * StringRes field does not initialize IdRes or any other group.
 */
public final class UacResources {
    /**
     * Drawable ids, resolved to images by calls such as ImageView.setImageResource or
     * ContextCompat.getDrawable; an id taken from another group still compiles here, because all
     * of them are ints, but the lookup then fails or loads the wrong kind of resource.
     */
    public static final class DrawableRes {
        /**
         * The field name and the R name match on every line of this class, so renaming a drawable
         * file means changing both this field and its R reference.
         */
        public final static int anim = R.drawable.anim;
        public final static int uac_header_default = R.drawable.uac_header_default;
        /**
         * The show and hide icons are separate ids, so a view that switches between them needs
         * both drawables in the build; removing either file makes its R reference fail to compile.
         */
        public final static int uac_edit_pwd_show_icon = R.drawable.uac_edit_pwd_show_icon;
        public final static int uac_edit_pwd_hide_icon = R.drawable.uac_edit_pwd_hide_icon;
        public final static int uac_edit_clear = R.drawable.uac_edit_clear;
        public final static int uac_close_icon = R.drawable.uac_close_icon;
        public final static int uac_back = R.drawable.uac_back;
        public final static int uac_auth_wx_icon = R.drawable.uac_auth_wx_icon;
        public final static int uac_auth_qq_icon = R.drawable.uac_auth_qq_icon;
        public final static int uac_arrow_to_right = R.drawable.uac_arrow_to_right;
        public final static int uac_icon_country_code = R.drawable.uac_icon_country_code;
        /**
         * This drawable id, the layout uac_view_loading and the view ids loading and tv_loading
         * live in different R groups, so look-alike names never clash, but their int values differ
         * and cannot stand in for one another.
         */
        public final static int uac_loading = R.drawable.uac_loading;
    }

    /**
     * Layout ids, inflated with LayoutInflater.inflate or passed to Activity.setContentView; each
     * inflation builds new view objects, so ids from IdRes must be looked up on the tree that was
     * just inflated.
     */
    public static final class LayoutRes {
        public final static int uac_view_action_bar = R.layout.uac_view_action_bar;
        public final static int uac_view_bind = R.layout.uac_view_bind;
        public final static int uac_view_devices_list = R.layout.uac_view_devices_list;
        public final static int uac_view_input_active_code = R.layout.uac_view_input_active_code;
        public final static int uac_view_loading = R.layout.uac_view_loading;
        public final static int uac_view_login = R.layout.uac_view_login;
        public final static int uac_view_pwd_change = R.layout.uac_view_pwd_change;
        public final static int uac_view_pwd_find_or_set = R.layout.uac_view_pwd_find_or_set;
        public final static int uac_view_user_msg = R.layout.uac_view_user_msg;
        public final static int uac_item_dev = R.layout.uac_item_dev;
        public final static int uac_activity_login = R.layout.uac_activity_login;
        public final static int uac_activity_user_msg = R.layout.uac_activity_user_msg;
        public final static int uac_activity_webview = R.layout.uac_activity_webview;
        public final static int uac_view_verify_code = R.layout.uac_view_verify_code;
    }

    /**
     * Color ids; convert one to an ARGB value with ContextCompat.getColor or Resources.getColor
     * before passing it to setTextColor or setBackgroundColor, because those methods take the
     * color value, not the id.
     */
    public static final class ColorRes {
        public final static int uac_login_title_color = R.color.uac_login_title_color;
        public final static int uac_login_tips_tv_color = R.color.uac_login_tips_tv_color;
        public final static int uac_edit_text_hint_color = R.color.uac_edit_text_hint_color;
        public final static int uac_edit_text_bottom_line_color = R.color.uac_edit_text_bottom_line_color;
        /**
         * The able and unable backgrounds form a pair; setEnabled on a button does not read these
         * ids, so code that changes a button's state must also apply the matching color itself.
         */
        public final static int uac_btn_able_bk = R.color.uac_btn_able_bk;
        public final static int uac_btn_unable_bk = R.color.uac_btn_unable_bk;
        public final static int uac_bottom_agreement_text_color = R.color.uac_bottom_agreement_text_color;
        public final static int uac_bottom_login_tips_text_color = R.color.uac_bottom_login_tips_text_color;
        /**
         * The numeric suffixes on these black entries are only part of the resource names; the
         * actual color values are defined in the color resources.
         */
        public final static int uac_color_black_90 = R.color.uac_color_black_90;
        public final static int uac_color_black_80 = R.color.uac_color_black_80;
        public final static int uac_color_black_50 = R.color.uac_color_black_50;
        public final static int uac_color_black_45 = R.color.uac_color_black_45;
        public final static int uac_color_black_40 = R.color.uac_color_black_40;
        public final static int uac_color_black_20 = R.color.uac_color_black_20;
        public final static int uac_color_black_16 = R.color.uac_color_black_16;
        public final static int uac_color_black_10 = R.color.uac_color_black_10;
    }

    /**
     * String ids; Context.getString returns the text for the current locale, and getString(id,
     * args) fills any format placeholders, so a string that expects arguments gets them from its
     * caller.
     */
    public static final class StringRes {
        public final static int uac_login = R.string.uac_login;
        public final static int uac_active_code_title = R.string.uac_active_code_title;
        public final static int uac_app_name = R.string.uac_app_name;
        public final static int uac_bind_title = R.string.uac_bind_title;
        public final static int uac_changed_pwd_title = R.string.uac_changed_pwd_title;
        public final static int uac_dialog_title_common_tips = R.string.uac_dialog_title_common_tips;
        public final static int uac_dialog_title_nick_name = R.string.uac_dialog_title_nick_name;
        public final static int uac_forget_pwd = R.string.uac_forget_pwd;
        public final static int uac_get_sms_active_code = R.string.uac_get_sms_active_code;
        public final static int uac_hint_account_input = R.string.uac_hint_account_input;
        public final static int uac_hint_phone_num_input = R.string.uac_hint_phone_num_input;
        public final static int uac_hint_pwd_input = R.string.uac_hint_pwd_input;
        public final static int uac_hint_pwd_input_twins = R.string.uac_hint_pwd_input_twins;
        public final static int uac_hint_pwd_new_input = R.string.uac_hint_pwd_new_input;
        public final static int uac_hint_pwd_old_input = R.string.uac_hint_pwd_old_input;
        public final static int uac_hint_pwd_set_success = R.string.uac_hint_pwd_set_success;
        public final static int uac_label_create_account = R.string.uac_label_create_account;
        public final static int uac_label_active_code_had_send_to = R.string.uac_label_active_code_had_send_to;
        public final static int uac_label_input_nick_name_title = R.string.uac_label_input_nick_name_title;
        public final static int uac_label_privacy_policy = R.string.uac_label_privacy_policy;
        public final static int uac_label_user_agreement = R.string.uac_label_user_agreement;
        public final static int uac_label_user_safe_tips = R.string.uac_label_user_safe_tips;
        public final static int uac_login_by_phone = R.string.uac_login_by_phone;
        public final static int uac_login_by_pwd = R.string.uac_login_by_pwd;
        public final static int uac_login_title = R.string.uac_login_title;
        public final static int uac_set_pwd_title = R.string.uac_set_pwd_title;
        public final static int uac_text_sure = R.string.uac_text_sure;
        /**
         * These tips are ids only; showing one, for example in a Toast, needs either the int
         * overload of Toast.makeText or a getString call first.
         */
        public final static int uac_tips_active_code_get_ok = R.string.uac_tips_active_code_get_ok;
        public final static int uac_tips_bind_ok = R.string.uac_tips_bind_ok;
        public final static int uac_tips_change_phone_ok = R.string.uac_tips_change_phone_ok;
        public final static int uac_tips_error_active_code_input_error = R.string.uac_tips_error_active_code_input_error;
        public final static int uac_tips_error_bind_failed = R.string.uac_tips_error_bind_failed;
        public final static int uac_tips_error_dev_list_get_failed = R.string.uac_tips_error_dev_list_get_failed;
        public final static int uac_tips_error_get_active_code = R.string.uac_tips_error_get_active_code;
        public final static int uac_tips_error_input_common = R.string.uac_tips_error_input_common;
        public final static int uac_tips_error_input_contain_blank = R.string.uac_tips_error_input_contain_blank;
        public final static int uac_tips_error_input_empty = R.string.uac_tips_error_input_empty;
        public final static int uac_tips_error_login_failed = R.string.uac_tips_error_login_failed;
        public final static int uac_tips_error_login_third_auth_failed = R.string.uac_tips_error_login_third_auth_failed;
        public final static int uac_tips_error_need_set_phone = R.string.uac_tips_error_need_set_phone;
        public final static int uac_tips_error_nick_name_content = R.string.uac_tips_error_nick_name_content;
        public final static int uac_tips_error_nick_name_length = R.string.uac_tips_error_nick_name_length;
        public final static int uac_tips_error_phone_num = R.string.uac_tips_error_phone_num;
        public final static int uac_tips_error_pic_code_input_error = R.string.uac_tips_error_pic_code_input_error;
        public final static int uac_tips_error_pic_get_failed = R.string.uac_tips_error_pic_get_failed;
        public final static int uac_tips_error_pwd_failed = R.string.uac_tips_error_pwd_failed;
        public final static int uac_tips_error_pwd_length_error = R.string.uac_tips_error_pwd_length_error;
        public final static int uac_tips_error_pwd_old_input_error = R.string.uac_tips_error_pwd_old_input_error;
        public final static int uac_tips_error_pwd_sure_error = R.string.uac_tips_error_pwd_sure_error;
        public final static int uac_tips_error_update_failed = R.string.uac_tips_error_update_failed;
        public final static int uac_tips_error_upload_failed = R.string.uac_tips_error_upload_failed;
        public final static int uac_tips_error_user_msg_get_failed = R.string.uac_tips_error_user_msg_get_failed;
        public final static int uac_tips_error_wx_not_install = R.string.uac_tips_error_wx_not_install;
        public final static int uac_tips_login_ok = R.string.uac_tips_login_ok;
        public final static int uac_tips_logout = R.string.uac_tips_logout;
        public final static int uac_update_success = R.string.uac_update_success;
        public final static int uac_upload_success = R.string.uac_upload_success;
        public final static int uac_user_msg_text_bind_phone = R.string.uac_user_msg_text_bind_phone;
        public final static int uac_user_msg_text_change_phone = R.string.uac_user_msg_text_change_phone;
        public final static int uac_user_msg_text_change_pwd = R.string.uac_user_msg_text_change_pwd;
        public final static int uac_user_msg_text_devices = R.string.uac_user_msg_text_devices;
        public final static int uac_user_msg_text_header = R.string.uac_user_msg_text_header;
        public final static int uac_user_msg_text_logout = R.string.uac_user_msg_text_logout;
        public final static int uac_user_msg_text_nick_name = R.string.uac_user_msg_text_nick_name;
        public final static int uac_user_msg_text_qq = R.string.uac_user_msg_text_qq;
        public final static int uac_user_msg_text_set_pwd = R.string.uac_user_msg_text_set_pwd;
        public final static int uac_user_msg_text_wb = R.string.uac_user_msg_text_wb;
        public final static int uac_user_msg_text_wx = R.string.uac_user_msg_text_wx;
        public final static int uac_user_msg_title = R.string.uac_user_msg_title;
        /**
         * These four entries have no uac_ prefix; the url values are still string resources, so
         * they are read with getString and, like any string, can have locale-qualified variants.
         */
        public static final int agreement_url = R.string.agreement_url;
        public static final int privacy_url = R.string.privacy_url;
        /**
         * The protocol_type pair are string ids, not codes; comparing one to a text value read
         * elsewhere means resolving it with getString first.
         */
        public static final int protocol_type_agreement = R.string.protocol_type_agreement;
        public static final int protocol_type_privacy = R.string.protocol_type_privacy;
    }

    /**
     * View ids, used with findViewById on an activity or an inflated view; the lookup searches
     * only the tree it is called on, so one id can serve several layouts, and the call returns
     * null when that tree has no such view.
     */
    public final static class IdRes {
        /**
         * ll_account_login_view and ll_account_view are two different ids despite their shared
         * words; each finds only the view that declares it.
         */
        public final static int ll_account_login_view = R.id.ll_account_login_view;
        public final static int webView = R.id.webView;

        public final static int edit_text_view = R.id.edit_text_view;
        /**
         * Names ending in _setPwd or _changePwd are separate ids from look-alikes such as
         * edit_pwd_input, so a screen must look up the exact name its own layout declares.
         */
        public final static int img_clear_setPwd = R.id.img_clear_setPwd;
        public final static int tv_code_get_phone = R.id.tv_code_get_phone;
        public final static int btn_get_code_setPwd = R.id.btn_get_code_setPwd;
        public final static int edit_smsCode_setPwd = R.id.edit_smsCode_setPwd;
        public final static int rl_phone = R.id.rl_phone;
        public final static int img_clear_bind_phone_input = R.id.img_clear_bind_phone_input;
        public final static int tv_phone = R.id.tv_phone;
        public final static int edit_bind_phone_num = R.id.edit_bind_phone_num;
        public final static int btn_bind_get_code = R.id.btn_bind_get_code;
        public final static int rl_nick_name = R.id.rl_nick_name;
        public final static int img_clear_input = R.id.img_clear_input;
        public final static int tv_nick_name = R.id.tv_nick_name;

        public final static int btn_user_msg_logout = R.id.btn_user_msg_logout;
        public final static int rl_qq = R.id.rl_qq;
        public final static int rl_wx = R.id.rl_wx;
        public final static int rl_wb = R.id.rl_wb;
        public final static int rl_pwd = R.id.rl_pwd;
        public final static int rl_devices = R.id.rl_devices;
        public final static int rl_header = R.id.rl_header;
        /**
         * tv_wx_id, tv_qq_id and tv_wb_id are three distinct ids; on a layout that lacks one of
         * them findViewById returns null, so a caller must check before using the result.
         */
        public final static int tv_wx_id = R.id.tv_wx_id;
        public final static int btn_wx_login = R.id.btn_wx_login;
        public final static int ll_wx_login = R.id.ll_wx_login;
        public final static int tv_qq_id = R.id.tv_qq_id;
        public final static int tv_wb_id = R.id.tv_wb_id;
        public final static int edit_pwd_changePwd = R.id.edit_pwd_changePwd;
        public final static int tv_title = R.id.tv_title;
        public final static int tv_about_policy = R.id.tv_about_policy;
        public final static int tv_user_safe_tips = R.id.tv_user_safe_tips;
        public final static int ll_account_view = R.id.ll_account_view;
        public final static int edit_phone_num = R.id.edit_phone_num;
        public final static int edit_pwd_input = R.id.edit_pwd_input;
        public final static int img_code = R.id.img_code;
        public final static int edit_img_verify_code = R.id.edit_img_verify_code;
        public final static int tv_pwd_title = R.id.tv_pwd_title;
        public final static int tv_by_phone = R.id.tv_by_phone;
        public final static int btn_login_by_phone = R.id.btn_login_by_phone;
        public final static int ll_phone_login_view = R.id.ll_phone_login_view;
        /**
         * tv_0 through tv_5 are six separate fields, declared out of order; nothing promises that
         * R gives them consecutive values, so code must name each one instead of adding an offset
         * to tv_0.
         */
        public final static int tv_1 = R.id.tv_1;
        public final static int tv_2 = R.id.tv_2;
        public final static int img_pwd_show = R.id.img_pwd_show;
        public final static int btn_ok_changePwd = R.id.btn_ok_changePwd;
        public final static int tv_active_code_help = R.id.tv_active_code_help;
        public final static int btn_login_by_account = R.id.btn_login_by_account;
        public final static int ll_qq_login = R.id.ll_qq_login;
        public final static int btn_wb_login = R.id.btn_wb_login;
        public final static int ll_wb_login = R.id.ll_wb_login;
        public final static int edit_img_code_setPwd = R.id.edit_img_code_setPwd;
        public final static int edit_phone_num_setPwd = R.id.edit_phone_num_setPwd;
        public final static int tv_0 = R.id.tv_0;
        public final static int edit_old_pwd = R.id.edit_old_pwd;
        public final static int tv_nick_name_title = R.id.tv_nick_name_title;
        public final static int img_country_code = R.id.img_country_code;
        public final static int tv_country_code = R.id.tv_country_code;
        public final static int edit_pwd_sure_changePwd = R.id.edit_pwd_sure_changePwd;
        public final static int list_view_dev = R.id.list_view_dev;
        public final static int btn_ok_setPwd = R.id.btn_ok_setPwd;
        public final static int tv_by_account = R.id.tv_by_account;
        public final static int img_code_setPwd = R.id.img_code_setPwd;
        public final static int sc_view = R.id.sc_view;
        public final static int rl_find_pwd = R.id.rl_find_pwd;
        public final static int tv_about_clause = R.id.tv_about_clause;
        public final static int edit_pwd_setPwd = R.id.edit_pwd_setPwd;
        public final static int btn_qq_login = R.id.btn_qq_login;
        public final static int img_header_pic = R.id.img_header_pic;
        public final static int tv_phone_title = R.id.tv_phone_title;
        public final static int tv_by_find_pwd = R.id.tv_by_find_pwd;
        public final static int tv_bar_title = R.id.tv_bar_title;
        public final static int tv_phone_name = R.id.tv_phone_name;
        public final static int edit_pwd_sure_setPwd = R.id.edit_pwd_sure_setPwd;
        public final static int tv_3 = R.id.tv_3;
        public final static int tv_4 = R.id.tv_4;
        public final static int tv_5 = R.id.tv_5;
        public final static int tv_phone_os_name = R.id.tv_phone_os_name;
        /**
         * These view_ entries are view ids, distinct from the uac_view_ layout ids in LayoutRes;
         * passing one where the other is expected compiles, but finds or inflates the wrong thing.
         */
        public final static int view_action_bar = R.id.view_action_bar;
        public final static int view_bind = R.id.view_bind;
        /**
         * view_dev has no layout with the same stem: the nearest layout name is
         * uac_view_devices_list, so guessing one name from the other fails here.
         */
        public final static int view_dev = R.id.view_dev;
        public final static int view_loading = R.id.view_loading;
        public final static int view_login = R.id.view_login;
        public final static int view_pwd_change = R.id.view_pwd_change;
        public final static int view_pwd_find_or_set = R.id.view_pwd_find_or_set;
        public final static int view_user_msg = R.id.view_user_msg;
        public final static int img_bar_close = R.id.img_bar_close;
        public final static int ll_back = R.id.ll_back;
        public final static int loading = R.id.loading;
        public final static int tv_loading = R.id.tv_loading;
        public final static int img_clear_input_pwd = R.id.img_clear_input_pwd;
        public final static int tv_line = R.id.tv_line;
        /**
         * As with every id here, a view must declare it in XML for findViewById to find it, and if
         * two views in one tree declare the same id, the lookup returns only the first match.
         */
        public final static int input_view = R.id.input_view;
        public final static int view_focus = R.id.view_focus;
        public final static int verify_code_view = R.id.verify_code_view;
    }

    /**
     * Style ids; a theme such as UacAppTheme takes effect through the manifest, or through
     * Activity.setTheme called before setContentView, while a text style is applied with
     * TextView.setTextAppearance.
     */
    public final static class StyleRes {
        public final static int UacAppTheme = R.style.UacAppTheme;
        /**
         * UacActiveCodeTextStyle is a style id, not a single color or size, so it is applied as a
         * whole set of attributes and cannot be passed where one attribute value is expected.
         */
        public final static int UacActiveCodeTextStyle = R.style.UacActiveCodeTextStyle;
    }
}
