/*
 * Static entry points for per-domain page scales. saveScale hands a LogoSaveTask to
 * DelayedTaskRunner, which trims and then inserts. loadScale starts a ScaleQueryTask, which reads
 * the value and applies it to the page. clearScales empties the table, and trimScales keeps it
 * bounded before each save.
 */
package browser.store;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import app.browser.ui2.DelayedTaskRunner;
import app.device2.StringUtils;
import app.webview.IWebView;
import app.common.log.Logger;

public class ScaleStore {
    /**
     * Row count at or above which trimScales starts deleting.
     */
    public static final int MAX_ROWS = 5000;

    public static void saveScale(Context context, String url, float textZoom) {
        DelayedTaskRunner.getInstance().post(new LogoSaveTask(context, url, textZoom));
    }

    public static void loadScale(Context context, String url, IWebView page) {
        // An empty or null url starts no query and leaves the page's scale unchanged.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        ContentResolver cr = context.getContentResolver();
        AsyncTask<Void, Void, Integer> task = new ScaleQueryTask(cr, url, page);
        // AsyncTask.execute must be called on the main thread, and the task's onPostExecute then
        // updates page there.
        task.execute();
    }

    public static void clearScales(Context context) {
        try {
            ContentResolver cr = context.getContentResolver();
            // A null where clause deletes every row; n is the number of rows removed.
            int n = cr.delete(BrowserContract.ScaleTable.contentUri, null, null);
            Logger.debug("info", "---delete num:" + n);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录数达到最大数时，删除表中最早的 5 条记录
     *
     * @param cr ContentResolver
     */
    public static void trimScales(final ContentResolver cr) {
        Cursor c = null;
        try {
            // Ordered by _id ascending, so the loop below visits the lowest ids first.
            c = cr.query(BrowserContract.ScaleTable.contentUri, BrowserContract.ScaleTable.projection, null, null, BrowserContract.ScaleTable.idColumn);
            // With exactly 5000 rows, five are deleted, leaving 4995. LogoSaveTask then inserts
            // one row, so trimming runs again only after the count climbs back to 5000, about once
            // every five saves.
            if (c.moveToFirst() && c.getCount() >= MAX_ROWS) {
                for (int i = 0; i < 5; i++) {
                    // The id comes from the cursor as an int and is joined into the where clause
                    // directly.
                    cr.delete(BrowserContract.ScaleTable.contentUri, BrowserContract.ScaleTable.idColumn + " = "
                            + c.getInt(BrowserContract.ScaleTable.indexId), null);
                    // Stops early if the cursor runs out before five rows.
                    if (!c.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
