/*
 * A full-screen layout that preloads a remote play stream through SWPlayLoader, shows it on demand
 * or automatically, limits its on-screen time and reports each step to EventTracker. loadPlay
 * stores the activity, ad id and PlayStatus, then loadPlayer checks the loader class and GLES2
 * support and starts a load whose callbacks drive everything else: onLoadSuccess mounts the player
 * fragment, onPlayReady arms timers and may call showPlayView, and errors go to exitWithError. A
 * main-looper handler runs the delayed show, timeout, loading-hide, orientation-refresh and
 * low-time messages, which stopPlay and destroy cancel. The exited flag keeps the 30200 exit
 * report to at most one per instance, since no method here resets it.
 */
package com.bc.swplay.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import android.support.annotation.Nullable;

import com.bc.activities.details.manager.AdInfoManager;
import com.bc.activities.details.widget.progressButton.ProgressButtonController;
import com.bc.common.Device;
import app.common.log.Logger;
import com.bc.common.util.NetworkUtils2;
import com.bc.loader.AdInfo;
import com.bc.loader.R;
import com.bc.player.playinterface.IPlayCallback;
import com.bc.player.playinterface.SWPlayLoader;
import com.bc.player.playinterface.SWPlayQueue;
import com.bc.player.playinterface.SWPlayer;
import com.bc.player.playinterface.model.QueueAppInfo;
import com.bc.event.AdActionEvent;
import com.bc.event.AdEvent2;
import com.bc.event.EventTracker;
import com.bc.swplay.PlayStatus;
import com.bc.swplay.event.PlayEventListener;

import java.util.HashMap;
import java.util.UUID;

/**
 * 这个类主要是播放scenewise的播放流打点逻辑
 */
public class PlayView extends FrameLayout implements View.OnClickListener {
    public final String TAG = "PlayView";

    /**
     * What codes for handler; stopPlay and destroy remove MSG_SHOW_PLAY, MSG_TIMEOUT and
     * MSG_PLAY_TIME_NOT_ENOUGH but leave the other two pending.
     */
    public final int MSG_SHOW_PLAY = 1;
    public final int MSG_TIMEOUT = 2;
    public final int MSG_REFRESH_ORIENTATION = 3;
    public final int MSG_PLAY_TIME_NOT_ENOUGH = 4;
    public final int MSG_HIDE_LOADING = 5;

    /**
     * Shown in landscape and hidden in portrait by updateOrientationLayout; bottomBtnLayout gets
     * the opposite visibility, so only one button set is visible at a time.
     */
    public View rightBtnLayout;
    public View bottomBtnLayout;
    public View rootView = null;
    public PlayTouchView touchView;
    public PlayEventListener playViewListener = null;

    /**
     * Set only in onLoadSuccess and null until the loader delivers a player, so callers check it
     * before use.
     */
    public SWPlayer swPlayer = null;
    public Activity activity = null;
    public String adId = null;
    /**
     * Last value passed to notifyPlayViewShown; onPlayTimeOut reads it to choose between hiding
     * with the tip overlay and a quiet stop.
     */
    public boolean playViewShown = false;
    public PlayStatus swPlayInfo;
    /**
     * On-screen time cap in milliseconds, since it is used directly as a handler delay; loadPlay
     * seeds it from the stream duration and showPlayView lowers it to the remaining stream time.
     */
    public long maxPlayTime;

    public PercentFrameLayout percentContainer;

    /**
     * In seconds: streams shorter than this are rejected in onPlayReady, and the low-time message
     * fires this long before the stream ends.
     */
    public final int PLAY_TIME_THRESHOLD = 15;

    /**
     * Wall-clock time the view became visible; zero when not showing, which makes reportShowTime
     * omit show_time.
     */
    public long showStartTime = 0;
    public long readyTime = 0;
    /**
     * Milliseconds of stream left, set from totalSeconds in onPlayReady and reduced by the time
     * elapsed before showPlayView runs.
     */
    public long remainPlayTime = 0;

    /**
     * tip layout
     */
    public View tipLayout;
    public View tipInstallBtn;
    public View tipExitBtn;

    public Context context;
    public View loadingView = null;

    /**
     * Time of the last accepted loadPlay; zero means no request was made, so destroy sends no exit
     * report, and it is the start point for request_time.
     */
    public long requestTime = 0;

    /**
     * Starts at -1 so the first configuration change never matches and always updates the layout.
     */
    public int orientation = -1;

    /**
     * Set once an exit report has gone out or the stream became ready; afterwards no further 30200
     * report is sent and a repeated onPlayReady is ignored.
     */
    public boolean exited = false;

    public PlayView(Context context) {
        this(context, null);
    }

    public PlayView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views are inflated here so every child lookup is done before loadPlay or any callback can
     * touch them.
     */
    public PlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        maxPlayTime = 0;
        initViews();
    }

    public void initViews() {
        // With this view as root, inflate attaches the layout's children to this FrameLayout and
        // returns it, so rootView is this view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.bcad_sw_play_view_layout, this);
        // A clickable root consumes touches, so taps on empty areas do not reach views underneath
        // the player.
        rootView.setClickable(true);
        touchView = (PlayTouchView) rootView.findViewById(R.id.bcad_sw_play_touch);

        // Each lookup is null-checked so a layout variant missing a button still inflates and
        // works; all found buttons route to onClick.
        bottomBtnLayout = rootView.findViewById(R.id.bcad_sw_bottom_btn_layout);
        if (null != bottomBtnLayout) {
            View downloadBottom = bottomBtnLayout.findViewById(R.id.btn_download_b);
            if (null != downloadBottom) {
                downloadBottom.setOnClickListener(this);
            }
            View exitBottom = bottomBtnLayout.findViewById(R.id.btn_exit_b);
            if (null != exitBottom) {
                exitBottom.setOnClickListener(this);
            }
        }

        rightBtnLayout = rootView.findViewById(R.id.bcad_sw_right_btn_layout);
        if (null != rightBtnLayout) {
            View downloadRight = rightBtnLayout.findViewById(R.id.btn_download_r);
            if (null != downloadRight) {
                downloadRight.setOnClickListener(this);
            }
            View exitRight = rightBtnLayout.findViewById(R.id.btn_exit_r);
            if (null != exitRight) {
                exitRight.setOnClickListener(this);
            }
        }

        tipLayout = findViewById(R.id.bcad_sw_play_tip_layout);
        if (null != tipLayout) {
            // The overlay itself is a click target whose id matches no branch in onClick, so taps
            // on it are consumed and do nothing.
            tipLayout.setOnClickListener(this);

            tipInstallBtn = tipLayout.findViewById(R.id.tip_btn_install);
            if (null != tipInstallBtn) {
                tipInstallBtn.setOnClickListener(this);
            }

            tipExitBtn = tipLayout.findViewById(R.id.tip_exit);
            if (null != tipExitBtn) {
                tipExitBtn.setOnClickListener(this);
            }
        }

        loadingView = rootView.findViewById(R.id.bcad_sw_loading);

        percentContainer = (PercentFrameLayout) findViewById(R.id.bcad_sw_percent_container);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        // All three install/download buttons ask the listener for ACTION_DOWNLOADING; only the
        // tip's install button also stops playback, the in-stream buttons leave the stream
        // running.
        if (id == R.id.btn_download_r || id == R.id.btn_download_b || id == R.id.tip_btn_install) {
            if (playViewListener != null) {
                playViewListener.onStart(ProgressButtonController.ACTION_DOWNLOADING);
            }
            if (id == R.id.tip_btn_install) {
                stopPlayQuietly();
                reportEvent(30103, null);
            } else {
                reportEvent(30105, null);
            }
        } else if (id == R.id.btn_exit_r || id == R.id.btn_exit_b || id == R.id.tip_exit) {
            stopPlayQuietly();
            if (id == R.id.tip_exit) {
                reportEvent(30104, null);
            } else {
                reportShowTime();
                reportEvent(30107, null);
            }
        }
    }

    /**
     * 屏幕方向转变时的回调处理
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig == null) {
            return;
        }
        // Repeated notifications for the same orientation are skipped; values other than landscape
        // or portrait are stored but leave the layout unchanged.
        if (this.orientation == newConfig.orientation) {
            return;
        }
        this.orientation = newConfig.orientation;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateOrientationLayout(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateOrientationLayout(true);
        }
    }

    public void setPlayViewListener(PlayEventListener listener) {
        this.playViewListener = listener;
    }

    /**
     * Teardown: cancels pending timers, broadcasts the hidden state, stops the player and any
     * queue, then sends an exit report with code 101 only if a request was made and none was sent
     * yet.
     */
    public void destroy() {
        handler.removeMessages(MSG_SHOW_PLAY);
        handler.removeMessages(MSG_TIMEOUT);
        handler.removeMessages(MSG_PLAY_TIME_NOT_ENOUGH);
        notifyPlayViewShown(false);
        if (null != swPlayer) {
            swPlayer.stopPlay();
        }

        stopQueue();
        if (!exited && requestTime > 0) {
            exited = true;
            reportCodeWithMessage(30200, 101, "onDestroy");
        }
    }

    /**
     * Timing fields are reset before validation so a rejected call leaves no stale show or ready
     * times; requestTime keeps its earlier value in that case.
     */
    public void loadPlay(Activity activity, PlayStatus swPlayInfo, String adId) {
        this.activity = activity;
        this.adId = adId;
        this.swPlayInfo = swPlayInfo;
        showStartTime = 0;
        readyTime = 0;
        remainPlayTime = 0;
        // Without a PlayStatus or URL no request starts and no event is reported.
        if (null == swPlayInfo || TextUtils.isEmpty(swPlayInfo.getUrl())) {
            Logger.error(TAG, "swPlayInfo or app id is null, swPlayInfo = " + swPlayInfo);
            return;
        }
        requestTime = System.currentTimeMillis();
        maxPlayTime = swPlayInfo.getDuration();
        reportEvent(30000, null);
        // Only exceptions thrown synchronously by loadPlayer land here and are reported with code
        // 0 and the exception text; failures reported later through callbacks go through
        // exitWithError.
        try {
            loadPlayer(activity, swPlayInfo.getUrl(), adId, "");
        } catch (Exception e) {
            Logger.error(TAG, "loadPlay Exception: " + e);
            if (!exited) {
                exited = true;
                reportCodeWithMessage(30200, 0, "" + e);
            }
        }
    }

    /**
     * Returns true while visible so the host can consume the back press; nothing is hidden or
     * stopped here.
     */
    public boolean onBackPressed() {
        Logger.debug(TAG, "onBackPressed " + playViewShown);
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Order: the listener learns the code first, then playback and queue are stopped, then the
     * exit is reported once with the same code and text.
     */
    private void exitWithError(int statusCode, String extra) {
        Logger.debug(TAG, "exit by error errorCode: " + statusCode + ", errorMsg: " + extra);
        if (playViewListener != null) {
            playViewListener.onMessage(statusCode, extra);
        }
        TextUtils.isEmpty(extra);
        stopPlay(true);
        if (!exited) {
            exited = true;
            reportCodeWithMessage(30200, statusCode, extra);
        }
    }

    /**
     * Both precondition failures only tell the listener with code 1 and return, without setting
     * exited or sending an exit report.
     */
    private void loadPlayer(final Activity activity, final String url, final String adId, String swPlayId) {
        if (!isSwPlayLoaderAvailable()) {
            if (null != playViewListener) {
                playViewListener.onMessage(1, "not has SWPlayLoader");
            }
            return;
        }

        if (!isGlEs2Supported(context)) {
            if (null != playViewListener) {
                playViewListener.onMessage(1, "not support GLES2");
            }
            return;
        }

        String appId = "YOUR_APP_ID";
        String signature = "YOUR_APP_SECRET";
        String game = "bcad";
        // Runs on every loadPlayer call, including the reload after queueing, with the
        // device-derived id from getUuid.
        SWPlayLoader.init(appId, signature, game, getUuid());
        final SWPlayLoader playLoader = SWPlayLoader.get();
        // The field is checked rather than the parameter, because the ready and show paths later
        // read the field.
        if (null == this.activity || null == playLoader) {
            exitWithError(1, "loader is null");
            return;
        }

        // Clears any queue left from an earlier attempt before a new load starts.
        stopQueue();
        /**
         * 日志开关
         */
        playLoader.setDebugMode(false);
        playLoader.loadPlay(context, url, swPlayId, new SWPlayLoader.PreloadPlayCallback() {
            @Override
            public void onPlayReady(int totalSeconds, boolean portrait) {
                Logger.debug(TAG, "onPlayReady totalTimeSeconds = " + totalSeconds + ", isPortrait = " + portrait);
                if (exited) {
                    Logger.debug(TAG, "onPlayReady but is track sw req result return");
                    return;
                }

                // isDestroyed exists only from API 17, so older devices rely on the null check
                // alone.
                if (null == PlayView.this.activity || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && PlayView.this.activity.isDestroyed())) {
                    Logger.debug(TAG, "onPlayReady but isDestroyed return");
                    return;
                }

                // Example: totalSeconds 40 gives time 25, so the low-time message fires after
                // 25000 ms and remainPlayTime becomes 40000; totalSeconds 10 gives -5 and the load
                // exits with code 0.
                int time = totalSeconds - PLAY_TIME_THRESHOLD;
                if (time < 0) {
                    exitWithError(0, "play time not enough");
                    return;
                }

                // showPlayView removes this message, so the listener hears "play time not enough"
                // only if the view was not shown before then.
                handler.sendEmptyMessageDelayed(MSG_PLAY_TIME_NOT_ENOUGH, time * 1000L);
                readyTime = System.currentTimeMillis();
                remainPlayTime = totalSeconds * 1000;

                /**
                 * 刷新布局
                 */
                updateOrientationLayout(portrait);
                if (null != playViewListener) {
                    playViewListener.onFlag(totalSeconds, false);
                }

                // request_time is sent only when a request time exists and the difference is
                // positive; otherwise the event carries no map.
                long cost = 0;
                HashMap<String, Object> map = null;
                if (requestTime > 0) {
                    cost = readyTime - requestTime;
                    if (cost > 0) {
                        map = new HashMap<>();
                        map.put("request_time", cost);
                    }
                }
                // From here on, later load or play errors still reach the listener through
                // exitWithError but produce no 30200 report.
                exited = true;
                reportEvent(30100, map);

                // Both branches end in showPlayView(true), so an automatic show is reported with
                // the same 101 flag as a user tap.
                if (null != swPlayInfo && swPlayInfo.isAutoShow()) {
                    long delayTime = swPlayInfo.getShowDelay();
                    if (delayTime > 0) {
                        handler.sendEmptyMessageDelayed(MSG_SHOW_PLAY, delayTime);
                    } else {
                        showPlayView(true);
                    }
                }
            }

            @Override
            public void onPlayStarted(int totalTimeSeconds) {
                Logger.debug(TAG, "onPlayStarted totalTimeSeconds = " + totalTimeSeconds);
                if (null != playViewListener) {
                    playViewListener.onStop(totalTimeSeconds);
                }

                // Replaces any pending hide with one 600 ms after the stream starts, overriding
                // the 1500 ms hide scheduled by showPlayView.
                handler.removeMessages(MSG_HIDE_LOADING);
                handler.sendEmptyMessageDelayed(MSG_HIDE_LOADING, 600);
            }

            @Override
            public void onPlayReconnectStart(int status, int errorType, int errorCode, int errorDesc, String logId) {
            }

            @Override
            public void onPlayReconnectSuccess() {
            }

            @Override
            public void onLoadError(int code, String errorMsg) {
                Logger.error(TAG, "onLoadError, errorCode=" + code + ", errorMessage=" + errorMsg);
                exitWithError(code, "onLoadError: " + errorMsg);
            }

            @Override
            public void onLoadSuccess(final SWPlayer swPlayer) {
                Logger.debug(TAG, "play onLoadSuccess ");
                PlayView.this.swPlayer = swPlayer;
                // The player's fragment is mounted into bcad_sw_container using the activity
                // passed to loadPlayer; commit schedules the transaction rather than running it at
                // once.
                activity.getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.bcad_sw_container, swPlayer.getFragment())
                        .commit();

                // Property changes are only logged; of the real-time data only the network delay
                // is used, forwarded to touchView.
                swPlayer.setPlayPropertyChangedListener(new IPlayCallback.IPlayPropertyChangedListener() {
                    @Override
                    public void onFpsChanged(int fps) {
                        Logger.debug(TAG, "onFpsChanged fps = " + fps);
                    }

                    @Override
                    public void onResolutionLevelChanged(int width, int height) {
                        Logger.debug(TAG, "onResolutionLevelChanged width = " + width + ", height = " + height);
                    }

                    @Override
                    public void onBitrateChanged(int bitrate) {
                        Logger.debug(TAG, "onBitrateChanged bitrate = " + bitrate);
                    }

                    @Override
                    public void onMaxIdrChanged(int maxIdr) {
                        Logger.debug(TAG, "onMaxIdrChanged maxIdr = " + maxIdr);
                    }

                    @Override
                    public void onQualityLevelChanged(int qualityLevel) {
                        Logger.debug(TAG, "onQualityLevelChanged qualityLevel = " + qualityLevel);
                    }

                    @Override
                    public void onEncodeTypeChanged(int encodeType) {
                        Logger.debug(TAG, "onEncodeTypeChanged encodeType = " + encodeType);
                    }
                });
                swPlayer.setPlayRealTimeListener(new IPlayCallback.IPlayRealTimeListener() {

                    @Override
                    public void onUpdateAVDetail(int decodeFrames, int displayFrames, int videoBytesPerSeconds, int audioBytesPerSeconds) {
                    }

                    @Override
                    public void onUpdateNetworkDelay(int delayMs) {
                        Logger.debug(TAG, "onUpdateNetworkDelay delay = " + delayMs);
                        if (null != touchView) {
                            touchView.setNetworkDelay(delayMs);
                        }
                    }
                });
                // isQueueEnabled always returns false, so this line never turns queue mode on.
                if (isQueueEnabled()) {
                    swPlayer.setEnableQueue(true);
                }
            }

            @Override
            public void onPlayTimeOut() {
                // When visible, the stream end shows the tip overlay through hidePlayView; when
                // never shown it stops silently without the tip.
                if (playViewShown) {
                    handler.removeMessages(MSG_TIMEOUT);
                    hidePlayView();
                } else {
                    stopPlayQuietly();
                }
            }

            @Override
            public void onPlayError(int stream, int suggestType, int errorCode, String errorDesc) {
                Logger.error(TAG, "onPlayError, status=" + stream + ", errorFrom=" + suggestType + ", errorCode=" + errorCode + ", errorMessage=" + errorDesc);
                // Only error code 402 with a queue-enabled player that holds queue info goes to
                // the queue; every other error ends the session.
                if (errorCode == 402 && null != swPlayer && swPlayer.isEnableQueue()
                        && swPlayer.hasQueueInfo()) {
                    // The stream URL is passed as the queue app id, and on success loadPlayer
                    // receives that app id back as its url.
                    connectQueue(url);
                } else {
                    exitWithError(errorCode, "onPlayError: " + errorDesc);
                }
            }
        });
    }

    public void showPlayView(boolean onClick) {
        if (null == activity || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            Logger.debug(TAG, "showPlayView but isDestroyed return");
            return;
        }

        // showingFlag is set below and no method here clears it, so the view is shown at most once
        // per instance.
        if (showingFlag) {
            Logger.debug(TAG, "showPlayView but is showing return");
            return;
        }
        // The low-time warning is cancelled because the stream is now on screen.
        handler.removeMessages(MSG_PLAY_TIME_NOT_ENOUGH);
        showStartTime = System.currentTimeMillis();
        if (onClick && playViewListener != null) {
            playViewListener.onResume2();
        }
        showingFlag = true;
        if (null != swPlayer) {
            swPlayer.changePlayLevel(swPlayer.getCurrentPlayLevel());
            swPlayer.play();
        }
        setVisibility(View.VISIBLE);
        // The loading hide and the timeout are scheduled only when touchView exists; without it
        // the view shows with no time limit.
        if (null != touchView) {
            //打开播流1.5s后就关掉Loading界面
            handler.removeMessages(MSG_HIDE_LOADING);
            handler.sendEmptyMessageDelayed(MSG_HIDE_LOADING, 1500);
            touchView.setVisibility(View.VISIBLE);
            touchView.setSWPlayer(swPlayer);
            touchView.setAdUuid(adId);
            // Example: ready at T with remainPlayTime 40000 and shown at T+5000 leaves 35000; a
            // maxPlayTime of 60000 is lowered to 35000 and MSG_TIMEOUT fires 35 s later, while
            // 20000 would stay 20000.
            remainPlayTime -= Math.abs(System.currentTimeMillis() - readyTime);
            if (remainPlayTime < maxPlayTime) {
                maxPlayTime = remainPlayTime;
            }

            // A zero or negative cap schedules no timeout, leaving the end to onPlayTimeOut or the
            // exit buttons.
            if (maxPlayTime > 0) {
                handler.removeMessages(MSG_TIMEOUT);
                handler.sendEmptyMessageDelayed(MSG_TIMEOUT, maxPlayTime);
            }
        }

        notifyPlayViewShown(true);

        reportCode(30101, onClick ? 101 : 102);

        // When the PlayStatus reports ended and the network check passes (not wifi-only, or
        // getNetworkType returns 1), the listener is asked to install and 30106 is reported.
        if (null != swPlayInfo && swPlayInfo.getEnded() && null != playViewListener) {
            AdInfo adInfo = AdInfoManager.getInstance().getAdInfo(adId);
            boolean isOK = !NetworkUtils2.isWifiOnly(adInfo) || (1 == NetworkUtils2.getNetworkType(context));
            if (isOK) {
                playViewListener.onStart(ProgressButtonController.ACTION_INSTALL);
                reportEvent(30106, null);
            }
        }
    }

    /**
     * Shows the tip overlay and stops the stream but keeps timers and the listener untouched; the
     * tip's buttons finish the stop through stopPlayQuietly.
     */
    private void hidePlayView() {
        if (tipLayout != null) {
            tipLayout.setVisibility(View.VISIBLE);
            reportEvent(30102, null);
        }
        notifyPlayViewShown(false);
        if (null != swPlayer) {
            swPlayer.stopPlay();
        }
        reportShowTime();
    }

    private void reportShowTime() {
        // showTimeReported is never reset here, so 30110 is sent once per instance no matter how
        // many exit paths run.
        if (showTimeReported == true) {
            return;
        }
        showTimeReported = true;
        HashMap<String, Object> map = null;
        if (showStartTime > 0) {
            // Example: shown 12000 ms ago gives show_time 12000; a zero or negative difference
            // sends the event without a map.
            long cost = System.currentTimeMillis() - showStartTime;
            if (cost > 0) {
                map = new HashMap<>();
                map.put("show_time", cost);
            }
        }
        reportEvent(30110, map);
        showStartTime = 0;
    }

    private void stopPlayQuietly() {
        stopPlay(false);
    }

    /**
     * Shared stop path: cancels the three play timers, broadcasts hidden, stops player and queue,
     * then tells the listener through onPause2.
     */
    private void stopPlay(boolean noClick) {
        Logger.debug(TAG, "stopPlay ");
        handler.removeMessages(MSG_SHOW_PLAY);
        handler.removeMessages(MSG_TIMEOUT);
        handler.removeMessages(MSG_PLAY_TIME_NOT_ENOUGH);
        notifyPlayViewShown(false);
        if (null != swPlayer) {
            swPlayer.stopPlay();
        }
        stopQueue();

        /**
         * 给外层的专门回调
         */
        if (playViewListener != null) {
            playViewListener.onPause2();
        }


    }


    /**
     * Portrait shows the bottom buttons and hides the right ones; landscape does the opposite, and
     * the container is told which shape to use.
     */
    private void updateOrientationLayout(boolean isPortrait) {
        final PercentFrameLayout container = percentContainer;
        if (null != container) {
            container.setPortrait(isPortrait);
        }
        if (isPortrait) {
            setViewVisibility(rightBtnLayout, GONE);
            setViewVisibility(bottomBtnLayout, VISIBLE);
        } else {
            setViewVisibility(rightBtnLayout, VISIBLE);
            setViewVisibility(bottomBtnLayout, GONE);
        }
    }

    /**
     * Debounces refresh requests: each call drops the pending one and re-applies the orientation
     * 500 ms later.
     */
    public void scheduleRefresh() {
        handler.removeMessages(MSG_REFRESH_ORIENTATION);
        handler.sendEmptyMessageDelayed(MSG_REFRESH_ORIENTATION, 500);
    }


    /**
     * The broadcast goes out on every call, even when the state is unchanged, while the AdInfo
     * flag is written only on an actual change.
     */
    private void notifyPlayViewShown(boolean shown) {
        Intent intent = new Intent("com.bc.action.SwPlayBroadcastReceiver");
        intent.putExtra("isSwPlayShow", shown);
        context.sendBroadcast(intent);

        if (playViewShown != shown) {
            AdInfo adInfo = AdInfoManager.getInstance().getAdInfo(adId);
            if (adInfo != null) {
                adInfo.setPlayViewShow(shown);
            }
        }

        playViewShown = shown;
    }

    private void setViewVisibility(View view, int visibility) {
        if (null != view) {
            view.setVisibility(visibility);
        }
    }

    public boolean showingFlag;
    public boolean showTimeReported = false;
    /**
     * Bound to the main looper so every delayed action runs on the UI thread, whichever thread
     * posted it.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMEOUT:
                    hidePlayView();
                    break;
                case MSG_REFRESH_ORIENTATION:
                    // Re-applies the orientation already stored in the container, falling back to
                    // portrait when there is no container.
                    updateOrientationLayout(percentContainer == null || percentContainer.portrait);
                    break;
                case MSG_SHOW_PLAY:
                    showPlayView(true);
                    break;
                case MSG_PLAY_TIME_NOT_ENOUGH:
                    if (null != playViewListener) {
                        playViewListener.onMessage(0, "play time not enough");
                    }
                    break;
                case MSG_HIDE_LOADING:
                    if (null != loadingView) {
                        loadingView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Attaches the ad's AdInfo only when adId is non-empty; otherwise the event is tracked without
     * ad data.
     */
    private void reportEvent(int event, HashMap<String, Object> extParams) {
        AdEvent2 adEvent = new AdActionEvent();
        if (!TextUtils.isEmpty(adId)) {
            adEvent.adInfo = AdInfoManager.getInstance().getAdInfo(adId);
        }

        EventTracker.getInstance().track(context, event, extParams, adEvent);
    }

    private void reportCode(int code, int flag) {
        reportCodeWithMessage(code, flag, null);
    }

    /**
     * The flag is sent under "code" and the text under "msg" only when non-empty; exitWithError(3,
     * "x") tracks 30200 with code 3 and msg "x".
     */
    private void reportCodeWithMessage(int code, int flag, String message) {
        AdEvent2 adEvent = new AdActionEvent();
        if (!TextUtils.isEmpty(adId)) {
            adEvent.adInfo = AdInfoManager.getInstance().getAdInfo(adId);
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", flag);
        if (!TextUtils.isEmpty(message)) {
            map.put("msg", message);
        }
        EventTracker.getInstance().track(context, code, map, adEvent);
    }

    // 用于判断是否启用队列，目前不启用
    private boolean isQueueEnabled() {
        return false;
    }

    /**
     * Acts only when the player exists, has queueing enabled and a queue is running; exceptions
     * are logged and swallowed so teardown callers always continue.
     */
    private void stopQueue() {
        try {
            if (swPlayer != null && swPlayer.isEnableQueue()) {
                SWPlayQueue playQueue = SWPlayQueue.get(context);
                if (playQueue.isQueueing()) {
                    Logger.debug(TAG, "stopQueue");
                    playQueue.stopQueue();
                }
            }
        } catch (Exception e) {
            Logger.debug(TAG, "stopQueue Exception: " + e);
        }

    }

    /**
     * Two steps: connect to the queue, then start waiting; a success with a play id reloads
     * through loadPlayer, every error path exits with code 2, and an exception during setup is
     * only logged.
     */
    private void connectQueue(String appId) {
        try {
            stopQueue();
            QueueAppInfo appInfo = new QueueAppInfo();
            appInfo.setAppId(appId);
            SWPlayQueue.get(context).connectQueue(appInfo, swPlayer.getPlayQueueInfo(), new IPlayCallback.IPlayQueueConnectListener() {
                @Override
                public void onQueueConnectSuccess(QueueAppInfo queueAppInfo, long waitSeconds) {
                    Logger.debug(TAG, "onQueueConnectSuccess startQueue ");
                    SWPlayQueue.get(context).startQueue(new IPlayCallback.IPlayQueueListener() {
                        @Override
                        public void onQueueSuccess(QueueAppInfo queueAppInfo, String swPlayId, long waitSeconds) {
                            Logger.debug(TAG, "onQueueSuccess queuePlayId: " + swPlayId);
                            if (!TextUtils.isEmpty(swPlayId) && null != queueAppInfo && !TextUtils.isEmpty(queueAppInfo.getAppId())) {
                                loadPlayer(activity, queueAppInfo.getAppId(), adId, swPlayId);
                            } else {
                                exitWithError(2, "onQueueError queuePlayId = " + swPlayId);
                            }
                        }

                        @Override
                        public void onQueueWait(QueueAppInfo queueAppInfo, long waitSeconds) {
                            Logger.debug(TAG, "onQueueWait onQueueWait: " + waitSeconds);
                        }

                        @Override
                        public void onQueueError(QueueAppInfo queueAppInfo, String error) {
                            Logger.debug(TAG, "onQueueError error msg: " + error);
                            exitWithError(2, error);
                        }
                    });
                }

                @Override
                public void onQueueConnectError(QueueAppInfo queueAppInfo, String error) {
                    exitWithError(2, "onQueueError error msg: " + error);
                }
            });
        } catch (Exception e) {
            Logger.debug(TAG, "startQueue Exception: " + e);
        }
    }

    /**
     * Hashes the device id when one is available; otherwise returns a random 32-character UUID
     * without dashes, which then differs on every call.
     */
    private String getUuid() {
        if (null == context) {
            return UUID.randomUUID().toString().replace("-", "");
        }
        String deviceId = Device.getDeviceId(context);
        if (TextUtils.isEmpty(deviceId)) {
            return UUID.randomUUID().toString().replace("-", "");
        }
        return Device.hash(deviceId);
    }

    /**
     * Class.forName throws when the class cannot be loaded; that exception is logged and false
     * returned, so loadPlayer reports code 1 instead of failing.
     */
    private boolean isSwPlayLoaderAvailable() {
        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.bc.player.playinterface.SWPlayLoader");
        } catch (Exception e) {
            Logger.error(TAG, "isHasSWPlayLoader Exception: " + e);
        }
        if (null == clazz) {
            return false;
        }
        return true;
    }

    /**
     * 判断是否支持OpenGL ES 2.0
     */
    private boolean isGlEs2Supported(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 is 2.0
                // and higher versions such as 3.0 also pass; a missing service or any exception
                // yields false.
                return activityManager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
