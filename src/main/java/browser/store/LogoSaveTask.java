/*
 * Runnable that trims the scale table first, then inserts a row pairing the lower-cased root
 * domain of url with scale; any exception is printed and dropped. ScaleStore.saveScale posts it to
 * DelayedTaskRunner.
 */
package browser.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import app.navigation.info.UrlInfoHelper;
import app.common.log.Logger;

public final class LogoSaveTask implements Runnable {
    public final Context context;
    public final String url;
    public final float scale;

    public LogoSaveTask(Context context, String url, float scale) {
        this.context = context;
        this.url = url;
        this.scale = scale;
    }

    @Override
    public void run() {
        try {
            ContentResolver cr = context.getContentResolver();
            // Trimming before the insert keeps the row count at or below ScaleStore.MAX_ROWS.
            ScaleStore.trimScales(cr);

            // Lower-casing matches ScaleQueryTask, which lower-cases the same way before its exact
            // "url=?" lookup.
            final String u = UrlInfoHelper.getRootDomain(url).toLowerCase();
            ContentValues values = new ContentValues();
            values.put(BrowserContract.ScaleTable.urlColumn, u);
            values.put(BrowserContract.ScaleTable.scaleColumn, scale);
            Logger.debug("info", "-----tag save url:" + u + "&scale:" + scale);
            cr.insert(BrowserContract.ScaleTable.contentUri, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
