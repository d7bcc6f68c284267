/*
 * Keeps process-wide static references to the Application and its application context;
 * setApplication sets both together.
 */
package app.context;

import android.app.Application;
import android.content.Context;

public class AppContextHolder {

    //用这个context的时候必须保证是用applicationContext，防止内存泄漏
    public static Context context;
    public static Application application;

    public static void setApplication(Application application) {
        AppContextHolder.application = application;
        AppContextHolder.context = application.getApplicationContext();
    }
}
