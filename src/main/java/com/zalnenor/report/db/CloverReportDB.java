/*
 * Keeps a small SQLite table of packages whose install was started from an ad, so a later check
 * can find the ones that have since been installed. saveInstalledBean writes or replaces one row
 * per package. queryAllInstalledBean reads every row back, oldest first, as ReportInstalledBean
 * objects. setStopCheck changes the check flag, and removeInstalledBean drops a row. All access
 * goes through one process-wide instance whose row methods lock on it. Database errors are logged
 * and swallowed, so callers get an empty or partial list or a no-op rather than an exception.
 */
package com.zalnenor.report.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.common.log.Logger;

import com.hs.feed.model.entity.AD;
import com.zalnenor.ad.AdInfo;
import com.zalnenor.report.ReportInstalledBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed ad back end's record of apps sent to install (AdCacheManager): saved when the install
 * starts, checked later for the app being installed, removed when it is or after a day. One row a
 * package, in the SQLite database "clover_report.db".
 * Guess: the monitor URLs kept for the install are the ad's "installed_urls" (AD's
 * EXTRA_EVENT_INSTALLED_URLS, whose __INSTALL_PKGNAME__ AdCacheManager fills in).
 */
public class CloverReportDB extends SQLiteOpenHelper {
    public static final String TAG = "CloverReportDB";
    private static final String DB_NAME = "clover_report.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "report_installed";

    /**
     * Created on first use by getInstance and held for the life of the process; it keeps only the
     * application context, so no Activity is retained.
     */
    private static CloverReportDB sInstance;

    /**
     * Synchronized so that two threads calling this for the first time at once cannot build two
     * helpers over the same database file.
     */
    public static synchronized CloverReportDB getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CloverReportDB(context.getApplicationContext());
        }
        return sInstance;
    }

    private CloverReportDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // pkg is the primary key, which is what lets saveInstalledBean replace an earlier row for
        // the same package instead of adding a second one.
        db.execSQL("CREATE TABLE " + TABLE + " (pkg TEXT PRIMARY KEY, time INTEGER, pid INTEGER, stop_check INTEGER,"
                + " report_urls TEXT, app_md5 TEXT, app_size INTEGER, ad_posid TEXT, adsense_posid TEXT, ad_silent_i TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards every pending row and rebuilds the empty table; with DB_VERSION at 1
        // this runs only once the version is raised.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public synchronized void saveInstalledBean(AdInfo adInfo) {
        // Without a package name there is no key to store the row under, so nothing is saved.
        if (adInfo == null || TextUtils.isEmpty(adInfo.getDownPkgName())) {
            return;
        }
        StringBuilder urls = new StringBuilder();
        // Builds report_urls by joining the list's non-null, non-empty entries with URL_SEPARATOR,
        // e.g. [a, null, "", b] gives "a*#;#*b"; an extra that is missing or is not a List leaves
        // an empty string.
        Object installed = adInfo.getExtra(AD.EXTRA_EVENT_INSTALLED_URLS);
        if (installed instanceof List) {
            for (Object url : (List<?>) installed) {
                if (url != null && !TextUtils.isEmpty(url.toString())) {
                    if (urls.length() > 0) {
                        urls.append(ReportInstalledBean.URL_SEPARATOR);
                    }
                    urls.append(url);
                }
            }
        }
        ContentValues values = new ContentValues();
        values.put("pkg", adInfo.getDownPkgName());
        values.put("time", System.currentTimeMillis());
        // Stores the pid of the process doing the save; the bean describes this as the installing
        // process used by the dead-process check.
        values.put("pid", (long) android.os.Process.myPid());
        // Every new or replaced row starts with its check not yet done.
        values.put("stop_check", 0);
        values.put("report_urls", urls.toString());
        values.put("app_md5", adInfo.getAppMd5());
        values.put("app_size", adInfo.getDownAppSize());
        values.put("ad_posid", adInfo.getAdPosId());
        values.put("adsense_posid", adInfo.getAdLocalPosId());
        // The silent flag is stored as text, to match the TEXT column and the bean's String field.
        values.put("ad_silent_i", String.valueOf(adInfo.getSilentI()));
        try {
            // CONFLICT_REPLACE: saving the same package again overwrites its time, pid and URLs
            // instead of failing on the primary key.
            getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            Logger.e(TAG, "saveInstalledBean " + e);
        }
    }

    public synchronized List<ReportInstalledBean> queryAllInstalledBean() {
        List<ReportInstalledBean> beans = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Sorted by the time column, so the install that started first comes first.
            cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "time");
            while (cursor.moveToNext()) {
                ReportInstalledBean bean = new ReportInstalledBean();
                bean.pkg = cursor.getString(cursor.getColumnIndex("pkg"));
                bean.time = cursor.getLong(cursor.getColumnIndex("time"));
                bean.pid = cursor.getLong(cursor.getColumnIndex("pid"));
                bean.stopCheck = cursor.getInt(cursor.getColumnIndex("stop_check"));
                bean.reportUrls = cursor.getString(cursor.getColumnIndex("report_urls"));
                bean.appMd5 = cursor.getString(cursor.getColumnIndex("app_md5"));
                bean.appSize = cursor.getLong(cursor.getColumnIndex("app_size"));
                bean.adPosid = cursor.getString(cursor.getColumnIndex("ad_posid"));
                bean.adsensePosid = cursor.getString(cursor.getColumnIndex("adsense_posid"));
                bean.adSilentI = cursor.getString(cursor.getColumnIndex("ad_silent_i"));
                beans.add(bean);
            }
        } catch (Exception e) {
            Logger.e(TAG, "queryAllInstalledBean " + e);
        } finally {
            // Closed in finally so the cursor is released on both the normal path and the error
            // path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return beans;
    }

    public synchronized void removeInstalledBean(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            getWritableDatabase().delete(TABLE, "pkg=?", new String[]{packageName});
        } catch (Exception e) {
            Logger.e(TAG, "removeInstalledBean " + e);
        }
    }

    /**
     * Not synchronized itself: it only reads the package name and passes it to the synchronized
     * overload; a null adInfo is ignored.
     */
    public void removeInstalledBean(AdInfo adInfo) {
        if (adInfo != null) {
            removeInstalledBean(adInfo.getDownPkgName());
        }
    }

    public synchronized void setStopCheck(String packageName, int stopCheck) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("stop_check", stopCheck);
        try {
            // Changes only a row that already exists; for an unknown package the update touches
            // nothing and no row is created.
            getWritableDatabase().update(TABLE, values, "pkg=?", new String[]{packageName});
        } catch (Exception e) {
            Logger.e(TAG, "setStopCheck " + e);
        }
    }
}
