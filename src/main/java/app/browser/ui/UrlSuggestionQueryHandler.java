/*
 * Turns the rows of an asynchronous query into at most 8 suggestion items and strips an http or
 * https prefix from each URL. It shows them in the edit view's suggestion list with a footer that
 * cannot be selected, or hides the suggestions when no rows arrive. The cursor is handed to
 * SqliteRepair.closeCursor in the finally block on every path, including a null cursor.
 */
package app.browser.ui;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.view.View;

import app.db.util.SqliteRepair;
import app.model.HistoryItem;
import app.common.log.Logger;

import com.lornelio.browser.view.UrlEditView;

import java.util.ArrayList;

public class UrlSuggestionQueryHandler extends AsyncQueryHandler {
    public final UrlEditView urlView;

    public UrlSuggestionQueryHandler(UrlEditView urlEditView, ContentResolver contentResolver) {
        super(contentResolver);
        this.urlView = urlEditView;
    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        super.onQueryComplete(token, cookie, cursor);
        try {
            ArrayList<HistoryItem> onlyOther = new ArrayList<>();
            if (cursor == null) {
                return;
            }
            // moveToNext runs before the size check, so at 8 items one extra row is stepped over
            // unused.
            while (cursor.moveToNext() && onlyOther.size() < 8) {
                String url = cursor.getString(cursor.getColumnIndex("url"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                if (url != null && url.startsWith("http://")) {
                    url = url.substring(6 + 1);
                }
                if (url != null && url.startsWith("https://")) {
                    url = url.substring(7 + 1);
                }
                HistoryItem historyItem = new HistoryItem(title, url,
                        cursor.getInt(cursor.getColumnIndex("type")) == 0 ? 9 : 10 , 0L);
                historyItem.setTitle(title);
                historyItem.setUrl(url);
                onlyOther.add(historyItem);
            }
            if (onlyOther.size() > 0) {
                UrlEditView.getSuggestionAdapter(this.urlView).setItems(onlyOther);
                // The footer count check adds the footer only once across repeated queries. The
                // footer is added before setAdapter, which older ListView versions require.
                if (UrlEditView.getSuggestionListView(this.urlView).getFooterViewsCount() <= 0) {
                    UrlEditView.getSuggestionListView(this.urlView).addFooterView(UrlEditView.getSuggestionFooter(this.urlView), null, false);
                }
                UrlEditView.getSuggestionListView(this.urlView).setAdapter(UrlEditView.getSuggestionAdapter(this.urlView));
                UrlEditView.getSuggestionListView(this.urlView).setVisibility(View.VISIBLE);
            } else {
                UrlEditView.hideSuggestions(this.urlView);
            }
        } catch (Exception e) {
            Logger.error("UrlEditView", e.getMessage());
        } finally {
            SqliteRepair.closeCursor(cursor);
        }
    }
}
