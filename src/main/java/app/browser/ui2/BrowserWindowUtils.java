/*
 * Static helpers for the browser's activity window. They cover a night-mode overlay and screen
 * brightness, floating views added straight to the WindowManager, tab lists kept in default
 * SharedPreferences for restoring after an abnormal exit, exit handling, and small URL and
 * orientation checks. Every method that casts its Context to Activity needs an Activity there. The
 * exit-tab entries and the tab count work as a pair: saveExitTab stores each tab under an indexed
 * key, saveTabCount records how many, loadExitTabs reads the indices below that count, and
 * clearExitTabs wipes them and resets the count to 1.
 */
package app.browser.ui2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.view.BrowserView;
import com.lornelio.browser.view.DragWrapperView;
import com.lornelio.browser.view.NightModeView;
import com.quqi.browser.R;

import app.browser.core.config.AppConfig;
import app.browser.core.SingletonHolder;
import app.browser.ui.BrowserTab;
import app.device2.FileNames;
import app.device2.PreferenceUtil;
import app.download.multi.DownloadTaskManager;
import app.ui.dialog.ConfirmDialog;
import app.webview.SettingsHolder;
import browser.settings.BrowserSettings;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class BrowserWindowUtils {
	/**
	 * Does nothing unless startup is a FrameLayout. It applies the saved night-mode brightness
	 * first, which is -1 when never stored and then clears the window override, and only then
	 * calls the overlay view.
	 */
	public static void showNightMode(Context context, View startup, boolean nightModeOff) {
		if (!(startup instanceof FrameLayout)) {
			return;
		}
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		NightModeView nightModeView = new NightModeView(context, startup);
		setWindowBrightness(context, false,
				sharedPreferences.getInt("night_mode_brightness_value", -1));
		nightModeView.hideNightMode(nightModeOff);
	}

	/**
	 * Same guard and brightness lookup as showNightMode, but passes true to setWindowBrightness
	 * and calls showNightMode on the overlay view.
	 */
	public static void hideNightMode(Context context, View startup, boolean nightModeOff) {
		if (!(startup instanceof FrameLayout)) {
			return;
		}
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		NightModeView nightModeView = new NightModeView(context, startup);
		setWindowBrightness(context, true,
				sharedPreferences.getInt("night_mode_brightness_value", -1));
		nightModeView.showNightMode(nightModeOff);
	}

	/** Remove night-mode overlay from the hierarchy */
	public static void removeNightModeLayer(Context context, View startup) {
		// findViewById searches the whole tree, but the found layer is removed from startup
		// itself.
		if ((startup instanceof FrameLayout)) {
			FrameLayout baseView = (FrameLayout) startup.findViewById(R.id.w7);
			if (baseView != null) {
				((FrameLayout) startup).removeView(baseView);
			}
		}
	}

	/** Remove a view from the window manager */
	public static void removeViewFromWindow(Context context, View view) {
		try {
			// The parent check skips views that were never added or were already removed; any
			// WindowManager failure is logged and swallowed.
			if (view != null && view.getParent() != null) {
				WindowManager wm = ((Activity)context).getWindowManager();
				wm.removeView(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the system brightness into this window and also stores it as the night-mode
	 * brightness. The system value runs from 0 to 255, so 200 becomes 200 / 255 ≈ 0.78. Under
	 * automatic mode it is replaced by -1, which lets the window follow the system. If either
	 * setting is missing, the exception is logged and the window is left unchanged.
	 */
	public static void syncScreenBrightness(Context context) {
		try {
			Window window = ((Activity) context).getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();

			ContentResolver resolver = context.getContentResolver();

			int nowBrightnessValue = android.provider.Settings.System.getInt(resolver, android.provider.Settings.System.SCREEN_BRIGHTNESS);
			int adjustBrightness = android.provider.Settings.System.getInt(resolver, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE);
			if (adjustBrightness == android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				nowBrightnessValue = -1;
			}

			BrowserSettings.getInstance().setNightModeBrightness(nowBrightnessValue);

			if (nowBrightnessValue >= 0) {
				lp.screenBrightness = nowBrightnessValue / 255.0f;
			} else {
				lp.screenBrightness = -1.0f;
			}

			window.setAttributes(lp);
		} catch (android.provider.Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Brightness is given on the 0 to 255 scale and -1 clears the override. Values below 10 are
	 * raised to 10, so 4 gives 10 / 255 ≈ 0.04 and 128 gives ≈ 0.50.
	 */
	public static void setWindowBrightness(Context context, boolean nightModeOff, int nightModeBrightness) {
		Window window = ((Activity) context).getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();

		if (nightModeBrightness != -1) {
			if (nightModeBrightness < 10) {
				nightModeBrightness =10;
			}
			lp.screenBrightness = nightModeBrightness / 255.0f;
		} else {
			lp.screenBrightness = -1f;
		}
		window.setAttributes(lp);
	}

	/** Apply a night-mode overlay to the hierarchy */
	public static void addNightModeLayer(Context context, View startup) {
		if ((startup instanceof FrameLayout)) {
			View baseView = startup.findViewById(R.id.w7);
			// The fixed id makes this idempotent: a second call finds the existing layer and adds
			// nothing.
			if (baseView == null) {
				baseView = new FrameLayout(context);
				baseView.setId(R.id.w7);
				baseView.setBackgroundResource(R.drawable.a2s);
				((FrameLayout)startup).addView(baseView);
			}
		}
	}

    public static final void saveExitTab(Context context, BrowserTab.TabInfo tab, int index) {
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        // Stored as the tab's toString form; loadExitTabs parses it back with TabInfo.fromString.
        editor.putString("anomalyExitTab_" + index, tab.toString());
        PreferenceUtil.commitEditor(editor);
    }

    public static final void saveTabCount(Context context, int tabCount) {
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        // Read back by getTabCount, which falls back to 1 when nothing was saved.
        editor.putInt("tab_count", tabCount);
        PreferenceUtil.commitEditor(editor);
    }

    /**
     * Reads keys 0 to tabCount - 1 and skips missing ones, so the array can be shorter than
     * tabCount. Parsed tabs get a placeholder drawable as their thumbnail. A string that
     * fromString cannot parse still adds a null entry.
     */
    public static final BrowserTab.TabInfo[] loadExitTabs(Context context, int tabCount) {
        final ArrayList<BrowserTab.TabInfo> tabs = new ArrayList<BrowserTab.TabInfo>(tabCount);

        final SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        for (int i = 0; i < tabCount; i++) {
            final String tabString = preferences.getString("anomalyExitTab_" + i, null);
            if (tabString == null) {
                continue;
            }
            final BrowserTab.TabInfo tabInfo = BrowserTab.TabInfo.fromString(tabString);
            if (tabInfo != null) {
                tabInfo.thumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.a7n);
            }
            tabs.add(tabInfo);
        }
        return tabs.toArray(new BrowserTab.TabInfo[tabs.size()]);
    }

    public static final int getTabCount(Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt("tab_count", 1);
    }

	public static void markExitAndFinish( BCBrowserActivity activity) {
		// The static flag is already set when finish() starts tearing the activity down.
		BCBrowserActivity.exitRequested = true;
		activity.finish();
	}

    public static final void clearExitTabs(Context context) {
        // Removes indices 0 to 23 whatever count was saved, committing each removal separately,
        // then resets the stored count to 1.
        for (int i = 0; i < 24; i++) {
            final SharedPreferences.Editor editor =
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .remove("anomalyExitTab_" + i);
            PreferenceUtil.commitEditor(editor);
        }
        saveTabCount(context, 1);
    }

	public static void finishOrConfirm( BCBrowserActivity activity) {
		// While any download is in progress a confirmation dialog is shown instead of finishing.
		if ( DownloadTaskManager.hasDownloadsInProgress(activity)) {  //多任务
			ConfirmDialog.show(activity);
		} else {
			markExitAndFinish(activity);
		}
	}

	/** Predicate: file:// .txt file */
	public static boolean isTxtFileUrl(String url) {
		return !TextUtils.isEmpty(url)
				&& url.startsWith("file:///")
				&& url.endsWith(".txt");
	}

	/** Uses UTF-8 as the default text encoding when the URL path is a text file. */
	public static void setEncodingIfTxt(SettingsHolder webSettings, String url) {
		// A URL that fails to parse is logged and leaves the settings untouched.
		try {
			URI uri = new URI(url);
			if (FileNames.isTextFile(uri.getPath())) {
				webSettings.setDefaultTextEncodingName("UTF-8");
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the wrapper, which the caller places instead of view; view must not already have a
	 * parent, because addView rejects such a child.
	 */
	public static View wrapInDragLayout(View view, FrameLayout.LayoutParams coverLayoutParams, String logTag, BrowserView browserView) {
		DragWrapperView frameLayout = new DragWrapperView(view.getContext(), coverLayoutParams, logTag, browserView);
		frameLayout.addView(view);
		return frameLayout;
	}

	public static void showWindowView(Context context, View animationView) {
		// Full-screen height, anchored to the bottom edge.
		addWindowView(context, animationView, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
	}

	/**
	 * Adds a full-width, transparent overlay window of the given height, which
	 * removeViewFromWindow takes away again. FLAG_NOT_FOCUSABLE keeps key input going to the
	 * activity window below it. Failures such as a bad window token are only logged, so callers
	 * cannot tell whether the view was added.
	 */
	public static void addWindowView(Context context, View animationView, int height, int gravity) {
		try {
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = height;
			params.format = PixelFormat.TRANSPARENT;

			params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			if (AppConfig.useNoLimitsLayout()) {
				SingletonHolder.getSettings();
				params.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
			}
			params.gravity = gravity;

			WindowManager wm = ((Activity) context).getWindowManager();
			wm.addView(animationView, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Portrait and landscape swap; any other value, including undefined, yields
	 * ORIENTATION_UNDEFINED.
	 */
	public static final int swapOrientation(final int orientation) {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return Configuration.ORIENTATION_PORTRAIT;
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			return Configuration.ORIENTATION_LANDSCAPE;
		} else {
			return Configuration.ORIENTATION_UNDEFINED;
		}
	}

}
