/*
 * Static helpers that put a ProgressButton into one named state by setting its label, text color,
 * view state and a download-state tag; the tag is what ProgressButtonController reads to route
 * clicks. View states and tags are separate number sets, e.g. Open is view state 6 but tag 7. One
 * button can be watched through setStateCallback: when a helper acts on that same instance, it
 * reports the view state or the progress to the stored listener. setReTryState reports nothing.
 */
package com.zalnenor.activities.details.widget.progressButton;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.bc.activities.details.widget.progressButton.ProgressButton;
import com.hs.feed.lib.R;

public class ProgressButtonState {
    /**
     * Only one button is watched at a time; a later setStateCallback replaces it, and matching is
     * by identity.
     */
    public static ProgressButton sourceBtn;
    public static IStateCallback listener;

    public interface IStateCallback {
        void downloadStatus(int status);

        //进度
        void downloadProgress(int progress);
    }

    /**
     * Pass the listener and the button together; the helpers call the listener only for this exact
     * instance.
     */
    public static void setStateCallback(IStateCallback listener, ProgressButton sourceBtn) {
        ProgressButtonState.listener = listener;
        ProgressButtonState.sourceBtn = sourceBtn;
    }

    /**
     * isReTry picks the retry form, view state 4 and tag 5, instead of 0 and 0; the listener gets
     * the same view state. The bar is reset to 0 either way.
     */
    public static void setNormalCompletedState(Context context, ProgressButton progressButton, boolean isMainScenes, boolean isReTry) {
        context = context.getApplicationContext();
        progressButton.setProgress(0);
        progressButton.setCurrentText(context.getString(R.string.bcad_install));
        progressButton.setState(isReTry ? 4 : 0);
        progressButton.setTextColor(ContextCompat.getColor(context, isMainScenes ? R.color.bcad_progress_text_blue : R.color.bcad_progress_text_white));
        progressButton.setTag(R.id.bcad_tag_progress_button_download_state,
                isReTry ? 5 : 0);
        if (sourceBtn != null && sourceBtn == progressButton) {
            listener.downloadStatus(isReTry ? 4 : 0);
        }
    }

    /**
     * Tag 7 makes the next click open the app.
     */
    public static void setOpenState(Context context, ProgressButton progressButton) {
        context = context.getApplicationContext();
        progressButton.setState(6);
        progressButton.setTag(R.id.bcad_tag_progress_button_download_state, 7);
        progressButton.setTextColor(ContextCompat.getColor(context, R.color.bcad_progress_text_white));
        progressButton.setCurrentText(context.getString(R.string.bcad_open));
        if (sourceBtn != null && sourceBtn == progressButton) {
            listener.downloadStatus(6);
        }
    }

    /**
     * Tag 3 makes the next click resume through the network check.
     */
    public static void setPausedState(Context context, ProgressButton progressButton) {
        context = context.getApplicationContext();
        progressButton.setState(5);
        progressButton.setTextColor(ContextCompat.getColor(context, R.color.bcad_progress_text_blue));
        progressButton.setTag(R.id.bcad_tag_progress_button_download_state, 3);
        progressButton.setCurrentText(context.getString(R.string.bcad_paused));
        if (sourceBtn != null && sourceBtn == progressButton) {
            listener.downloadStatus(5);
        }
    }

    public static void setInstallingState(Context context, ProgressButton progressButton) {
        context = context.getApplicationContext();
        // Installing shows a full bar (100) with no progress text.
        progressButton.setProgressText(null, 100);
        progressButton.setState(2);
        progressButton.setCurrentText(context.getString(R.string.bcad_installing));
        progressButton.setTextColor(ContextCompat.getColor(context, R.color.bcad_progress_text_white));
        progressButton.setTag(R.id.bcad_tag_progress_button_download_state, 6);
        if (sourceBtn != null && sourceBtn == progressButton) {
            listener.downloadStatus(2);
        }
    }

    /**
     * Reports progress, not a status, to the listener.
     */
    public static void setPendingState(Context context, ProgressButton progressButton, boolean isResetState, boolean isMainScenes) {
        context = context.getApplicationContext();
        progressButton.setTag(R.id.bcad_tag_progress_button_download_state, 1);
        progressButton.setCurrentText(context.getString(R.string.bcad_pending));
        // With isResetState false only label and tag change, so the bar and color from the
        // previous state remain.
        if (isResetState) {
            progressButton.setState(0);
            progressButton.setTextColor(ContextCompat.getColor(context, isMainScenes ? R.color.bcad_progress_text_blue : R.color.bcad_progress_text_white));
        }
        if (sourceBtn != null && sourceBtn == progressButton) {
            // The current bar is truncated to int and clamped at 0, e.g. -1 is reported as 0.
            int p = (int) progressButton.getProgress();
            p = p <= 0 ? 0 : p;
            listener.downloadProgress(p);
        }
    }

    public static void setProgressState(Context context, ProgressButton progressButton, int progress, boolean isProgressText, boolean isMainScenes) {
        context = context.getApplicationContext();
        // isProgressText chooses setProgressText, used for live download events, or setProgress,
        // used for snapshots.
        if (isProgressText) {
            progressButton.setProgressText(null, progress);
        } else {
            progressButton.setProgress(progress);
        }

        progressButton.setState(1);
        progressButton.setTag(R.id.bcad_tag_progress_button_download_state, 2);
        progressButton.setTextColor(ContextCompat.getColor(context, R.color.bcad_progress_text_blue));
        progressButton.setCurrentText(isMainScenes ? context.getString(R.string.bcad_downloading_short) : context.getString(R.string.bcad_downloading_long));
        if (sourceBtn != null && sourceBtn == progressButton) {
            listener.downloadProgress(progress);
        }
    }

    /**
     * Tag 4 sends the next click through the network check like a fresh start; no listener is
     * notified.
     */
    public static void setReTryState(Context context, ProgressButton progressButton) {
        context = context.getApplicationContext();
        progressButton.setTextColor(ContextCompat.getColor(context, R.color.bcad_progress_text_black));
        progressButton.setCurrentText(context.getString(R.string.bcad_re_try));
        progressButton.setState(3);
        progressButton.setTag(R.id.bcad_tag_progress_button_download_state, 4);
    }
}
