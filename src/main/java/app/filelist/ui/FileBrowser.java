package app.filelist.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.quqi.browser.R;

import java.io.File;
import java.util.Locale;

import app.browser.util.BrowserUtils;
import app.device2.ToastHelper;

/**
 * The file manager for downloaded files. So far only openFile is written (used by the download
 * list); the screen itself (list view, action menu, sort mode, handler) that the other
 * app.filelist.ui classes call is still missing.
 */
public class FileBrowser {

    /**
     * Opens a file (a path or a "file://" URI) in an app that handles its type, through the app's
     * file provider from Android 7; a toast tells when no app can open it.
     */
    public static void openFile(Context context, String path) {
        if (path.startsWith("file://")) {
            path = path.substring(7);
        }
        File file = new File(path);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                BrowserUtils.getFileExtension(file.getName()).toLowerCase(Locale.US));
        if (type == null) {
            type = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider.CloverFileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, type);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastHelper.getInstance().show(context, R.string.download_no_app);
        }
    }
}
