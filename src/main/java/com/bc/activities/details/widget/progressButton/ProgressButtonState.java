/*
 * Static helpers that put a ProgressButton into one display state. Each sets the drawing state
 * through setState, the text, the text color and the download-state tag that
 * ProgressButtonController reads to route taps. The two codes differ: paused is drawing state 5
 * with tag 3, for example, and open is state 6 with tag 7. One button at a time can be registered
 * through setStateCallback, and when a helper updates that same instance the change is forwarded
 * to the shared StateListener.
 */
package com.bc.activities.details.widget.progressButton;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.bc.activities.details.format.SizeFormatter;
import com.bc.loader.R;

public class ProgressButtonState {

    /**
     * Static, so a single listener and button are shared by all callers; forwarding compares by
     * identity, not equality.
     */
    public static StateListener stateListener;
    public static ProgressButton currentButton;

    public interface StateListener {

        void onStateChanged(int state);

        void onProgressChanged(int progress);
    }

    /**
     * With reset, drawing state goes to 0 and text color follows showAdFlag; without it only the
     * text and tag 1 change.
     */
    public static void showPending(Context context, ProgressButton btn, boolean reset, boolean showAdFlag) {
        Context appContext = context.getApplicationContext();
        btn.setTag(R.id.bcad_tag_progress_button_download_state, 1);
        btn.setCurrentText(appContext.getString(R.string.bcad_pending));

        if (reset) {
            btn.setState(0);
            int resId = showAdFlag ? R.color.bcad_progress_text_blue
                    : R.color.bcad_progress_text_white;
            btn.setTextColor(ContextCompat.getColor(appContext, resId));
        }

        if (currentButton != null && currentButton == btn) {
            int progress = (int) btn.getProgress();
            // Forwards the current progress cut to an int and never below zero; for example -5
            // becomes 0 and 37.6 becomes 37.
            progress = progress <= 0 ? 0 : progress;
            stateListener.onProgressChanged(progress);
        }
    }

    /**
     * The formatted size is appended in parentheses only when pkgSize is above 0, so 0 yields the
     * plain downloading text.
     */
    public static void showDownloading(Context context, ProgressButton btn, int progress, boolean withAnimation, boolean showAdFlag, long pkgSize) {
        long pkgSizeLoc = pkgSize;
        String downloadAppSize = pkgSizeLoc > 0 ? SizeFormatter.formatSize(pkgSizeLoc) : "";
        Context appContext = context.getApplicationContext();
        // withAnimation goes through setProgressText with a null text; otherwise setProgress sets
        // the value directly.
        if (withAnimation) {
            btn.setProgressText(null, progress);
        } else {
            btn.setProgress(progress);
        }
        btn.setState(1);
        btn.setTag(R.id.bcad_tag_progress_button_download_state, 2);
        int resId = showAdFlag ? R.color.bcad_progress_text_blue
                : R.color.bcad_progress_text_blue;
        btn.setTextColor(ContextCompat.getColor(appContext, resId)); // 点击后显示蓝色进度条
        int textResId = showAdFlag ? R.string.bcad_downloading_short : R.string.bcad_downloading_long;
        String downloadingDesc = appContext.getString(textResId);
        String desc = downloadingDesc + (!TextUtils.isEmpty(downloadAppSize) ? "(" + downloadAppSize + ")" : "");
        btn.setCurrentText(desc);
        if (currentButton != null && currentButton == btn) {
            stateListener.onProgressChanged(progress);
        }
    }

    public static void showPaused(Context context, ProgressButton btn) {
        Context appContext = context.getApplicationContext();
        btn.setState(5);
        btn.setTextColor(ContextCompat.getColor(appContext, R.color.bcad_progress_text_blue));
        btn.setTag(R.id.bcad_tag_progress_button_download_state, 3);
        btn.setCurrentText(appContext.getString(R.string.bcad_paused));
        if (currentButton != null && currentButton == btn) {
            // Forwards state 5 instead of a progress value.
            stateListener.onStateChanged(5);
        }
    }

    public static void showInstallPrompt(Context context, ProgressButton btn, boolean showAdFlag, boolean installNow) {
        // The size is always 0, because the install-ready text never shows a size.
        showInstall(context, btn, showAdFlag, installNow, 0);
    }

    public static void showInstall(Context context, ProgressButton btn, boolean showAdFlag, boolean installNow, long pkgSizeLoc) {
        String downloadAppSize = "";
        // A size is added only for a plain install (installNow false) with a positive size.
        if(!installNow && pkgSizeLoc > 0){
            downloadAppSize = SizeFormatter.formatSize(pkgSizeLoc);
        }
        Context appContext = context.getApplicationContext();
        btn.setProgress(0);
        String desc = appContext.getString(R.string.bcad_install) + (!TextUtils.isEmpty(downloadAppSize) ? "(" + downloadAppSize + ")" : "");
        btn.setCurrentText(desc);
        // installNow true gives drawing state 4 and tag 5 (the controller then installs directly);
        // false gives state 0 and tag 0 (the controller downloads first).
        int state = installNow ? 4 : 0;
        btn.setState(state);
        int resId = showAdFlag ? R.color.bcad_progress_text_blue
                : R.color.bcad_progress_text_white;
        btn.setTextColor(ContextCompat.getColor(appContext, resId));
        int downloadState = installNow ? 5 : 0;
        btn.setTag(R.id.bcad_tag_progress_button_download_state, downloadState);
        if (currentButton != null && currentButton == btn) {
            stateListener.onStateChanged(installNow ? 4 : 0);
        }
    }

    public static void showInstalling(Context context, ProgressButton btn) {
        Context appContext = context.getApplicationContext();
        // Fills the bar to 100 before switching to installing; tag 6 makes the controller ignore
        // taps.
        btn.setProgressText(null, 100);
        btn.setState(2);
        btn.setCurrentText(appContext.getString(R.string.bcad_installing));
        btn.setTextColor(ContextCompat.getColor(appContext, R.color.bcad_progress_text_white));
        btn.setTag(R.id.bcad_tag_progress_button_download_state, 6);
        if (currentButton != null && currentButton == btn) {
            stateListener.onStateChanged(2);
        }
    }

    public static void showOpen(Context context, ProgressButton btn) {
        Context appContext = context.getApplicationContext();
        btn.setState(6);
        btn.setTag(R.id.bcad_tag_progress_button_download_state, 7);
        btn.setTextColor(ContextCompat.getColor(appContext, R.color.bcad_progress_text_white));
        btn.setCurrentText(appContext.getString(R.string.bcad_open));
        if (currentButton != null && currentButton == btn) {
            stateListener.onStateChanged(6);
        }
    }

    /**
     * Replaces both shared fields; passing a null button stops all forwarding.
     */
    public static void setStateCallback(StateListener stateListener, ProgressButton currentButton) {
        ProgressButtonState.stateListener = stateListener;
        ProgressButtonState.currentButton = currentButton;
    }
}
