/*
 * Keeps the app-wide theme as a type constant plus a color string, loaded from the SingletonHolder
 * settings when the class loads, and tells ThemeListener objects when it changes. setTheme and
 * applyDefaultTheme update the fields, write changes back to the settings and call scheduleNotify,
 * which posts message 0 to a main-looper handler that runs notifyListeners. The getters turn the
 * current type into color ints, color resource ids and drawables for views. getThemeColorInt, the
 * view painters and setTheme hold lock; the listener list is used without it. onDestroy, reached
 * through LifecycleManager registration, drops the listeners and the handler.
 */
package app.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.bc.datalayer.R;

import app.browser.core.Destroyable;
import app.browser.core.LifecycleManager;
import app.browser.core.SingletonHolder;
import browser.settings.BrowserSettings;
import app.user.StatusBarUtils;
import app.common.log.Logger;

import java.util.ArrayList;

/**
 * 公共主题控制类
 */
public class ThemeManager implements Destroyable {
	
	/**
	 * Set in initHandler when a context exists, otherwise made by scheduleNotify when first
	 * needed; null after onDestroy.
	 */
	public Handler handler;// 主题更新handler
    public ArrayList<ThemeListener> listeners;// 监听器
    public final Object lock = new Object();// 线程锁
    /**
     * Holds THEME_DARK, THEME_LIGHT or THEME_CUSTOM as set here, or whatever type the saved
     * settings held at construction.
     */
    public int themeType;// 主题的类型 如THEME_CUSTOM
    public String themeColor;// 主题颜色的id ，如"#4a8ff8"
    public static final int THEME_DARK = -1;// 夜间模式
    public static final int THEME_CUSTOM = 1;// 自定义模式
    public static final int THEME_LIGHT = 0;
    /**
     * Passed to setTheme to reload the saved theme instead of setting a new one.
     */
    public static final int THEME_RESET = -100;// 重置模式

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public static final String TAG = "e";
    /**
     * Built eagerly when the class first loads, so the settings in SingletonHolder must be ready
     * by then.
     */
    public static final ThemeManager INSTANCE = new ThemeManager();

    /**
     * Start-up hook (InitConfigTask). Loading this class builds the instance from the saved
     * settings; the context stands in for SingletonHolder.appContext when that is still unset, so
     * scheduleNotify can make its handler later. (Guess: the caller gives no more than this.)
     */
    public static void init(Context context) {
        if (SingletonHolder.appContext == null) {
            SingletonHolder.appContext = context.getApplicationContext();
        }
        getInstance();
    }

    public ThemeManager() {
        // Night mode wins over the saved type and color: the manager starts dark with an empty
        // color.
        if (!SingletonHolder.getSettings().isNightMode()) {
            this.themeType = SingletonHolder.getSettings().getThemeModeType();
            this.themeColor = SingletonHolder.getSettings().getThemeModeId();
            // The placeholder id means no theme was chosen. applyDefaultTheme switches to custom
            // blue, but only when a context is already set.
            if (themeColor.equals("url_none_theme")) {
                applyDefaultTheme();
            }
        } else {
            this.themeType = THEME_DARK;
            this.themeColor = "";
        }
        // If applyDefaultTheme ran above, scheduleNotify has already made a ThemeRedrawHandler;
        // initHandler replaces it with a ThemeUpdateHandler and a fresh empty listener list.
        initHandler();
        LifecycleManager.getInstance().register(this);
    }
    
    /**
     * 添加主题监听器
     */
    public void addListener(ThemeListener listener, boolean notifyNow) {
        // Recreated here because onDestroy sets the list to null.
        if (listeners == null) {
            listeners = new ArrayList<ThemeListener>();
        }
        if (!listeners.contains(listener))
            listeners.add(listener);
        // The listener is called at once on the caller's thread with the current state, apart from
        // any queued notification.
        if (notifyNow) {
            listener.onThemeChanged(themeType == THEME_DARK, themeType,
                    themeColor);
        }
    }

    /**
     * 设置view的背景色
     */
    public void setViewBackground(View view) {
        synchronized (lock) {
            if (view == null)
                return;
            view.setBackgroundColor(getThemeColorInt());
        }
    }

    /**
     * Returns a color resource id, not a color value.
     */
    public int getDividerColorRes() {
        if (themeType != THEME_DARK)
            return R.color.common_split_line_light_new;
        return R.color.dark_line_color;
    }
    
    /**
     * 获取主题颜色字符串
     */
    public String getThemeColorString() {
        return themeColor;
    }

    /**
     * 获取主题颜色(int)
     */
    public int getThemeColorInt() {

        synchronized (lock) {
            // -1 is opaque white as an ARGB int. It is returned for THEME_LIGHT, for any unknown
            // type and when the lookup throws, as with no context.
            int defaultColor = -1;
            try {
                switch (themeType) {
                    case THEME_LIGHT:
                        break;
                    case THEME_DARK:
                        defaultColor = SingletonHolder.appContext.getResources().getColor(R.color.dark_main_color);
                        break;
                    case THEME_CUSTOM:
                        try{
                        	// An unparsable color such as "#12" is replaced by primaryBlue in the
                        	// field, not in the settings, so later calls parse "#4a8ff8".
                        	defaultColor = Color.parseColor(themeColor);
                        } catch (Exception ex1) {
                        	themeColor = ThemeColors.primaryBlue;
                        	defaultColor = Color.parseColor(themeColor);
                        }
                        
                        break;
                }
            } catch (Exception ex) {
                Logger.error(TAG, ex.getMessage());
            }
            return defaultColor;
        }
        
    }
    
    public int getThemeType() {
        return themeType;
    }

    public boolean isDarkTheme() {
        return themeType == THEME_DARK;
    }

    public void removeListener(ThemeListener listener) {
        if (listeners != null)
            listeners.remove(listener);
    }

    /**
     * Listeners are called on the calling thread. A listener that throws is removed from the list,
     * and the one after it is still called.
     */
    public void notifyListeners() {
        if (listeners == null)
            return;
        // remove(i--) steps back one slot, so the listener that moved into position i is not
        // skipped.
        for (int i = 0; i < listeners.size(); i++) {
            try {
                listeners.get(i).onThemeChanged(themeType == THEME_DARK,
                        themeType, themeColor);
            } catch (Exception ex) {
                Logger.error(TAG,
                        String.valueOf(listeners.get(i)) + " error!!!");
                listeners.remove(i--);
            } catch (Error error) {
                listeners.remove(i--);
                error.printStackTrace();
            }
        }
    }

	public void scheduleNotify() {
        // Without a context no handler is made and the notification is dropped.
        if (handler == null) {
        	if (SingletonHolder.appContext != null)
        		this.handler = new ThemeRedrawHandler(this,
					SingletonHolder.appContext.getMainLooper());
        }
        if (handler != null) {
        	// Removing any pending message first merges changes: two setTheme calls before the
        	// main loop runs give one notifyListeners pass.
        	handler.removeMessages(0);
        	handler.sendEmptyMessage(0);
        }
    }

    public void applyDefaultTheme() {
        // With no context nothing changes, neither the fields nor the settings.
        if (SingletonHolder.appContext != null) {
        	themeType = THEME_CUSTOM;
        	themeColor = ThemeColors.primaryBlue;
            SingletonHolder.getSettings().setThemeModeType(themeType);
        	if (themeColor != null)
                SingletonHolder.getSettings().setThemeModeId(themeColor);
        	// Always clears night mode in the settings, since the type set just above is custom.
        	SingletonHolder.getSettings().setNightMode(themeType == THEME_DARK);
            scheduleNotify();
        }
    }

    @Override
    public void onDestroy() {
        // After this, addListener builds a new list and scheduleNotify a new ThemeRedrawHandler,
        // so the manager stays usable.
        if (listeners != null)
            listeners.clear();
        listeners = null;
        handler = null;
    }

    /**
     * 切换颜色
     */
    public int pickLightOrDefault(int color, int darkColor) {
        // Dark returns darkColor and custom returns color. Any other type returns the light divider
        // resource and ignores both arguments.
        switch (themeType) {
            case THEME_DARK:
            	return darkColor;
            case THEME_CUSTOM:
            	return color;
        }
        return R.color.common_split_line_light_new;
    }

    /**
     * Only dark mode gets the second argument; light, custom and any other type get the first.
     * pickDarkOrLight behaves the same.
     */
    public int pickLightOrDark(int color4theme_light, int color4theme_dark) {
        if (themeType != THEME_DARK)
            return color4theme_light;
        return color4theme_dark;
    }

    /**
     * 获取主题内容区域的背景色
     * 夜间模式返回深色背景，其他模式返回浅色背景
     */
    public int getBackgroundColorRes() {
        switch (themeType) {
            case THEME_DARK:
                return R.color.dark_main_color;
            case THEME_CUSTOM:
            	return R.color.common_bg_light;
            default:
                return R.color.common_bg_light;
        }
    }

    /**
     * 切换颜色
     */
    public int pickDarkOrLight(int color4theme_light, int color4theme_dark) {
        if (themeType != THEME_DARK) {
            return color4theme_light;
        }
        return color4theme_dark;
    }

    @SuppressLint({"NewApi"})
    public void applyViewTheme(View view) {
        synchronized (lock) {
            if (view == null) {
                return;
            } else if (StatusBarUtils.isKitKatOrLater()) {
                view.setBackgroundColor(getThemeColorInt());
            } else {
                view.setBackgroundResource(0);
            }
        }
    }
    
    public void setTheme(int type, String colorValue) {
    	synchronized (lock) {
            // Any type but THEME_RESET sets the theme directly; THEME_RESET reloads it from the
            // settings in the else branch.
            if (type != THEME_RESET) {
                boolean modelSwitchedFlag = true;
                if (type == THEME_DARK || type == THEME_CUSTOM) {
                    // A change means a different type, or a non-null color that differs after
                    // trimming; a null color with the same type counts as no change.
                    if (themeType != type
                            || (colorValue != null && !(themeColor
                            .trim().equals(colorValue.trim())))) {
                        modelSwitchedFlag = true;
                    } else {
                        modelSwitchedFlag = false;
                    }
                } else {
                    // Light and any unknown type become custom with primaryBlue. Example: with a
                    // context set, setTheme(THEME_LIGHT, null) while already custom "#4a8ff8"
                    // keeps the same values and neither persists nor notifies.
                    if (SingletonHolder.appContext != null) {
                    	colorValue = ThemeColors.primaryBlue;
                    }
                    type = THEME_CUSTOM;
                    if (themeType != type
                            || (colorValue != null && !(themeColor
                            .trim().equals(colorValue.trim())))) {
                        modelSwitchedFlag = true;
                    } else {
                        modelSwitchedFlag = false;
                    }
                }
                themeType = type;

                // The fields are assigned even when nothing counts as changed.
                themeColor = colorValue;
                if (modelSwitchedFlag) {
                    // Dark mode persists only the night-mode flag, so the saved type and color
                    // still describe the last non-dark theme written here.
                    if (type != THEME_DARK) {
                        SingletonHolder.getSettings().setThemeModeType(
                                type);
                        if (colorValue != null) {
                            SingletonHolder.getSettings().setThemeModeId(
                                    colorValue);
                        }
                    }
                    SingletonHolder.getSettings().setNightMode(
                            type == THEME_DARK);
                    // Listeners learn of the change only through this posted message, later on the
                    // main looper.
                    scheduleNotify();
                }
            } else {
                int curType = SingletonHolder.getSettings()
                        .getThemeModeType();
                String curMode = SingletonHolder.getSettings()
                        .getThemeModeId();
                // A saved dark type or the placeholder id falls back to the default theme.
                // Otherwise setTheme is called again with the saved values, re-entering the lock
                // it already holds.
                if (curType == THEME_DARK
                        || curMode.equals("url_none_theme")) {
                	applyDefaultTheme();
                } else {
                	setTheme(curType, curMode);
                }
            }
        }
    }

    public Drawable getThemeDrawable() {
        if (themeType == THEME_DARK) {
            // Each branch picks one of two drawables by the tracing setting; custom and every
            // other non-dark type share the same pair.
            return loadDrawable(BrowserSettings.getInstance().isTracingEnabled() ? com.quqi.browser.R.drawable.zy
                    : com.quqi.browser.R.drawable.a01);
        }else if (themeType == THEME_CUSTOM) {
            return loadDrawable(BrowserSettings.getInstance().isTracingEnabled() ? com.quqi.browser.R.drawable.r6
                    : com.quqi.browser.R.drawable.zz);
        } else {
        	return loadDrawable(BrowserSettings.getInstance().isTracingEnabled() ? com.quqi.browser.R.drawable.r6
                    : com.quqi.browser.R.drawable.zz);
        }
    }

    private Drawable loadDrawable(int resId) {
        Drawable drawable = null;
        try {
            // Returns null with no context, or when loading throws any Exception or Error.
            if (SingletonHolder.appContext != null) {
                drawable = SingletonHolder.appContext
                        .getResources().getDrawable(resId);
            }
        } catch (Exception ignored) {
        } catch (Error ignored) {
        }
        return drawable;
    }
    
    private void initHandler() {
        // Always replaces the list with an empty one, even without a context; the handler is made
        // only when a context exists.
        listeners = new ArrayList<ThemeListener>();

        if (SingletonHolder.appContext == null)
            return;

        handler = new ThemeUpdateHandler(this,
                SingletonHolder.appContext.getMainLooper());
    }
}
