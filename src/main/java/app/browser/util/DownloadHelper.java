package app.browser.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.webkit.URLUtil;

import com.lornelio.baselibrary.utils.NetUtils;

import com.quqi.browser.R;

import app.browser.ui2.ClickDispatchListener;
import app.browser.ui2.ConfirmDialogListener;
import app.browser.ui2.DismissClickListener;
import app.core.browser.download.mobile.MobileDialog;
import app.core.browser.ui.DownloadLauncher;
import app.device2.OnItemActionListener;
import app.download.multi.DownloadInfo;
import app.download.multi.DownloadTaskManager;
import app.download.multi.DownloadUtils;
import app.ui.dialog.ActionDialog2;
import browser.settings.BrowserSettings;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * The browser's download dispatcher, over
 * the download engine: DownloadLauncher adds a pending row to the download provider and starts it
 * with DownloadTaskManager. A download the user has not agreed to yet is asked about first: on
 * mobile data with MobileDialog, otherwise with a dialog showing the file's name, size and folder.
 * FileIcons gives the file-type icons of the download list and notifications.
 * Guesses (the callers give no hint): the boolean before the length is DownloadLauncher's flag
 * and passed on to it; the page-action callback is carried along but nothing is sent to it; the
 * share-image download's int 2 is the provider's visibility (2 = hidden, as in Android's
 * provider) and its page title is not kept (the provider has no column for it).
 */
public class DownloadHelper {

    private static final DownloadHelper INSTANCE = new DownloadHelper();

    /** The save dialog on screen, dismissed by DismissClickListener. */
    private ActionDialog2 dialog;

    public static DownloadHelper getInstance() {
        return INSTANCE;
    }

    public static ActionDialog2 getDialog(DownloadHelper owner) {
        return owner.dialog;
    }

    /**
     * A download from a page (ask true: the user is asked first) or one the user already asked
     * for, such as an app update (ask false). The title is the file name guessed from the URL,
     * the Content-Disposition and the MIME type.
     */
    public void startDownload(Activity activity, OnItemActionListener callback, String url, String userAgent,
                              String contentDisposition, String mimeType, boolean flag, long contentLength, boolean ask) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        String title = URLUtil.guessFileName(url, contentDisposition, mimeType);
        confirmDownload(activity, callback, url, title, getDownloadDir(activity).getPath(), mimeType, flag,
                contentLength, !ask);
    }

    /** Saves url under title at once, e.g. an image from the long-press menu. */
    public void startDownload(Context context, String title, String url, String mimeType, String referer,
                              boolean flag, long contentLength, int extra) {
        DownloadLauncher.getInstance().start(context, url, title, mimeType, referer, flag, contentLength, extra);
    }

    /**
     * Saves url as the file title in the download folder at once, with extra (e.g.
     * "share_image_extra") and visibility stored on the row. The arguments left unnamed are
     * passed null, false, 0 or -1 by the only caller and are not used.
     */
    public void startDownload(Context context, String title, String pageTitle, String mimeType, String url,
                              String unused1, String unused2, boolean unused3, String extra, int visibility,
                              long contentLength, String unused4, String unused5, boolean unused6, int unused7,
                              int unused8) {
        DownloadInfo info = new DownloadInfo();
        info.url = url;
        info.title = title;
        info.fileName = new File(getDownloadDir(context), title).getAbsolutePath();
        info.mimeType = mimeType;
        info.extra = extra;
        info.visibility = visibility;
        info.totalBytes = contentLength > 0 ? contentLength : -1;
        info.lastMod = System.currentTimeMillis();
        ContentValues values = info.toContentValues(context.getPackageName());
        // The provider assigns the id.
        values.remove("_id");
        Uri uri = context.getContentResolver().insert(DownloadUtils.UpdateUtils.CONTENT_URI, values);
        if (uri != null) {
            DownloadTaskManager.startTask(context, ContentUris.parseId(uri));
        }
    }

    /**
     * Starts the download when the user has agreed (accepted); otherwise asks first: on mobile
     * data whether to go on (Continue comes back here accepted), else whether to save the file
     * in dir (Download calls saveDownload).
     */
    public void confirmDownload(Activity activity, OnItemActionListener callback, String url, String title, String dir,
                                String mimeType, boolean flag, long size, boolean accepted) {
        if (accepted) {
            DownloadLauncher.getInstance().start(activity, url, title, mimeType, null, flag, size, -1);
            return;
        }
        if (NetUtils.isMobileConnected(activity)) {
            new MobileDialog(activity, new ConfirmDialogListener(this, activity, callback, url, title, dir, mimeType,
                    flag, size)).show();
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String sizeText = size > 0 ? Formatter.formatFileSize(activity, size) : activity.getString(R.string.nd);
        dialog = new ActionDialog2(activity);
        dialog.setTitle(R.string.download_helper_title);
        dialog.setMessage(activity.getString(R.string.download_helper_message, title, sizeText, dir));
        dialog.setPositiveButton(R.string.download_helper_start, new ClickDispatchListener(this, activity, url, title, dir));
        dialog.setNegativeButton(R.string.ha, new DismissClickListener(this));
        dialog.prepare();
        dialog.show();
    }

    /**
     * Saves url as the user confirmed in the save dialog. The download task names the file from
     * the response, in the download folder dir was read from.
     */
    public void saveDownload(Activity activity, String url, String title, String dir) {
        dialog = null;
        DownloadLauncher.getInstance().start(activity, url, title, null, null, false, -1, -1);
    }

    /** The download folder of the settings, else the app's own downloads folder (as DownloadTask). */
    private static File getDownloadDir(Context context) {
        BrowserSettings settings = BrowserSettings.getInstance();
        return settings != null ? new File(settings.getDownloadDir())
                : context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    /** Icon per file extension; unknown extensions get the generic file icon (a11). */
    public static class FileIcons {

        public static final HashMap<String, Integer> ICONS = new HashMap<String, Integer>();

        static {
            ICONS.put("apk", R.drawable.download_icon_apk);
            for (String ext : new String[]{"jpg", "jpeg", "png", "gif", "bmp", "webp"}) {
                ICONS.put(ext, R.drawable.download_icon_image);
            }
            for (String ext : new String[]{"mp3", "wav", "aac", "amr", "ogg", "flac", "m4a"}) {
                ICONS.put(ext, R.drawable.download_icon_audio);
            }
            for (String ext : new String[]{"mp4", "3gp", "avi", "mkv", "flv", "rmvb", "mov", "wmv"}) {
                ICONS.put(ext, R.drawable.download_icon_video);
            }
            for (String ext : new String[]{"txt", "doc", "docx", "pdf", "xls", "xlsx", "ppt", "pptx"}) {
                ICONS.put(ext, R.drawable.download_icon_document);
            }
            for (String ext : new String[]{"zip", "rar", "7z", "gz", "tar"}) {
                ICONS.put(ext, R.drawable.download_icon_archive);
            }
            for (String ext : new String[]{"htm", "html", "mht"}) {
                ICONS.put(ext, R.drawable.download_icon_web);
            }
        }

        /** Takes a file name, a path or a bare extension ("a.apk", "/sdcard/a.apk" or "apk"). */
        public static int getIconRes(String name) {
            if (name == null) {
                return R.drawable.a11;
            }
            String ext = BrowserUtils.getFileExtension(name);
            if (ext.length() == 0) {
                ext = name;
            }
            Integer res = ICONS.get(ext.toLowerCase(Locale.US));
            return res != null ? res : R.drawable.a11;
        }

        public static boolean isKnownExtension(String extension) {
            return extension != null && ICONS.containsKey(extension.toLowerCase(Locale.US));
        }

        /** The launcher icon of the APK file at path, or null when it cannot be read. */
        public static Drawable getApkDrawable(Context context, String path) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo info = pm.getPackageArchiveInfo(path, 0);
                if (info == null || info.applicationInfo == null) {
                    return null;
                }
                ApplicationInfo appInfo = info.applicationInfo;
                appInfo.sourceDir = path;
                appInfo.publicSourceDir = path;
                return appInfo.loadIcon(pm);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
