/*
 * Returns a File named urlKey inside an app-private directory from Context.getDir, which creates
 * that directory if it is missing; it returns null if getDir throws.
 */
package browser.store;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import java.io.File;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class LogoFiles {

    public static final String TAG = "FrequentUxcManager";

    public static File logoFile(Context context, String urlKey) {
        File dir;
        try {
            dir = context.getDir("enjoy_browser_urlLogo", Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return new File(dir, urlKey);
    }


}
