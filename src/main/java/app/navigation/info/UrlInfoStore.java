/*
 * Stores site logo records in UrlInfoTable through the ContentResolver and reads them back as
 * UrlInfo objects. save inserts only complete entries whose url is not yet stored. findByDomain
 * returns the lowest-_id row that matches a root domain and one of four scheme and www forms of a
 * base domain. deleteAll clears the table.
 */
package app.navigation.info;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import browser.store.BrowserContract.UrlInfoTable;

/**
 * 自动展示的网址信息存在 BrowserContract.UrlInfoTable 表中。
 *
 */
public class UrlInfoStore {

	public static synchronized void save(Context context, UrlInfo urlInfo)
	{
		// Entries without a logo url, url or root domain are dropped silently; title, logo path
		// and md5 may be null.
		if (urlInfo == null || TextUtils.isEmpty(urlInfo.logoUrl) || TextUtils.isEmpty(urlInfo.url) || TextUtils.isEmpty(urlInfo.rootDomain)) {
			return;
		}
		@SuppressWarnings("unused")
		ContentValues initValues = new ContentValues();

		// The check and the insert run under the class lock, so two save calls cannot both insert
		// the same url.
		if (containsUrl(context, urlInfo.url)) {
			return;
		}
		//将表存入数据库
		ContentValues values = toContentValues(urlInfo);
		context.getContentResolver().insert(UrlInfoTable.contentUri, values);
	}

	public static ContentValues toContentValues(UrlInfo urlInfo) {
		ContentValues values = new ContentValues();
		values.put("root_domain", urlInfo.rootDomain);
		values.put("url", urlInfo.url);
		values.put("title", urlInfo.title);
		values.put("logourl", urlInfo.logoUrl);
		values.put("local_path", urlInfo.logoPath);
		values.put("logomd5", urlInfo.logoImageMd5);
		values.put("created_time", urlInfo.createdTime);
		return values;
	}

	/**
	 * 是否存在该url数据。
	 */
	public static boolean containsUrl(Context context, String url) {
		if (url == null) {
			return false;
		}

		// Exact match on url; a null cursor counts as no match.
		Cursor cursor = context.getContentResolver().query(UrlInfoTable.contentUri,
				new String[] { "url" }, "url = ?",
				new String[] { url}, null);
		boolean result = false;

		int count = 0;
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		if (count > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * 按域名查找第一条匹配的记录。
	 */
	public static synchronized UrlInfo findByDomain(Context context, String baseDomain, String rootDomain) {
		if (context == null || baseDomain == null || rootDomain == null) {
			return null;
		}
		UrlInfo urlInfo = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					UrlInfoTable.contentUri,
					UrlInfoTable.projection,
					"root_domain = ?" + " AND (" + "url like ?"
							+ " or " + "url like ?"
							+ " or " + "url like ?"
							+ " or " + "url like ?" + ")",
					new String[] { rootDomain, "http://" + baseDomain, "https://" + baseDomain,
							"https://www." + baseDomain, "http://www." + baseDomain },
					"_id asc limit 1");
			if (cursor.moveToNext()) {
				urlInfo = fromCursor(cursor, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			cursor.close();
		}
		return urlInfo;
	}

	public static synchronized UrlInfo fromCursor(Cursor cursor, Context context) {
		UrlInfo info = new UrlInfo();
		// Columns are looked up by name, so they must be in the query's projection; the cursor is
		// read at its current position and not moved.
		info.rootDomain = cursor.getString(cursor.getColumnIndex("root_domain"));
		info.url = cursor.getString(cursor.getColumnIndex("url"));
		info.title = cursor.getString(cursor.getColumnIndex("title"));
		info.logoPath = cursor.getString(cursor.getColumnIndex("local_path"));
		info.logoImageMd5 = cursor.getString(cursor.getColumnIndex("logomd5"));
		info.logoUrl = cursor.getString(cursor.getColumnIndex("logourl"));
		info.createdTime = cursor.getLong(cursor.getColumnIndex("created_time"));
		return info;
	}

	/**
	 * 清空所有有效数据
	 */
	public static void deleteAll(Context context) {
		// The selection "1" is true for every row, so all records are deleted.
		context.getContentResolver().delete(UrlInfoTable.contentUri, "1", null);
	}

}
