/*
 * Detects whether the current Wi-Fi network puts a login page in front of web traffic by loading a
 * known page in an off-screen WebView and checking where it ends up. startCheck must run on the
 * main thread and starts a run. PortalWebClient turns each finished page into a delayed MSG_CHECK
 * message. CaptiveHandler then hands that result to the listener, stores it under the current SSID
 * and frees the detector a minute later. CaptiveHandler also reads and writes the running and
 * checking flags directly, under the shared lock object.
 */
package app.network.captive;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bc.datalayer.api.Urls;
import com.lornelio.baselibrary.utils.NetUtils;

import app.browser.core.Destroyable;
import app.browser.core.LifecycleManager;
import app.device2.PreferenceUtil;

/**
 * 利用WebView检测无线网络是否需要网页认证
 */
public class CaptiveDetector implements Destroyable {
	/**
	 * This is the page loaded to probe the network; a finished page whose title equals
	 * EXPECTED_TITLE counts as the real site.
	 */
	public static final String DEFAULT_URL = "http://www.baidu.com";
	public static final String EXPECTED_TITLE = "百度一下";

    
    /**
     * getInstance builds this lazily, and onDestroy clears it so the next getInstance builds a
     * fresh detector.
     */
    public static CaptiveDetector instance;

    public String url = null;
	public String expectedTitle = null;
	public CheckListener listener;
	public WebView webView;
	/**
	 * CaptiveHandler sets this when it starts handling a result, so a second MSG_CHECK in the same
	 * run is ignored.
	 */
	public boolean checking = false;
    /**
     * Guards running, checking and the WebView, and CaptiveHandler synchronizes on the same
     * object.
     */
    public Object lock = new Object();
	/**
	 * This stays true from startCheck until MSG_RETRY, about 60 s after the result, and startCheck
	 * refuses to start while it is set.
	 */
	public boolean running = false;
    public Context context;
	public Handler handler = null;

	public static final int MSG_CHECK = 1;
	public static final int MSG_RETRY = 2;

    public static final String PREFS_NAME = "captive_detector";
    /**
     * The preference key is this prefix plus the SSID from WifiInfo, and its value is the last
     * verdict for that network.
     */
    public static final String PREF_KEY_PREFIX = "apname:";
    public static final String TAG = "b";

    public interface CheckListener {
        void onResult(String url, boolean result);
    }
    
    
    /**
     * Only the first call's context is used; later calls ignore their argument.
     */
    public static CaptiveDetector getInstance(Context context) {
    	if (instance == null) {
    	    instance = new CaptiveDetector(context);
    	}
    	return instance;
    }

	public CaptiveDetector(Context context) {
		this(context, EXPECTED_TITLE, DEFAULT_URL);
	}
	
	
	public CaptiveDetector(Context context, String expectedTitle, String url) {
		this.handler = new CaptiveHandler(this);
		this.context = context;
		this.url = url;
		this.expectedTitle = expectedTitle;
		LifecycleManager.getInstance().register(this);
	}

	// must run on UI thread
	public boolean startCheck(CheckListener listener) {
		if (!isMainThread()) {
			throw new RuntimeException("must be invoked on the ui thread");
		}

		synchronized(lock) {
			// While a run or its cooldown is in progress, the call returns false and leaves the
			// current listener in place.
			if (running) {
				return false;
			}

			running = true;

			this.listener = listener;

			// A stored false for this SSID, or a non-Wi-Fi connection, skips the page load and
			// reports "no portal" at once through the handler. For example, once a network has
			// reported no portal, every later check on it ends here.
			if (!shouldCheckNetwork() || !NetUtils.isWifiNetwork(context)) {
				postResult(null, false);	
			} else {
				try {
					// Any WebView left over from an earlier run is destroyed before a new one is
					// built.
					stopWebView();
					webView = new WebView(context);
					webView.getSettings().setSavePassword(true);
					webView.getSettings().setSaveFormData(true);
					webView.setVerticalScrollBarEnabled(false);
					webView.setHorizontalScrollBarEnabled(false);
					webView.getSettings().setJavaScriptEnabled(true);
					webView.setWebViewClient(new PortalWebClient());
					webView.resumeTimers();
					webView.loadUrl(Urls.toStubServer(url));
					
				} catch (Exception e) {
					e.printStackTrace();
					running = false;
					if (this.listener != null) {
						this.listener.onResult(null, false);
					}
				}
			}

			return true;
		}
	}

	public boolean isRunning() {
		synchronized(lock) {	
			return running;
	  	}
	}

	private boolean isMainThread() {
		return (Looper.myLooper() == Looper.getMainLooper());
	}
	
	
	/**
	 * A new navigation, page start or load error cancels any pending result, so a finished page
	 * counts only if nothing else starts within the next 5 s.
	 */
	private class PortalWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			removeCheckMessage();
			return super.shouldOverrideUrlLoading(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			removeCheckMessage();
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			removeCheckMessage();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// A portal is reported when the title differs from expectedTitle and the finished URL
			// does not start with the configured url. For example, a redirect to a login host with
			// another title gives true, while landing on the configured url gives false whatever
			// its title. The URL reported is view.getUrl().
			if(!expectedTitle.equals(view.getTitle()) && url != null && !url.startsWith(CaptiveDetector.this.url)) {
				reportResult(view.getUrl(), true);
			} else {
				reportResult(view.getUrl(), false);
			}
			super.onPageFinished(view, url);
		}
	}
	
	
	
	
	private void cancelAllMessages() {
		if (handler != null) {
			handler.removeMessages(MSG_CHECK);
			handler.removeMessages(MSG_RETRY);
		}
	}

	private void removeCheckMessage() {
		if (handler != null) {
			handler.removeMessages(MSG_CHECK);
		}
	}

	void stopWebView() {
		synchronized(lock) {
			if (webView != null) {
				webView.stopLoading();
				webView.destroy();
			}
		}
		webView = null;
	}

	/**
	 * A negative delay makes sendResultMessage send at once.
	 */
	private void postResult(String url, boolean detected) {
		sendResultMessage(url, detected, -1);
	}

	/**
	 * Waiting 5 s lets a later redirect replace this result before it is delivered.
	 */
	private void reportResult(String url, boolean detected) {
		sendResultMessage(url, detected, 5 * 1000);
	}

	private void sendResultMessage(String url, boolean detected,
			long delay) {
		if (handler == null) {
			return;
		}

		// Removing any earlier MSG_CHECK first keeps at most one result queued, the latest. arg1
		// carries the verdict as 1 or 0, and obj carries the URL.
		handler.removeMessages(MSG_CHECK);
		Message msg = new Message();
		msg.what = MSG_CHECK;
		msg.arg1 = detected ? 1 : 0;
		msg.obj = url;

		if (delay > 0) {
			handler.sendMessageDelayed(msg, delay);
		} else {
			handler.sendMessage(msg);
		}
	}

	/**
	 * Returns true when there is no SSID, when nothing is stored for it, or when the lookup
	 * throws.
	 */
	private boolean shouldCheckNetwork() {
        try {
            String ssid = getCurrentSsid();
            if (!TextUtils.isEmpty(ssid)) {
                SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); 
                return sp.getBoolean(PREF_KEY_PREFIX + ssid, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
	}

	/**
	 * CaptiveHandler stores the verdict here, and shouldCheckNetwork reads it back with a default
	 * of true.
	 */
	void saveSsidResult(boolean isLogined) {
        try {
            String ssid = getCurrentSsid();
            if (!TextUtils.isEmpty(ssid)) {
                SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); 
                PreferenceUtil.commitEditor(sp.edit().putBoolean(PREF_KEY_PREFIX + ssid, isLogined));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	private String getCurrentSsid() {
		final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
        return info.getSSID();
	}

	@Override
	public void onDestroy() {
		stopWebView();
		cancelAllMessages();
		handler = null;
        context = null;
        listener = null;
        instance = null;
	}
	
	
}
