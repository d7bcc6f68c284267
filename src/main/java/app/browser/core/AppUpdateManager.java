package app.browser.core;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.bc.datalayer.Injection;
import com.bc.datalayer.model.VersionResp;
import com.quqi.browser.R;

import app.device2.ToastHelper;
import app.ui.dialog.UpdateDialog;
import base.stats.core.channel.ChannelUtil;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * "Check for update" of the settings screen: asks the update server (check_version) for a version
 * newer than the installed one. A result names the new version, shown with its notes; no result
 * means up to date, which is told only when showResult is set.
 * Guesses: project_id is the package name and device_id the Android id. The new version is
 * offered in app.ui.dialog.UpdateDialog, which downloads it (SelfUpdateActivity when forced).
 */
public class AppUpdateManager {

    public void checkUpdateWithDialog(final Activity activity, final boolean showResult) {
        String versionCode = "0";
        try {
            versionCode = String.valueOf(activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // asks as the oldest version, so any published one counts as newer
        }
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        Injection.providerDataManager()
                .checkVersion(activity.getPackageName(), deviceId, ChannelUtil.getChannel(activity), versionCode)
                .subscribeOn(Injection.provideSchedulerProvider().io())
                .observeOn(Injection.provideSchedulerProvider().ui())
                .subscribe(new Observer<VersionResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(VersionResp resp) {
                        if (activity.isFinishing()) {
                            return;
                        }
                        if (resp.errno == 0 && resp.result != null) {
                            showUpdate(activity, resp.result);
                        } else if (showResult) {
                            ToastHelper.getInstance().show(activity, R.string.update_latest);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (showResult && !activity.isFinishing()) {
                            ToastHelper.getInstance().show(activity, R.string.update_failed);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void showUpdate(Activity activity, VersionResp.Result result) {
        new UpdateDialog(activity, result).show();
    }
}
