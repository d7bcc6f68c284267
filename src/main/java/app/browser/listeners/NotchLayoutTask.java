package app.browser.listeners;

import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;
import android.widget.FrameLayout;

import com.lornelio.browser.activity.SplashActivity;

import app.user.NavigationBarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.BarUtils;

import java.util.List;

/**
 * Shrinks the splash frame container's margins by the stored top and bottom values taken from the
 * cutout and bottom bar.
 */
public class NotchLayoutTask implements Runnable {

    public final SplashActivity activity;
    public final View view;

    public NotchLayoutTask(SplashActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        // The stored bar height (navBarHeight) is replaced only when both checks pass. Otherwise the earlier
        // value is used below.
        if (BarUtils.isSupportNavBar() && !NavigationBarUtils.isNavigationBarHidden(this.activity)) {
            SplashActivity.setNavBarHeight(this.activity, BarUtils.getNavBarHeight());
        }

        LogUtils.d("dev", "虚拟按键的高度" + SplashActivity.getNavBarHeight(this.activity));

        DisplayCutout cutout = view.getRootWindowInsets().getDisplayCutout();
        // The stored top inset (cutoutTopInset) is set only for a cutout with at least one bounding rect.
        // Otherwise it keeps its value.
        if (cutout != null) {
            List<Rect> rects = cutout.getBoundingRects();
            if (rects == null || rects.size() == 0) {
                LogUtils.d("dev", "不是刘海屏");
            } else {
                LogUtils.d("dev", "刘海屏数量:" + rects.size());
                for (Rect rect : rects) {
                    LogUtils.d("dev", "刘海屏区域：" + rect);
                }
                LogUtils.d("dev", "安全区域距离屏幕左边的距离 SafeInsetLeft:" + cutout.getSafeInsetLeft());
                LogUtils.d("dev", "安全区域距离屏幕右部的距离 SafeInsetRight:" + cutout.getSafeInsetRight());
                LogUtils.d("dev", "安全区域距离屏幕顶部的距离 SafeInsetTop:" + cutout.getSafeInsetTop());
                LogUtils.d("dev", "安全区域距离屏幕底部的距离 SafeInsetBottom:" + cutout.getSafeInsetBottom());
                SplashActivity.setCutoutTopInset(this.activity, cutout.getSafeInsetTop());
            }
        }

        // Offset the container's margins by the stored top inset and bottom bar height
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) SplashActivity.getSplashImageLayout(this.activity).getLayoutParams();
        // Margins shrink from their current values, so each run offsets the container again.
        params.setMargins(0, params.topMargin - SplashActivity.getCutoutTopInset(activity), 0, params.bottomMargin - SplashActivity.getNavBarHeight(activity));
        SplashActivity.getSplashImageLayout(this.activity).setLayoutParams(params);
    }
}
