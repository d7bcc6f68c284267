/*
 * Finds text in a page. A real WebView gets injected JavaScript; any other IWebView uses its
 * built-in clearMatches and findAll. injectFindScript reads find.js from assets once, embeds it in
 * the template, and loads it with a findInPage bridge. highlight and clearHighlights then call the
 * script's functions, and counts return through CountBridge to the last stored callback. All state
 * is static and shared by every web view, and the last search text is kept in default shared
 * preferences.
 */
package app.find;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.device2.StreamUtils;
import app.device2.PreferenceUtil;
import app.webview.IWebView;

import java.io.IOException;
import java.util.ArrayList;

public class FindInPageHelper {

	/**
	 * The %s takes the find.js source as the body of a script element; the id check stops a second
	 * copy being added to the same page.
	 */
	public static String findScriptTemplate = "javascript:(function (){"
			+ "if(document.getElementById('find_script'))return;"
			+ "script1=document.createElement('script');"
			+ "script1.id='find_script';script1.type='text/javascript';"
			+ "script1.charset='utf-8';script1.innerHTML=\"%s\";"
			+ "var headtag=document.getElementsByTagName('head')[0];"
			+ "if(headtag){headtag.appendChild(script1);}else{document.body.appendChild(script1);}"
			+ ";})();";

	public static String scriptSource;

	/**
	 * The escaped strings sent to the page, kept so that clearHighlights can send each one back to
	 * unhighlighttry.
	 */
	public static ArrayList<String> highlights = new ArrayList<String>();

	public static MatchCallback listener;
	public static String searchPrefKey = "find_text";
	
	public interface MatchCallback {
		void onMatchCount(int count);
	}

	public static void injectFindScript(Context context, IWebView webView) {
		try {
			// Reading and formatting happen only on the first call; the template is overwritten
			// with the result, so later calls reuse it instead of formatting it again.
			if (scriptSource == null) {
				scriptSource = StreamUtils.readText(context.getAssets().open("find.js"), "UTF-8", true);
				findScriptTemplate = String.format(findScriptTemplate, scriptSource);
			}
			if (scriptSource != null && webView instanceof WebView) {
					webView.addJavascriptInterface(new CountBridge(), "findInPage");
					webView.loadUrl(findScriptTemplate);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean supportsHighlight() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static void highlight(IWebView webView, String searchText,
			MatchCallback callback) {
		if (webView instanceof WebView) {
			try {
				if (scriptSource != null && searchText != null) {
					// Old highlights are removed first, so only the newest search stays marked.
					clearHighlights(webView);

					if (!TextUtils.isEmpty(searchText)) {
						// 转义换行、反斜杠和引号，使其可放入JS字符串
						searchText = searchText.replaceAll("[\r\n]", " ");
						// Backslashes are doubled before quotes are escaped, so the backslashes
						// added for quotes are not doubled again; for example, say "hi" becomes
						// say \"hi\".
						searchText = searchText.replace("\\", "\\\\");
						searchText = searchText.replace("\"", "\\\"");
						
						webView.loadUrl(String.format("javascript:highlighttry(\"%s\");", searchText));
						highlights.add(searchText);
						// Only the callback is stored here; the count comes later, when the script
						// calls CountBridge.
						FindInPageHelper.listener = callback;
						return;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (webView != null && searchText != null) {
            // Without the script, matches are cleared and findAll's count is reported at once.
            webView.clearMatches();
			int matchCount = webView.findAll(searchText);
			if (callback != null) {
				callback.onMatchCount(matchCount);
				return;
			}
		}
		// Any path that neither started a script search nor reported a count ends here with 0, for
		// example empty text, find.js not loaded yet, or an exception.
		if (callback != null) {
			callback.onMatchCount(0);
		}
	}

	/** The page's findInPage object: find.js reports its match count to it. */
	public static class CountBridge {
		@JavascriptInterface
		public void onMatchCount(int count) {
			notifyCount(count);
		}
	}

	public static void notifyCount(int count) {
		// Copies the field to a local so it cannot change between the null check and the call.
		MatchCallback callback = listener;
		if (callback != null) {
			callback.onMatchCount(count);
		}
	}

	public static void clearHighlights(IWebView webView) {
		if (webView instanceof WebView) {
			// Walks from the end so each remove(i) is the last element, which empties the list
			// while undoing every highlight.
			for (int i = highlights.size() - 1; i >= 0; i--) {
				webView.loadUrl(String.format(
						"javascript:unhighlighttry(\"%s\");",
						highlights.remove(i)));
			}
		} else if (webView != null) {
            webView.clearMatches();
		}
	}

	public static boolean supportsFindAll() {
		// ECLAIR_MR1 is API level 7, so this is true from level 8 up.
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1;
	}

	public static void saveSearchText(Context context, String text) {
		if (context == null) return;
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Stored under find_text; loadSearchText returns "" when nothing is saved or the context
        // is null.
        PreferenceUtil.commitEditor(sharedPrefs.edit().putString(searchPrefKey, text));
	}

	public static String loadSearchText(Context context) {
		if (context == null) return "";
		final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getString(searchPrefKey, "");
	}

}
