/*
 * Looks up a saved page scale by the lower-cased root domain of url on a background thread and
 * turns the stored float into an integer percentage. Back on the UI thread it applies that value
 * to page only if the page is still alive, its value differs, and the page is still on the same
 * root domain. ScaleStore.loadScale creates and starts it.
 */
package browser.store;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lornelio.browser.model.WebPageInfo;

import app.navigation.info.UrlInfoHelper;
import app.browser.ui.BrowserTab;
import app.webview.IWebView;
import app.webview.zoom.UrlChecker;
import app.common.log.Logger;

public final class ScaleQueryTask extends AsyncTask<Void, Void, Integer> {
    public final ContentResolver resolver;
    public final String url;
    public final IWebView page;

    public ScaleQueryTask(ContentResolver resolver, String url, IWebView page) {
        this.resolver = resolver;
        this.url = url;
        this.page = page;
    }

    @Override
    public Integer doInBackground(Void... params) {
        // With no resolver the result is 0, the same value returned when no row matches.
        if (resolver == null) {
            return 0;
        }
        Cursor cursor = null;
        int result = 0;
        try {

            String u = UrlInfoHelper.getRootDomain(url).toLowerCase();
            cursor = resolver.query(BrowserContract.ScaleTable.contentUri, BrowserContract.ScaleTable.projection, "url=?", new String[]{u}, null);
            // Only the first matching row is read; the query gives no sort order, so which row
            // comes first when several exist is left to the provider.
            if (cursor != null && cursor.moveToNext()) {
                // Converts the factor to a percentage by truncation: a stored 1.25 gives 125, and
                // 0.999 gives 99.
                result = (int) (cursor.getFloat(BrowserContract.ScaleTable.indexScale) * 100);
            }
            Logger.debug("info", "-----tag get url:" + u + "&scale:" + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only when an exception was caught; result is still 0 unless it was set before
        // the failure.
        return result;
    }

    @Override
    public void onPostExecute(Integer integer) {
        Logger.info("info", "scale 1 integer");
        // The page may have been destroyed while the query ran in the background.
        if (page != null && !page.isDestroyed()) {
            final WebPageInfo view = BrowserTab.getPageInfo(page);
            // Skips the update when the page already has this scale.
            if (view != null && view.scale != integer) {
                // Prefers the page's latest URL and falls back to its initial URL when latestUrl
                // is empty.
                String url = TextUtils.isEmpty(view.latestUrl) ? view.initUrl : view.latestUrl;
                if (url != null) {
                    //网页当前地址与保存的地址根域名相同时才应用缩放
                    if (UrlInfoHelper.getRootDomain(url).equalsIgnoreCase(UrlInfoHelper
                            .getRootDomain(this.url))) {
                        view.scale = integer;
                        Logger.debug("info", "setInitialScale " + integer);
                        // For info-center URLs the value is only recorded in view.scale;
                        // setInitialScale is not called.
                        if (!UrlChecker.isInfoCenterUrl(url)) {
                            page.setInitialScale(view.scale);
                        }
                    }
                }
            }
        }

    }
}
