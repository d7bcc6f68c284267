/*
 * Queues install requests onto one background thread and, for the install event, opens an APK file
 * through the platform's view intent. The static helpers startInstallNormal and updateDownloadInfo
 * put an event code and its extra into an explicit start Intent. onStartCommand wraps each Intent
 * in a Message for ServiceHandler, which reads the code and dispatches. onCreate must run first,
 * because it creates the thread and handler that onStartCommand posts to. Requests are handled one
 * at a time, in arrival order, and onDestroy quits the looper.
 */
package com.zalnenor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import app.common.log.Logger;
import com.zalnenor.common.utils.DisplayUtils;
import com.zalnenor.common.utils.OpenUtils;
import com.zalnenor.config.CloverDownloadInfo;
import com.zalnenor.tracker.AdParam;
import com.zalnenor.tracker.Tracker;
import com.zalnenor.tracker.TrackerEventType;

import java.io.File;
import java.util.HashMap;

public class InstallApkService extends Service {
	public static final String TAG = "InstallApkService";
	/**
	 * Event codes travel in the EVENT_ACTION extra; an Intent without it reads as 0 and falls to
	 * the default branch.
	 */
	public static final int EVENT_UPDATE_DOWNLOAD_PROGRESS = 1;
	public static final int EVENT_NORMAL_INSTALL_APK = 2;
	public static final String EVENT_ACTION = "event";
	public static final String CLOVER_DOWNLOAD_INFO = "clover_download_info";
	public static final String FILE_PATH = "file_path";
	/**
	 * The intent is pinned to this installer only when it is both installed and enabled.
	 */
	public static final String INSTALLER_PACKAGE_NAME =
			"com.android.packageinstaller";
	public Looper mServiceLooper;
	public ServiceHandler mServiceHandler;

	/**
	 * Runs on the HandlerThread's looper, so file checks and activity launches stay off the main
	 * thread; msg.obj carries the Intent passed to onStartCommand, and a null one is skipped.
	 */
	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			Intent intent = (Intent) msg.obj;
			if (intent != null) {
				try {
					int event = intent.getIntExtra(EVENT_ACTION, 0);
					switch (event) {
					case EVENT_UPDATE_DOWNLOAD_PROGRESS:
						break;
					case EVENT_NORMAL_INSTALL_APK:
						String filePath = intent.getStringExtra(FILE_PATH);
						installNormalApk(filePath);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					Logger.e(TAG, "getStringExtra Exception:" + e);
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		Logger.info(TAG, "onDestroy");
		if (mServiceLooper != null) {
			mServiceLooper.quit();
		}
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		Logger.info(TAG, "onCreate");
		HandlerThread thread =
				new HandlerThread("InstallApkService", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.info(TAG, "onStartCommand, flags: " + flags + " startId: " + startId);
		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		mServiceHandler.sendMessage(msg);
		// If the process is killed, the system does not recreate the service to redeliver queued
		// requests.
		return START_NOT_STICKY;
	}

	/**
	 * The tracking event is sent before any check, so empty or missing paths are still recorded;
	 * invalid paths return after logging, without launching anything.
	 */
	private void installNormalApk(String filePath) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("apk_path", filePath);
		AdParam param = new AdParam();
		Tracker.getTracker().trackEvent(getApplicationContext(),
				TrackerEventType.EVENT_KEY_SERVICE_INSTALL, map, param);
		Logger.info(TAG, "install apk, path: " + filePath);
		if (TextUtils.isEmpty(filePath)) {
			Logger.e(TAG, " install apk failed because file path is empty");
			return;
		}
		final File file = new File(filePath);
		if (!file.exists()) {
			Logger.e(TAG, " install apk failed because file " + filePath + " not exits");
			return;
		}
		Logger.info(TAG, "myUid: " + Process.myUid() + " myPid: " + Process.myPid());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Required because the activity is started from a Service context rather than an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			String authority = getApplicationContext().getPackageName()
					+ ".provider.CloverFileProvider";
			Logger.info(TAG, "authority: " + authority);
			uri = FileProvider.getUriForFile(this, authority, file);
			// Lets the receiving installer read the content URI without holding storage permission
			// itself.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// If the installer is absent or disabled, the package stays unset and the system picks any
		// activity that handles the APK MIME type.
		if (OpenUtils.isAppInstalled(this, INSTALLER_PACKAGE_NAME)
				&& OpenUtils.getApkEnableState(this, INSTALLER_PACKAGE_NAME)) {
			intent.setPackage(INSTALLER_PACKAGE_NAME);
		}
		startActivity(intent);
		DisplayUtils.unlockKeyguard(this);
	}

	/**
	 * Sends event 2 with the path. startService failures, for example background-start limits on
	 * newer Android, are logged and swallowed, so the caller gets no error.
	 */
	public static final void startInstallNormal(final Context context,
			final String filePath) {
		try {
			Intent service = new Intent(context, InstallApkService.class);
			service.putExtra(EVENT_ACTION, EVENT_NORMAL_INSTALL_APK);
			service.putExtra(FILE_PATH, filePath);
			context.startService(service);
		} catch (Exception e) {
			Logger.e(TAG, "start install apk service exception: "
					+ e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Sends event 1 with the download info as an extra; failures are logged without a stack trace.
	 */
	public static final void updateDownloadInfo(Context context,
			final CloverDownloadInfo downloadInfo) {
		try {
			Intent service = new Intent(context, InstallApkService.class);
			service.putExtra(EVENT_ACTION, EVENT_UPDATE_DOWNLOAD_PROGRESS);
			service.putExtra(CLOVER_DOWNLOAD_INFO, downloadInfo);
			context.startService(service);
		} catch (Exception e) {
			Logger.e(TAG, "start update download info service exception: "
					+ e.getLocalizedMessage());
		}
	}
}
