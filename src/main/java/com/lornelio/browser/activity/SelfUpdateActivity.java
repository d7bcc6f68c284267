/*
 * Runs a dialog-style activity that downloads an update from the URL in its launch intent and
 * shows the progress. onCreate removes any existing download task for that URL, then starts a new
 * download. It then schedules a SelfUpdateTimerTask that first runs after 1.5 s and then every
 * second. The timer task and the close listener both receive this activity, and the static getters
 * expose its URL, progress bar and status text. onDestroy cancels the timer.
 */
package com.lornelio.browser.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quqi.browser.R;

import app.browser.core.SingletonHolder;
import app.browser.util.DownloadHelper;
import app.browser.listeners.SelfUpdateCloseListener;
import app.browser.listeners.SelfUpdateTimerTask;
import app.download.multi.DownloadTaskManager;

import java.util.Timer;

public class SelfUpdateActivity extends Activity {
	/**
	 * Intent key that start writes and onCreate reads.
	 */
	public static final String EXTRA_DOWNLOAD_URL = "DOWNLOAD_URL";

	public TextView textStatus;
	public ProgressBar progressBar;
	public String downloadUrl = "";
	public Timer timer = null;
	public DownloadTaskManager.UpdateInfo taskInfo = null;

	/**
	 * Static accessors for the URL, progress bar and status view of a given activity instance.
	 */
	public static String getDownloadUrl(SelfUpdateActivity activity) {
		return activity.downloadUrl;
	}

	public static ProgressBar getProgressBar(SelfUpdateActivity activity) {
		return activity.progressBar;
	}

	public static TextView getTextStatus(SelfUpdateActivity activity) {
		return activity.textStatus;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog stays open when the user touches outside it.
		setFinishOnTouchOutside(false);
		setContentView(R.layout.j_);
		Window win = getWindow();
		if (win != null) {
			win.setGravity(Gravity.CENTER);
			win.setBackgroundDrawable(new ColorDrawable(getResources().getColor(com.hs.feed.lib.R.color.transparent)));
			// The window is centered, spans the full width and is only as tall as its content,
			// over a transparent background.
			win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}

		textStatus = (TextView) findViewById(R.id.a_a);
		progressBar = (ProgressBar) findViewById(R.id.yi);

		downloadUrl = getIntent().getStringExtra(EXTRA_DOWNLOAD_URL);
		// Any earlier task for the same URL is removed, so the new download starts from a clean
		// state.
		taskInfo = DownloadTaskManager.getInstance().findTask(this, downloadUrl);
		if (null != taskInfo) {
			DownloadTaskManager.getInstance().remove(new long[] { taskInfo.id });
		}
		// The download is started with SingletonHolder.currentActivity rather than this activity.
		DownloadHelper.getInstance().startDownload(SingletonHolder.currentActivity, null,
				downloadUrl, "", "", "", false,
				0, false);

		timer = new Timer();
		SelfUpdateTimerTask selfUpdateTimerTask = new SelfUpdateTimerTask(this);
		// First run after 1500 ms, then repeated every 1000 ms until the timer is cancelled.
		timer.schedule(selfUpdateTimerTask, 1500, 1000);

		findViewById(R.id.e5).setOnClickListener(new SelfUpdateCloseListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops the periodic task, so it does not keep updating views of a destroyed
		// activity.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public static void start(Context context, String url) {
		Intent intent = new Intent(context, SelfUpdateActivity.class);
		intent.putExtra(EXTRA_DOWNLOAD_URL, url);
		context.startActivity(intent);
	}

}
