package app.navigation.info;

import android.text.TextUtils;

import app.browser.core.Destroyable;
import app.browser.core.LifecycleManager;
import app.common.log.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.StringTokenizer;

/**
 * URL解析工具，单例。
 *
 */
public class UrlInfoHelper {

	public static final String TAG = "UrlInfoHelper";
	public static final String LOGO_DIR = "enjoy_browser_urlLogo";

	/**
	 * Filled from DOMAIN_SUFFIXES by the first getRootDomain call that finds the set empty.
	 */
	public static HashSet<String> domainSuffixSet = new HashSet<>();
	public static String[] DOMAIN_SUFFIXES = { "com.cn", "cn", "com", "edu", "gov", "net", "org", "biz", "info", "pro", "name", "coop",
			"jp", "us", "ca", "tw", "io", "tv" };

	public static UrlInfoHelper instance;

	public static UrlInfoHelper setInstance(UrlInfoHelper helper) {
		UrlInfoHelper.instance = helper;
		return instance;
	}

	public static Destroyable setDestroyListener(UrlInfoHelper helper, Destroyable listener) {
		helper.destroyListener = listener;
		return listener;
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * constructor registers it.
	 */
	public Destroyable destroyListener = new UrlInfoHelperDestroyListener(this);// 销毁时清除静态引用

	public UrlInfoHelper() {
		LifecycleManager.getInstance().register(destroyListener);
	}

	/**
	 * 获取单例。
	 */
	public static final synchronized UrlInfoHelper getInstance() {
		if (instance == null) {
			instance = new UrlInfoHelper();

		}
		return instance;
	}

	public static String toBaseUrl(String url) {
		try {
			URL aURL = new URL(url);
			url = aURL.getProtocol() + "://" + aURL.getAuthority() + aURL.getPath();
		} catch (MalformedURLException e) {
			System.out.println("Malformed URL: " + e.getMessage());
		}
		return url;
	}


	/**
	 * 获取URL编码的URL。
	 */
	public static String toEncodedUrl(String url) {
		if (TextUtils.isEmpty(url))
			return "";

		if (url.startsWith("http://")) {
			url = url.substring("http://".length());
		}
		if (url.startsWith("https://")) {
			url = url.substring("https://".length());
		}
		int index = url.indexOf("?");
		if (index != -1) {
			url = url.substring(0, index);
			if (url.charAt(url.length() - 1) == '/') url = url.substring(0, url.length() - 1);
		}
		String ret = "";
		try {
			ret = URLEncoder.encode(url, "UTF-8");
		} catch (Exception e) {
			Logger.error("UrlInfoHelper", e.getMessage());
		}
		return ret;
	}

	/**
	 * 获取url“域名+端口”的部分。
	 */
	public static String getSimpleHost(String url) {
		if (TextUtils.isEmpty(url))
			return "";

		if (url.startsWith("http://")) {
			url = url.substring("http://".length());
		}
		if (url.startsWith("https://")) {
			url = url.substring("https://".length());
		}
		if (url.startsWith("www.")) {
			url = url.substring("www.".length());
		}
		int index = url.indexOf("/");
		String ret = url;
		if (index != -1) {
			ret = url.substring(0, index);
		}
		return ret;
	}

	public static String getRootDomain(String url) {
		String simpleHost = getSimpleHost(url);
		if (domainSuffixSet.size() == 0) {
			for(int i = 0, len = DOMAIN_SUFFIXES.length; i < len; i++){
				domainSuffixSet.add(DOMAIN_SUFFIXES[i]);
			}
		}
		ArrayList<String> tmp = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(simpleHost, ".");
		while (st.hasMoreTokens()) {
			tmp.add((String) st.nextElement());
		}
		int rootIdx = -1;
		// Labels are scanned from the end but never at index 0, so the root keeps one label before
		// the suffix. "news.a.com" gives "a.com", and "x.a.com.cn" first matches "cn", forms
		// "com.cn" and widens to "a.com.cn". With no known suffix, the whole simple host is
		// returned.
		for (int i = tmp.size() - 1; i > 0; i--) {
			if (domainSuffixSet.contains(tmp.get(i))) {
				rootIdx = i;
				break;
			}
		}
		if (rootIdx != -1) {
			String root = tmp.get(rootIdx - 1) + "." + tmp.get(rootIdx);
			if (root.equals("com.cn")) {
				root = tmp.get(rootIdx - 2) + "." + root;
			}
			simpleHost = root;
		}
		return simpleHost;
	}

	public static String getSubDomain(String url) {
		if (TextUtils.isEmpty(url))
			return "";

		if (url.startsWith("http://")) {
			url = url.substring("http://".length());
		}
		if (url.startsWith("https://")) {
			url = url.substring("https://".length());
		}
		String root = getRootDomain(url);
		int index = url.indexOf(root);
		if (index != -1) {
			url = url.substring(0, index);
		}
		index = url.indexOf(".");
		String ret = url;
		if (index != -1 && index + 1 <= ret.length() - 1) {
			ret = url.substring(index + 1, ret.length() - 1);
		} else if (index != -1) {
			ret = url.substring(0, index);
		}
		return ret;

	}

	public static String getHost(String url) {
		try {
			URL aURL = new URL(url);
			// Returns the host without scheme or port, or the input unchanged when it cannot be
			// parsed.
			url = aURL.getHost();
		} catch (MalformedURLException e) {
			System.out.println("Malformed URL: " + e.getMessage());
		}
		return url;
	}

}
