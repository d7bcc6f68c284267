/*
 * Shows a bottom popup sheet of share targets for one joke and dims the host activity while it is
 * open. showShareDialog stores the joke's thumbnail in thumbUrl, inflates the sheet, applies night
 * resources when JokeView.darkMode is set, and gives one click listener per target this object,
 * the activity and the joke. The dismiss listener restores full window opacity and clears
 * popupWindow, so the next call builds a new sheet bound to the joke passed then. The public
 * accessors and copyLink expose thumbUrl, the share callback and the clipboard helper outside the
 * class.
 */
package app.joke.helper;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bc.datalayer.model.JokeListResponse;
import com.lornelio.browser.joke.view.JokeView;
import com.umeng.socialize.UMShareListener;

import com.blankj.utilcode.util.ToastUtils;
import app.res.base.R2;

/**
 * Bottom share sheet for a joke. It keeps one PopupWindow and rebuilds it only after the popup has
 * been dismissed and the field cleared.
 */
public class ShareDialog {

    /**
     * Non-null only between creation and dismissal. The dismiss listener and dismiss() both reset
     * it to null, and that is what lets a fresh sheet be built on the next call.
     */
    public PopupWindow popupWindow;
    /**
     * Thumbnail of the joke last passed to showShareDialog, or null when that joke is neither type
     * 1 nor type 2.
     */
    public String thumbUrl;
    /**
     * One callback instance, created with the dialog and handed out by getShareListener.
     */
    public UMShareListener shareListener = new ShareResultLogger(this);

    /**
     * Returns without showing anything when the activity or joke is null, or when a sheet is
     * already on screen, so a second tap cannot stack popups.
     */
    public void showShareDialog(final Activity activity, final JokeListResponse jokeListResponse) {
        if (activity == null) {
            return;
        }

        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        if (jokeListResponse == null) {
            return;
        }

        // Reset first so a joke of another type does not inherit the previous joke's thumbnail.
        // Type 2 reads the first picture entry and type 1 the first video entry, so that list must
        // hold at least one item for its type.
        thumbUrl = null;
        if (jokeListResponse.jokeType == 2) {
            thumbUrl = jokeListResponse.picUrlList.get(0).thumb;
        } else if (jokeListResponse.jokeType == 1) {
            thumbUrl = jokeListResponse.videoInfoList.get(0).thumbnailUrl;
        }

        // Views, colours and click listeners are set up only when the popup is created.
        if (popupWindow == null) {
            // Inflated with a null parent because the PopupWindow supplies the container. The
            // sheet spans the screen width and wraps its height, and the final true makes it
            // focusable.
            View contentView = LayoutInflater.from(activity).inflate(R2.
                    LayoutRes.share_dialog_layout, null);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            final TextView wxShare = contentView.findViewById(R2.IdRes.tv_wx);
            final TextView wxMomentsShare = contentView.findViewById(R2.IdRes.tv_pyq);
            final TextView qqShare = contentView.findViewById(R2.IdRes.tv_qq);
            final TextView sinaWeibo = contentView.findViewById(R2.IdRes.tv_weibo);
            final TextView copyLink = contentView.findViewById(R2.IdRes.tv_copy_link);
            final TextView qZone = contentView.findViewById(R2.IdRes.tv_qq_zone);
            final TextView cancel = contentView.findViewById(R2.IdRes.tv_cancel);
            final LinearLayout shareLayout = contentView.findViewById(R2.IdRes.ll_share);
            final View shareLine = contentView.findViewById(R2.IdRes.share_line);


            final ImageView wxImageView = contentView.findViewById(R2.IdRes.iv_wx);
            final ImageView pyjImageView = contentView.findViewById(R2.IdRes.iv_pyq);
            final ImageView qqImageView = contentView.findViewById(R2.IdRes.iv_qq);
            final ImageView weiboImageView = contentView.findViewById(R2.IdRes.iv_weibo);
            final ImageView copyLinkImageView = contentView.findViewById(R2.IdRes.iv_copy_link);
            final ImageView qZoneImageView = contentView.findViewById(R2.IdRes.iv_qq_zone);

            final LinearLayout wxlayout = (LinearLayout) contentView.findViewById(R2.IdRes.ll_wx);
            final LinearLayout pyqlayout = (LinearLayout) contentView.findViewById(R2.IdRes.ll_pyq);
            final LinearLayout qqlayout = (LinearLayout) contentView.findViewById(R2.IdRes.ll_qq);
            final LinearLayout weibolayout = (LinearLayout) contentView.findViewById(R2.IdRes.ll_weibo);
            final LinearLayout copyLinklayout = (LinearLayout) contentView.findViewById(R2.IdRes.ll_copy_link);
            final LinearLayout qZonelayout = (LinearLayout) contentView.findViewById(R2.IdRes.ll_qq_zone);

            // In night mode the sheet background, the six target icons, every label colour and the
            // divider are swapped for night resources; otherwise the layout's own resources stay.
            if (JokeView.darkMode) {
                shareLayout.setBackgroundResource(R2.DrawableRes.shape_share_bg_night);

                Drawable wxDrawable = activity.getResources().getDrawable(R2.DrawableRes.icon_wx_night);
                Drawable pyjDrawable = activity.getResources().getDrawable(R2.DrawableRes.icon_pyj_night);
                Drawable qqDrawable = activity.getResources().getDrawable(R2.DrawableRes.icon_qq_night);
                Drawable weiboDrawable = activity.getResources().getDrawable(R2.DrawableRes.icon_weibo_night);
                Drawable copyLinkDrawable = activity.getResources().getDrawable(R2.DrawableRes.icon_copy_link_night);
                Drawable qzoneDrawable = activity.getResources().getDrawable(R2.DrawableRes.icon_qq_zone_night);

                wxImageView.setImageDrawable(wxDrawable);
                pyjImageView.setImageDrawable(pyjDrawable);
                qqImageView.setImageDrawable(qqDrawable);
                weiboImageView.setImageDrawable(weiboDrawable);
                copyLinkImageView.setImageDrawable(copyLinkDrawable);
                qZoneImageView.setImageDrawable(qzoneDrawable);

                wxShare.setTextColor(activity.getResources().getColor(R2.ColorRes.dark_text_color));
                wxMomentsShare.setTextColor(activity.getResources().getColor(R2.ColorRes.dark_text_color));
                qqShare.setTextColor(activity.getResources().getColor(R2.ColorRes.dark_text_color));
                sinaWeibo.setTextColor(activity.getResources().getColor(R2.ColorRes.dark_text_color));
                copyLink.setTextColor(activity.getResources().getColor(R2.ColorRes.dark_text_color));
                qZone.setTextColor(activity.getResources().getColor(R2.ColorRes.dark_text_color));
                cancel.setTextColor(activity.getResources().getColor(R2.ColorRes.dark_text_color));
                shareLine.setBackgroundColor(activity.getResources().getColor(R2.ColorRes.share_dialog_night_line_color));
            }

            // Each listener captures this activity and joke when the sheet is built, which is why
            // the sheet is rebuilt rather than reused after a dismissal.
            wxlayout.setOnClickListener(new ShareWechatClickListener(this,
                    activity, jokeListResponse));
            pyqlayout.setOnClickListener(new ShareWechatMomentsListener(this,
                    activity, jokeListResponse));
            qqlayout.setOnClickListener(new ShareQQListener(this,
                    activity, jokeListResponse));
            weibolayout.setOnClickListener(new ShareSinaListener(this,
                    activity, jokeListResponse));
            copyLinklayout.setOnClickListener(new ShareCopyLinkListener(this,
                    activity, jokeListResponse));
            qZonelayout.setOnClickListener(new ShareQzoneListener(this,
                    activity, jokeListResponse));
            // Cancel only needs the dialog, so that it can close the sheet.
            cancel.setOnClickListener(new CloseShareListener(this));

            // A transparent background together with outside touch lets a tap outside the sheet
            // close it, and that also triggers the dismiss listener below.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R2.StyleRes.share_pop_anim);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // Set before showing, so any dismissal of the sheet restores opacity and clears the field.
        popupWindow.setOnDismissListener(() -> {
            ShareUtils.setWindowAlpha(activity, 1f);
            popupWindow = null;
        });
        // Anchored to the decor view at the bottom with no offset. The window is then dimmed to
        // 70% opacity, and only the dismiss listener undoes that.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        ShareUtils.setWindowAlpha(activity, 0.7f);
    }

    /**
     * Puts the link on the system clipboard as a URI clip and confirms with a short toast.
     */
    private void copyToClipboard(Context context, String link) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newRawUri("Label", Uri.parse(link));
        cmb.setPrimaryClip(clip);
        ToastUtils.showShort(R2.StringRes.copy_success);
    }

    /**
     * Does nothing when no sheet is showing. Calling popupWindow.dismiss() also runs the dismiss
     * listener, which restores opacity.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public UMShareListener getShareListener() {
        return shareListener;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    // Lets the share click listeners reach the private clipboard helper.
    public static void copyLink(ShareDialog dialog, Context context, String link) {
        dialog.copyToClipboard(context, link);
    }
}
