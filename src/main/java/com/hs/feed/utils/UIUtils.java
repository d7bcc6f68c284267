/*
 * Static helpers for UI code, most of which read resources, system services and the main looper
 * through a Context and Activity that callers store with setContext and setActivity first. Unit
 * conversions, strings, colours and the channel-name map all go through getResource, so they fail
 * until that context is set. Work is sent to the main thread through one lazily created Handler,
 * and toasts, delayed tasks and task removal share it. The inject overloads narrow an Activity or
 * View down to a ViewGroup, wrap layouts that cannot overlay a child in a FrameLayout, and add a
 * StateView on top.
 */
package com.hs.feed.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.ScrollingView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.github.library.KLog;
import com.github.nukc.stateview.StateView;
import com.hs.feed.lib.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * UI工具类
 * 
 */
public class UIUtils {

    /**
     * Created on first use by getMainThreadHandler and bound to the main looper, so every post and
     * remove below targets the same queue.
     */
    public static Handler mainHandler;

    /**
     * Read by every resource, service and toast helper; a null here makes those helpers throw
     * NullPointerException.
     */
    public static Context mContext;
    public static Activity mActivity;

    /**
     * Lazily filled cache from channel code to display name; LinkedHashMap keeps the insertion
     * order chosen in getChannelMap.
     */
    public static LinkedHashMap<String, String> codeMap = new LinkedHashMap<>();

    /**
     * 清除map保存的栏目集合
     */
    public static void clearCodeMap() {
        // Emptying the map makes the next getChannelMap call rebuild it, reading the string
        // resources again.
        codeMap.clear();
    }

    public static int dip2Px(int dp) {
        // px/dip = density;
        float density = getResource().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest, e.g. 10 dp at density 2.75 gives 27.5 +
        // 0.5 = 28.0, so 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static Activity getActivity() {
        return mActivity;
    }

    public static String getChannel(String code) {
        HashMap<String, String> map = UIUtils.getChannelMap();
        String value = map.get(code);
        // Codes not in the channel map yield an empty string rather than null.
        if(value == null) {
            return "";
        } else {
            return value;
        }
    }

    public static HashMap<String, String> getChannelMap() {
        // The map is only built when empty, so the first call picks one of three fixed lists and
        // later calls return the same instance, which callers can mutate.
        if (codeMap.size() == 0) {

            // Three variants: 5 channels when Builder.isAbroad() is true, 19 for the "demo" app
            // id, 15 otherwise; each starts with "all".
            if (Builder.isAbroad()) {
                codeMap.put("all", getString(R.string.all));
                codeMap.put("health", getString(R.string.health));
                codeMap.put("finance", getString(R.string.finance));
                codeMap.put("tech", getString(R.string.tech));
                codeMap.put("entertainment", getString(R.string.entertainment));
            } else if ("demo".equals(MemUtils.getAppId())) {
                codeMap.put("all", getString(R.string.all));
                codeMap.put("local", getString(R.string.local));


                codeMap.put("society", getString(R.string.society));
                codeMap.put("entertainment", getString(R.string.entertainment));
                codeMap.put("tech", getString(R.string.tech));
                codeMap.put("finance", getString(R.string.finance));
                codeMap.put("sports", getString(R.string.sports));
                codeMap.put("military", getString(R.string.military));
                codeMap.put("world", getString(R.string.world));
                codeMap.put("health", getString(R.string.health));
                codeMap.put("travel", getString(R.string.travel));
                codeMap.put("regimen", getString(R.string.regimen));
                codeMap.put("baby", getString(R.string.baby));
                codeMap.put("edu", getString(R.string.edu));
                codeMap.put("house", getString(R.string.house));
                codeMap.put("career", getString(R.string.career));
                codeMap.put("astrology", getString(R.string.astrology));
                codeMap.put("history", getString(R.string.history));
                codeMap.put("fashion", getString(R.string.fashion));
            } else {
                codeMap.put("all", getString(R.string.all));
                codeMap.put("society", getString(R.string.society));
                codeMap.put("entertainment", getString(R.string.entertainment));
                codeMap.put("tech", getString(R.string.tech));
                codeMap.put("finance", getString(R.string.finance));
                codeMap.put("sports", getString(R.string.sports));
                codeMap.put("military", getString(R.string.military));
                codeMap.put("world", getString(R.string.world));
                codeMap.put("health", getString(R.string.health));
                codeMap.put("history", getString(R.string.history));
                codeMap.put("fashion", getString(R.string.fashion));

                codeMap.put("car", getString(R.string.car));
                codeMap.put("guonei", getString(R.string.guonei));
                codeMap.put("xiaohua", getString(R.string.xiaohua));
                codeMap.put("game", getString(R.string.game));
            }
        }

        return codeMap;
    }

    /**
     * 获取颜色
     * 
     * @param item_top
     * @return
     */
    public static int getColor(int item_top) {
        return getResource().getColor(item_top);
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * 获取主线程的handler
     * 
     * @return
     */
    public static Handler getMainThreadHandler() {
        // The null check is not synchronized; the Handler it creates posts to the main looper
        // whichever thread calls this.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        return mainHandler;
    }

    /**
     * 获取主线程的id
     * 
     * @return
     */
    public static long getMainThreadId() {
        // Compared against the current thread id in postTaskSafely to detect main-thread callers.
        return Looper.getMainLooper().getThread().getId();
    }

    /**
     * 获取包名
     * 
     * @return
     */
    public static String getPackageName() {
        return getContext().getPackageName();
    }

    public static Resources getResource() {
        return getContext().getResources();
    }

    public static String getString(int id) {
        return getResource().getString(id);
    }

    public static String[] getStringArr(int id) {
        return UIUtils.getResource().getStringArray(id);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideInput(View parent) {
        // Flags 0 requests a plain hide; the view only supplies the window token.
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(parent.getWindowToken(), 0);
    }

    /**
     * Injects a StateView for the given Activity
     *
     * @param activity A non-null Activity instance
     * @return StateView which has been injected
     */
    public static StateView inject(@NonNull Activity activity) {
        return inject(activity, false);
    }

    /**
     * 发送延时任务
     * 
     * @param task
     * @param dealy
     */
    public static void postTaskDelay(Runnable task, int dealy) {
        // The delay is in milliseconds and the task runs on the main thread; removeTask cancels it
        // if it has not yet run.
        getMainThreadHandler().postDelayed(task, dealy);
    }

    /**
     * 安全执行任务
     * 
     * @param task
     */
    public static void postTaskSafely(Runnable task) {
        long curThreadId = Thread.currentThread().getId();
        long mainTheadId = getMainThreadId();
        // On the main thread the task runs synchronously before this method returns; from any
        // other thread it is queued and runs later.
        if (curThreadId == mainTheadId) {
            task.run();
        } else {
            getMainThreadHandler().post(task);
        }
    }

    /**
     * px/dpi = density
     * 
     * @param px
     * @return
     */
    public static int px2dip(int px) {
        // px/dpi = density
        float density = getResource().getDisplayMetrics().density;
        // Same rounding as dip2Px in reverse, e.g. 100 px at density 3 gives 33.33 + 0.5,
        // truncated to 33 dp.
        return (int) (px / density + 0.5f);
    }

    /**
     * 取消延时任务
     * 
     * @param task
     */
    public static void removeTask(Runnable task) {
        // Removes only pending posts of this exact Runnable instance from the shared main handler.
        getMainThreadHandler().removeCallbacks(task);
    }

    public static void setActivity(Activity activity) {
        mActivity = activity;
    }

    public static void setContext(Context context) {
        UIUtils.mContext = context;
    }

    /**
     * 显示土司
     * 
     * @param msg
     */
    public static void showToast(final String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(final String msg, final int time) {
        // Always posted, even from the main thread, so the toast is created after the current
        // message finishes and can be requested from any thread.
        getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), msg, time).show();
            }
        });
    }

    /**
     * sp转px
     * 
     * @param fontSize
     * @return
     */
    public static int sp2px(int fontSize) {
        // applyDimension scales by the user's font-size setting as well as density; the 0.5 rounds
        // the result to the nearest pixel.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize,
            getResource().getDisplayMetrics()) + 0.5f);
    }

    /**
     * 开启Activity
     * 
     * @param context
     * @param intent
     */
    public static void startActivity(Context context, Intent intent) {
        try {
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity; setFlags
            // replaces any flags already on the intent.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                context.startActivity(intent);
            }
        } catch (Throwable e) {
            // Any failure, such as no matching activity, is only logged; appending "" turns a null
            // message into the text "null".
            KLog.e(e.getLocalizedMessage() + "");
        }
    }

    public static String getString(int resId, Object... formatArgs) {
        return getResource().getString(resId, formatArgs);
    }

    /**
     * Injects a StateView for the given Activity
     *
     * @param activity     A non-null Activity instance
     * @param hasActionBar true to subtract the action bar height and set the top margin
     * @return StateView which has been injected
     */
    public static StateView inject(@NonNull Activity activity, boolean hasActionBar) {
        // android.R.id.content is the container that holds the views set by setContentView, so the
        // StateView covers the activity's content area.
        ViewGroup contentParent = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return inject(contentParent, hasActionBar);
    }

    /**
     * Injects a StateView for the given View
     *
     * @param contentParent A non-null View instance
     * @return StateView which has been injected
     */
    public static StateView inject(@NonNull ViewGroup contentParent) {
        return inject(contentParent, false);
    }

    /**
     * Injects a StateView for the given View
     *
     * @param contentParent A non-null View instance
     * @param hasActionBar  true to subtract the action bar height and set the top margin
     * @return StateView which has been injected
     */
    public static StateView inject(@NonNull ViewGroup contentParent, boolean hasActionBar) {
        // Stays 0 unless the scroll-container branch measures the display; a non-zero value gives
        // the StateView an explicit height below.
        int screenHeight = 0;

        // 这些布局不能直接叠放StateView，需要套一层FrameLayout
        if (contentParent instanceof LinearLayout || contentParent instanceof ScrollView || contentParent instanceof AdapterView || contentParent instanceof ScrollingView && contentParent instanceof NestedScrollingChild || contentParent instanceof NestedScrollingParent && contentParent instanceof NestedScrollingChild) {
            // In the condition above && binds tighter than ||, so a ScrollingView only qualifies
            // when it is also a NestedScrollingChild.
            ViewParent parent = contentParent.getParent();
            // Without a parent the view cannot be replaced, so its content is moved into a new
            // FrameLayout that is then added back inside the view itself.
            if (parent == null) {

                FrameLayout frameLayout = new FrameLayout(contentParent.getContext());
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (contentParent instanceof LinearLayout) {

                    LinearLayout linearLayout = new LinearLayout(contentParent.getContext());
                    // The copy keeps the original layout params and orientation so the moved
                    // children lay out as before inside the frame.
                    linearLayout.setLayoutParams(contentParent.getLayoutParams());
                    linearLayout.setOrientation(((LinearLayout) contentParent).getOrientation());
                    int childCount = contentParent.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        // Index 0 every time because each removal shifts the remaining children
                        // down; childCount was read before the loop started.
                        View child = contentParent.getChildAt(0);
                        contentParent.removeView(child);
                        linearLayout.addView(child);
                    }
                    frameLayout.addView(linearLayout);
                } else if (contentParent instanceof ScrollView || contentParent instanceof ScrollingView) {
                    // 要求 ScrollView 包裹的是 Container 布局（例如包裹一个 LinearLayout）
                    if (contentParent.getChildCount() == 1) {
                        // The single child moves into the frame, leaving the scroll view holding
                        // only the frame once it is added.
                        View child = contentParent.getChildAt(0);
                        contentParent.removeView(child);
                        frameLayout.addView(child);
                    } else {
                        throw new IllegalStateException("the ScrollView does not have one direct child");
                    }
                    // The full display height in pixels becomes the StateView's height later.
                    WindowManager wm = (WindowManager) contentParent.getContext().getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(outMetrics);
                    screenHeight = outMetrics.heightPixels;
                } else if (contentParent instanceof NestedScrollingParent && contentParent instanceof NestedScrollingChild) {
                    // 下拉刷新或者新闻（和官方下拉刷新布局类似）
                    int childCount = contentParent.getChildCount();
                    // With 0 or 1 children nothing is moved, but the empty frame is still added as
                    // the overlay host.
                    if (childCount == 2) {
                        View childAt = contentParent.getChildAt(1);//第1位跳过传入的一个下拉刷新加载布局
                        contentParent.removeView(childAt);
                        frameLayout.addView(childAt);
                    } else if (childCount > 2){
                        throw new IllegalStateException("the view is not refresh layout? view = " + contentParent.toString());
                    }
                }else{
                    throw new IllegalStateException("the view does not have parent, view = " + contentParent.toString());
                }
                // The frame becomes the new target, so the StateView is added to it rather than to
                // the original layout.
                contentParent.addView(frameLayout);
                contentParent = frameLayout;
            } else {
                // The frame takes over the view's layout params and position in its parent, and
                // the view is reset to MATCH_PARENT to fill the frame.
                FrameLayout frameLayout = new FrameLayout(getContext());
                frameLayout.setLayoutParams(contentParent.getLayoutParams());
                contentParent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // If the parent is not a ViewGroup the frame stays detached, though it still
                // receives the view and the StateView.
                if (parent instanceof ViewGroup) {
		    		ViewGroup vg = (ViewGroup) parent;
                    int index = vg.indexOfChild(contentParent);
                    vg.removeView(contentParent);
                    // The frame is inserted at contentParent's former index in the parent.
                    vg.addView(frameLayout, index);
                }
                frameLayout.addView(contentParent);
                contentParent = frameLayout;
            }
        }


        // Built from the stored static context, not from the target view's context.
        StateView stateView = new StateView(getContext());

        if(screenHeight > 0){
            // With screenHeight 1920 and an action bar height of 168, hasActionBar gives a 1920 -
            // 168 = 1752 px tall StateView; otherwise it is 1920 px.
            contentParent.addView(stateView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hasActionBar ? screenHeight - stateView.getActionBarHeight() : screenHeight));
        } else {
            contentParent.addView(stateView);
        }

        if (hasActionBar) {
            stateView.setTopMargin();
        }
        return stateView;
    }

    /**
     * Injects a StateView for the given View or ViewGroup
     *
     * @param view A non-null View or ViewGroup instance
     * @return StateView which has been injected
     */
    public static StateView inject(@NonNull View view) {
        return inject(view, false);
    }

    /**
     * Injects a StateView for the given View or ViewGroup
     *
     * @param view         A non-null View or ViewGroup instance
     * @param hasActionBar true to subtract the action bar height and set the top margin
     * @return StateView which has been injected
     */
    public static StateView inject(@NonNull View view, boolean hasActionBar) {
        // ViewGroups are used directly; a plain view gets the StateView in its parent instead.
        if (view instanceof ViewGroup) {
            return inject((ViewGroup) view, hasActionBar);
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            return inject((ViewGroup) parent, hasActionBar);
        }

        // Reached when the view is not a ViewGroup and its parent is null or not a ViewGroup.
        throw new ClassCastException("view or view.getParent() must be ViewGroup");
    }

}
