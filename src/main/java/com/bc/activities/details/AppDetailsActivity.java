/*
 * Shows an app-details screen for an ad. It hosts an AppDetailsFragment2 that receives the
 * launching intent's extras, and a PlayView for optional video. Lifecycle events, button presses,
 * detail results and viewing time go to a remote IAdActionListener, which is taken from a binder
 * in the intent extras. The intent is handled through intentHandler after onCreate or onNewIntent
 * returns. That handling sets up the listener and, when the ad stored under the intent's uuid has
 * a play URL, starts playback. onResume, onPause and onDestroy together keep a running total of
 * visible time, which onDestroy reports along with the total lifetime.
 */
package com.bc.activities.details;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bc.activities.details.manager.AdInfoManager;
import com.bc.activities.details.fragment.AppDetailsFragment2;
import com.zalnenor.aidl.IAdActionListener;
import com.ads.cache.downloader.AdCacheFileDownloadManager;
import app.common.log.Logger;
import com.bc.common.util.ScreenUtils;
import com.bc.loader.AdInfo;
import com.bc.loader.R;
import com.bc.swplay.PlayStatus;
import com.bc.swplay.event.PlayEventListener;
import com.bc.swplay.view.PlayView;
import com.bc.utils.BundleBinderUtils;

public class AppDetailsActivity extends FragmentActivity implements PlayEventListener {

    /**
     * Built in setupAnimators against the current titleView. They are rebuilt every time initViews
     * runs, so they always target the newly inflated title.
     */
    public ObjectAnimator hideAnimator;
    public ObjectAnimator showAnimator;

    public IAdActionListener adActionListener;
    /**
     * Set in onCreate. onDestroy measures total lifetime from this point.
     */
    public long startTime;
    /**
     * Zero means no visible period is open. onResume sets it, and onPause and onDestroy close it.
     */
    public long resumeTime;
    /**
     * Sum of all closed resume-to-pause periods in milliseconds, reset to 0 in onCreate.
     */
    public long visibleDuration;

    /**
     * Both translation holders move the title by 100 pixels along x and both alpha holders fade
     * fully. Hiding pairs fade-out with slide-out, and showing pairs fade-in with slide-in.
     */
    public PropertyValuesHolder slideOutHolder = PropertyValuesHolder.ofFloat("translationX", 0f, 100f);
    public PropertyValuesHolder slideInHolder = PropertyValuesHolder.ofFloat("translationX", 100f, 0f);
    public PropertyValuesHolder fadeOutHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
    public PropertyValuesHolder fadeInHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
    public TextView titleView;
    public PlayView playView = null;
    public String adUuid = null;
    public AppDetailsFragment2 detailFragment = null;

    public View startPlayButton;

    /**
     * Keeps the title visible in every phase, including when a show animation is cancelled partway
     * through.
     */
    public Animator.AnimatorListener showOnAnimListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            titleView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            titleView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            titleView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * The title stays visible while fading out and becomes GONE when the animation ends or is
     * cancelled.
     */
    public Animator.AnimatorListener hideOnAnimListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            titleView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            titleView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            titleView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };


    /**
     * titleView must be found before setupAnimators, which targets it. Because onNewIntent
     * inflates the layout again, the previous PlayView is destroyed before the field points at the
     * new one.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.top_app_name);

        addDetailFragment();
        setupAnimators();
        if (playView != null) {
            playView.destroy();
        }
        playView = (PlayView) findViewById(R.id.bcad_sw_play_view);
    }

    /**
     * The fragment receives the launching intent's extras as its arguments.
     * commitAllowingStateLoss lets the commit go ahead even after the activity's state has been
     * saved, without throwing.
     */
    private void addDetailFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        detailFragment = new AppDetailsFragment2();
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = null;

            try {
                bundle = intent.getExtras();
            } catch (Exception e) {
                Logger.error("AppDetailsActivity", "handleIntent getExtras Exception:" + e);
            }
            if (bundle != null) {
                detailFragment.setArguments(bundle);
            }
        }
        transaction.add(R.id.layout_app_details_body, detailFragment, "tag_main");
        transaction.commitAllowingStateLoss();
    }

    private void setupAnimators() {
        hideAnimator = ObjectAnimator.ofPropertyValuesHolder(titleView, fadeOutHolder, slideOutHolder);
        showAnimator = ObjectAnimator.ofPropertyValuesHolder(titleView, fadeInHolder, slideInHolder);

        hideAnimator.addListener(hideOnAnimListener);
        showAnimator.addListener(showOnAnimListener);
    }

    /**
     * Skips finish once the fragment manager has been destroyed, so a second back press or click
     * during teardown does nothing.
     */
    private synchronized void finishSafely() {

        FragmentManager fm = getSupportFragmentManager();
        if (fm.isDestroyed()) {
            return;
        }
        finish();
    }

    /**
     * Forwards a pending-download request to the remote listener. Remote failures are logged and
     * do not propagate.
     */
    public void startPendingDownload() {
        if (adActionListener != null) {
            try {
                adActionListener.pendingDownload();
            } catch (Exception e) {
                Logger.error("AppDetailsActivity", "btnClick Exception:" + e);
            }
        }

    }

    /**
     * Leaves fullscreen, forces portrait and hides the player. onMessage applies the same reset.
     */
    @Override
    public void onPause2() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        playView.setVisibility(View.GONE);
    }

    @Override
    public void onResume2() {
          if(startPlayButton != null)
          {
              startPlayButton.setVisibility(View.GONE);
          }
    }

    /**
     * Sends the same action code as a back press that the player does not consume.
     */
    public void goBack(View view) {
        onButtonClick(3);
        finishSafely();
    }

    @Override
    public void onBackPressed() {
        // The player gets the first chance to handle back. Only when it returns false, or there is
        // no player, does the activity report action 3 and close.
        if (playView == null || !playView.onBackPressed()) {
            onButtonClick(3);
            finishSafely();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playView != null) {
            playView.onConfigurationChanged(newConfig);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("AppDetailsActivity", "onCreate");

        // Allows the details screen to appear over the lock screen only when the device is locked
        // at creation.
        if (ScreenUtils.isScreenLocked(this)) {
            Logger.debug("AppDetailsActivity", "screen is locked");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } else {
            Logger.debug("AppDetailsActivity", "screen is not locked");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        setContentView(R.layout.bcad_activity_app_details);
        initViews();
        Intent intent = getIntent();
        // Posting the intent, rather than handling it inline, makes handleIntent run on the main
        // looper after onCreate returns and the fragment transaction is queued.
        Message msg = intentHandler.obtainMessage(0);
        msg.obj = intent;
        msg.sendToTarget();
        startTime = System.currentTimeMillis();
        // Example: resumed at 1000 and paused at 4000 adds 3000. Resumed again at 5000 and
        // destroyed at 6000 adds 1000 in onDestroy, so 4000 is reported.
        visibleDuration = 0L;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        long now = System.currentTimeMillis();
        long elapsed = now - startTime;
        // Reporting requires a listener. A non-positive elapsed time, as happens when the clock
        // moves backwards, skips the report.
        if (elapsed > 0L && this.adActionListener != null) {
            try {
                // add the still running visible period before reporting
                if (resumeTime > 0L) {
                    // The now > resumeTime check discards negative spans caused by clock changes,
                    // while still closing the period.
                    if (now > resumeTime) {
                        visibleDuration += now - resumeTime;
                    }
                    resumeTime = 0L;
                }
                this.adActionListener.showTime(elapsed, visibleDuration);
            } catch (Exception e) {
                Logger.error("AppDetailsActivity", "btnClick Exception:" + e);
            }
        }

        if (playView != null) {
            playView.destroy();
        }


    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug("AppDetailsActivity", "onNewIntent");
        setIntent(intent);
        // Inflates the layout again and rebuilds views, fragment and animators, then handles the
        // new intent through the same posted path as onCreate.
        setContentView(R.layout.bcad_activity_app_details);
        initViews();
        intentHandler.obtainMessage(0, intent).sendToTarget();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("AppDetailsActivity", "onPause");
        if (resumeTime > 0L) {
            long now = System.currentTimeMillis();
            // Closes the open visible period. Clearing resumeTime stops onDestroy from counting
            // the same span a second time.
            if (now > resumeTime) {
                visibleDuration += now - resumeTime;
            }

            resumeTime = 0L;
        }
    }

    /**
     * A restored instance closes itself rather than rebuilding its state.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.debug("AppDetailsActivity", "onRestoreInstanceState " + savedInstanceState);
        finish();

    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("AppDetailsActivity", "onResume");
        resumeTime = System.currentTimeMillis();
        // Each resume also asks the shared ad-cache downloader to continue its downloads.
        AdCacheFileDownloadManager.getOrCreate(getApplicationContext()).resumeDownloads();
    }

    public void setStartPlayBtn(View startPlayBtn) {
              startPlayButton = startPlayBtn;
    }

    /**
     * Built on the main looper, so intents posted from onCreate and onNewIntent are handled there
     * in order. Any exception from handling is logged and dropped.
     */
    public Handler intentHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = (Intent) msg.obj;
            if (null == intent) {
                return;
            }

            try {
                AppDetailsActivity.dispatchIntent(AppDetailsActivity.this,intent);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.debug("AppDetailsActivity", "handleIntent exception : " + e.getClass().getName());
            }

        }
    };

    /**
     * Reads the listener binder first, then the ad uuid, so adActionListener is already set when
     * playback starts. A failure in either step is caught separately and does not block the other.
     */
    private  void handleIntent(Intent intent) {
        Bundle extras = null;

        try {
            extras = intent.getExtras();
            if (extras == null) {
                Logger.error("AppDetailsActivity", " getExtras == NULL");
            }
        } catch (Exception e) {
            Logger.error("AppDetailsActivity", "handleIntent getExtras Exception:" + e);
        }

        if (extras != null) {
            try {
                // The remote listener arrives as a binder in the extras. If it is absent, the
                // previous listener is kept, and every callback is skipped while the field is
                // null.
                IBinder binder = BundleBinderUtils.getBinder(extras, "binder_ad_action_listener");
                if (binder != null) {
                    this.adActionListener = IAdActionListener.Stub.asInterface(binder);
                }
            } catch (Exception e) {
            }
        }

        try {
            this.adUuid = intent.getStringExtra("intent_ad_uuid");
            // The uuid selects an AdInfo held by the AdInfoManager singleton. Playback starts only
            // when that ad has a play status with a non-empty URL.
            AdInfo adInfo = AdInfoManager.getInstance().findAdInfo(adUuid);
            if (adInfo != null) {
                PlayStatus playStatus = adInfo.getSwPlayInfo() ;
                if (null != playStatus && !TextUtils.isEmpty(playStatus.getUrl()) )
                {
                    startPlay(playStatus);
                }
            }
        } catch (Exception e) {
            Logger.error("AppDetailsActivity", "handleIntent get uuid Exception:" + e);
        }

    }


    public static PlayView getPlayView(AppDetailsActivity activity) {
        return activity.playView;
    }

    /**
     * Every report to the remote listener is null-checked and wrapped in a catch, so a dead remote
     * process never crashes the screen.
     */
    public void onButtonClick(int action) {
        if (adActionListener != null) {
            try {
                adActionListener.btnClick(action);
            } catch (Exception e) {
                Logger.error("AppDetailsActivity", "btnClick Exception:" + e);
            }
        }
    }

    public void requestDetail() {
        if (adActionListener != null) {
            try {
                adActionListener.showDetail();
            } catch (Exception e) {
                Logger.error("AppDetailsActivity", "showDetail Exception:" + e);
            }
        }
    }


    public void onDetailFailed(String msg) {
        if (adActionListener != null) {
            try {
                adActionListener.showDetailFailed(msg);
            } catch (Exception e) {
                Logger.error("AppDetailsActivity", "showDetail Exception:" + e);
            }
        }
    }

    public void onDetailResult(boolean hasDetail, String error) {
        if (adActionListener != null) {
            try {
                adActionListener.requestDetailResult(hasDetail, error);
            } catch (Exception e) {
                Logger.error("AppDetailsActivity", "btnClick Exception:" + e);
            }
        }
    }

    /**
     * An empty title leaves the current text unchanged.
     */
    public void setAppNameText(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public static void dispatchIntent(AppDetailsActivity activity, Intent intent) {
        activity.handleIntent(intent);
    }

    /*True is hide , false is show*/
    public void playAnimation(boolean hide) {
        // Cancelling first fires the cancel callback of the running animator. For example,
        // cancelling a hide sets the title GONE, and a following show's onAnimationStart makes it
        // VISIBLE again. Each run lasts 800 ms.
        if (hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }

        if (showAnimator.isRunning()) {
            showAnimator.cancel();
        }

        if (hide) {
            hideAnimator.setDuration(800L).start();
        } else {
            showAnimator.setDuration(800L).start();
        }
    }

    /**
     * Reports an automatic download and then asks the player to refresh.
     */
    public void triggerAutoDownload() {
        if (adActionListener != null) {
            try {
                adActionListener.autoDownload();
            } catch (Exception e) {
                Logger.error("AppDetailsActivity", "btnClick Exception:" + e);
            }
        }
        if (playView != null) {
            playView.scheduleRefresh();
        }
    }

    /**
     * The activity registers itself as the player's event listener, so onStart, onFlag and
     * onMessage below are called back by PlayView.
     */
    private void startPlay(PlayStatus playStatus) {
        if (null != playView) {
            playView.setPlayViewListener(this);
            playView.loadPlay(this, playStatus, adUuid);
        }
    }

    @Override
    public void onStart(int totalTimeSeconds) {
        // Passes the total playback seconds to the fragment, which decides what its button does
        // with them.
        if(detailFragment != null)
        {
             detailFragment.performButtonAction(totalTimeSeconds);
        }

        if (playView != null) {
            playView.scheduleRefresh();
        }
    }

    @Override
    public void onStop(int totalTimeSeconds) {

    }

    @Override
    public void onFlag(int totalTimeSeconds,boolean isCanChangeFullState) {
        Logger.error("PlayView", "onPlayReady totalTimeSeconds = " + totalTimeSeconds);
        if(startPlayButton!= null)
        {
            startPlayButton.setVisibility(View.VISIBLE);
            startPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    getStartPlayView(AppDetailsActivity.this).setVisibility(View.GONE);
                    getPlayView(AppDetailsActivity.this).setVisibility(View.VISIBLE);
                    getPlayView(AppDetailsActivity.this).showPlayView(false);
                }
            });
        }
    }

    public static View getStartPlayView(AppDetailsActivity activity)
    {
        return activity.startPlayButton;
    }


    @Override
    public void onMessage(int errorId,String msg) {
        if(startPlayButton!= null)
        {
            startPlayButton.setVisibility(View.GONE);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
