/*
 * Holds one navigation entry: a site with title, url, icon and logo data, or, when type is 1, a
 * folder whose children list holds entries. A child is linked to its folder by copying the
 * folder's createdTime into parentTime, which isChildOf compares later. The Cursor constructor
 * builds entries from fixed column positions. hasLogo and loadLogo resolve a logo path inside the
 * APK assets when it starts with "assets", and in the app's private logo directory otherwise.
 */
package app.navigation.info;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.common.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 网址信息，也可表示一个文件夹；可从数据库游标构造。
 *
 */
public class UrlInfo implements Cloneable {

	public static final String DEFAULT_BG_COLOR = "#ffffff";
	public static final String DEFAULT_TEXT_COLOR = "#000000";

	public String title;
	public String url;
	public boolean hasIcon;
	public String iconPath;
	public String iconTag;
	public String sourceTag;
	public String logoPath;
	public int logoStatus;

	public long createdTime;
	public int flag;
	public int category;

	/**
	 * Both colors start at their defaults, and the Cursor constructor falls back to them for null
	 * or empty columns.
	 */
	public String bgColor = DEFAULT_BG_COLOR;
	public String textColor = DEFAULT_TEXT_COLOR;
	public String groupName;

	public int type = 0;// 0为正常的urlinfo，1为文件夹
	/**
	 * -1 means the entry sits at top level; addChild sets it to the parent's createdTime.
	 */
	public long parentTime = -1;
	public List<UrlInfo> children = new ArrayList<UrlInfo>();

	public String logoUrl;
	public int logoType;
	public String rootDomain;// 域名
	public String logoImageMd5;

	/***
	 * 文件夹固定参数
	 */
	public static UrlInfo createFolder() {
		UrlInfo urlInfo = new UrlInfo();
		urlInfo.type = 1;
		urlInfo.hasIcon = false;
		// A flag of -1 is the same value the Cursor constructor reads as hasIcon false.
		urlInfo.flag = -1;
		urlInfo.logoPath = "";
		urlInfo.createdTime = System.currentTimeMillis();
		if (urlInfo.createdTime == 0) {
			urlInfo.createdTime = UUID.randomUUID().timestamp();
		}
		urlInfo.title = "文件夹";
		urlInfo.parentTime = -1;
		// The url is the creation time as text, e.g. createdTime 123456 gives url "123456".
		urlInfo.url = urlInfo.createdTime + "";

		return urlInfo;
	}

	public boolean isFolder() {
		return type == 1;
	}

	public UrlInfo(String title, String url) {
		this.title = title;
		this.url = url;
	}

	/**
	 * 将UrlInfo对象添加到children列表。
	 */
	public void addChild(UrlInfo child) {
		// UrlInfo does not override equals, so contains only rejects the same object added twice;
		// the child takes this entry's current createdTime, which must already be set.
		if (!children.contains(child)) {
			children.add(child);
			child.parentTime = createdTime;
		}
	}

	public UrlInfo() {
	}

	@Override
	public String toString() {
		return String.format("UrlInfo[id=%s, url=%s, title=%s, logoPath=%s, logoUrl=%s, logoImageMd5=%s]", Integer.toString(id), url, title,
				logoPath, logoUrl, logoImageMd5);
	}

	public boolean isChildOf(UrlInfo root) {
		// Matching uses the time value alone, so any root with the same createdTime counts as the
		// parent.
		return root != null && root.createdTime == parentTime;
	}

	@Override
	public UrlInfo clone() {
		try {
			// Object.clone copies fields shallowly, so the clone shares its children list with the
			// original.
			return (UrlInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Cache of file names under images/freqvisit in the assets, filled on hasLogo's first asset
	 * lookup and reused afterwards.
	 */
	public static ArrayList<String> assetLogoNames = null;

	public boolean isEditable() {// 是否可编辑
		return false;
	}


	public static final boolean hasLogo(Context app, String path) {
		if (!TextUtils.isEmpty(path)) {
			String[] strs = path.split("/");
			// Only the last path segment is compared, e.g. "assets/images/freqvisit/a.png" is
			// checked as "a.png".
			String filename = strs[strs.length - 1];
			if (path.startsWith("assets")) {
				try {
					boolean ret = false;
					if (assetLogoNames == null) {
						assetLogoNames = new ArrayList();
						for (String file : app.getAssets().list("images/freqvisit")) {
							assetLogoNames.add(file);
						}
					}
					if (assetLogoNames.contains(filename)) {
						ret = true;
					}
					return ret;
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Other paths resolve relative to the private logo directory; any exception in the
				// asset branch falls through to return false.
				File dir = app.getDir(LOGO_DIR, Context.MODE_PRIVATE);
				File target = new File(dir, path);
				if (target.exists()) {
					return true;
				}
			}
		}
		return false;
	}

	private static final String LOGO_DIR = "enjoy_browser_urlLogo";

	/**
	 * 加载logo
	 */
	public static final Bitmap loadLogo(Context context, String path) {
		if (!TextUtils.isEmpty(path)) {
			Bitmap bm = null;
			if (path.startsWith("assets")) {
				InputStream inputStream = null;
				try {
					AssetManager am = context.getAssets();
					// 去掉"assets/"前缀
					inputStream = am.open(path.substring(7));
					bm = BitmapFactory.decodeStream(inputStream);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					Logger.error("UrlInfo", e.getMessage());
				} finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				FileInputStream inputStream = null;
				try {
					File dir = context.getDir(LOGO_DIR, Context.MODE_PRIVATE);
					File target = new File(dir, path);
					inputStream = new FileInputStream(target);
					bm = BitmapFactory.decodeStream(inputStream);
				} catch (Exception e) {
					// 按绝对路径再试一次
					try {
						// Reached when opening or decoding from the logo directory throws; the
						// same path is then tried as an absolute file path.
						File target = new File(path);
						inputStream = new FileInputStream(target);
						bm = BitmapFactory.decodeStream(inputStream);
					} catch (Exception e1) {
						e1.printStackTrace();
					} catch (OutOfMemoryError err) {
						Logger.error("UrlInfo", e.getMessage());
					}
				} catch (OutOfMemoryError e) {
					Logger.error("UrlInfo", e.getMessage());
				} finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return bm;
		}
		return null;
	}

	/**
	 * Construct a UrlInfo object from a cursor row.
	 *
	 * @param cursor
	 */
	public UrlInfo(Cursor cursor) {
		// Columns are read by position: 0 id, 1 title, 2 logo path, 3 url, 4 created time, 5
		// category, 6 logo status, 7 flag, 9 to 11 icon fields, 12 and 13 colors, 15 click count,
		// 16 group, 17 type, 18 parent time; the query's projection must keep this order.
		url = cursor.getString(3);
		createdTime = cursor.getLong(4);
		id = cursor.getInt(0);
		title = cursor.getString(1);
		category = cursor.getInt(5);
		logoPath = cursor.getString(2);
		logoStatus = cursor.getInt(6);
		flag = cursor.getInt(7);

		hasIcon = flag != -1;
		iconPath = cursor.getString(9);
		iconTag = cursor.getString(10);
		sourceTag = cursor.getString(11);

		clickCount = cursor.getInt(15);

		String temp = cursor.getString(12);
		if (!TextUtils.isEmpty(temp)) {
			bgColor = temp;
		} else {
			bgColor = DEFAULT_BG_COLOR;
		}

		temp = cursor.getString(13);
		if (!TextUtils.isEmpty(temp)) {
			textColor = temp;
		} else {
			textColor = DEFAULT_TEXT_COLOR;
		}

		groupName = cursor.getString(16);
		type = cursor.getInt(17);
		parentTime = cursor.getLong(18);
	}

	public int id;
	public int clickCount;
}
