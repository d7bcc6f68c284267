package app.download.multi;

import android.net.Uri;

/**
 * Constants and status tests of the download provider (authority com.quqi.browser.provider.download).
 * Status codes follow the Android download provider: 190 pending, 191/192 running, 193-196 paused or
 * waiting, 2xx success, 4xx/5xx error.
 */
public class DownloadUtils {

    public static class UpdateUtils {

        public static final String AUTHORITY = "com.quqi.browser.provider.download";

        /** Rows of this app's downloads; a row's own uri is this with the id appended. */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/my_downloads");

        /** Every row, for queries and deletes by selection. */
        public static final Uri QUERY_URI = Uri.parse("content://" + AUTHORITY + "/all_downloads");

        public static boolean isActiveStatus(int status) {
            return status >= 190 && status <= 192;
        }

        public static boolean isPausingStatus(int status) {
            return status >= 193 && status <= 196;
        }

        public static boolean isSuccessStatus(int status) {
            return status >= 200 && status < 300;
        }

        public static boolean isErrorStatus(int status) {
            return status >= 400 && status < 600;
        }

        public static boolean isCompletedStatus(int status) {
            return isSuccessStatus(status) || isErrorStatus(status);
        }
    }
}
