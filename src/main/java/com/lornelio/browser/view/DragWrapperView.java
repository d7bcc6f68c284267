/*
 * Wraps a floating control so it can be dragged around inside a BrowserView, and remembers where
 * it was dropped, with separate positions for portrait and landscape. The constructor, attaching
 * to a window and any configuration change all call restorePosition. That method applies the saved
 * margins through dragParams, or the caller's default params when nothing is saved. During a
 * touch, onInterceptTouchEvent records the press point and takes over the gesture once the finger
 * passes the touch slop. onTouchEvent then passes raw coordinates to updateDragPosition, which
 * keeps the view inside browserView and saves the position on ACTION_UP.
 */
package com.lornelio.browser.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.device2.DebugConfig;
import app.device2.PreferenceUtil;

public class DragWrapperView extends FrameLayout {

    public static final String pageButtonTag = "page_button";
    public static final String fullScreenTag = "full_screen";
    public static final String fullScreenStopLoadingTag = "full_screen_stop_loading";

    public final BrowserView browserView;
    public final String portraitPosKey;
    public final String landscapePosKey;
    public final FrameLayout.LayoutParams dragParams;
    public final FrameLayout.LayoutParams defaultParams;
    /**
     * Squared so it can be compared with a squared move distance without a square root.
     */
    public final int touchSlopSquared;
    public final int dragBoundary; //限制拖拽的边界值(屏幕四边减掉这个值之后才能用于显示)
    /**
     * Reused buffer that getLocationOnScreen fills with browserView's screen offset on every drag
     * event.
     */
    public final int[] screenLocation = new int[2];

    /**
     * Press point relative to this view, set when the gesture starts and used as the grab offset
     * so the view does not jump under the finger.
     */
    public int downX;
    public int downY;

    public DragWrapperView(Context context, FrameLayout.LayoutParams defaultParams, String posKeyTag, BrowserView browserView) {
        super(context);
        this.browserView = browserView;
        this.defaultParams = defaultParams;

        int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        touchSlopSquared = touchSlop * touchSlop;
        // For example, a density of 3 gives a 30 px margin.
        dragBoundary = (int) (DebugConfig.getDensity() * 10.0F);

        // The tag keeps each wrapper's saved positions apart, and the prefix keeps each
        // orientation's apart.
        portraitPosKey = "drag_pos_p_" + posKeyTag;
        landscapePosKey = "drag_pos_l_" + posKeyTag;

        dragParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top-left gravity makes the margins absolute offsets from browserView's top-left corner.
        dragParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Must run after the keys and dragParams are set, because it reads both.
        restorePosition();
    }

    private String getPositionKey() {
        // Any orientation other than portrait, including undefined, uses the landscape key.
        boolean isVertical = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        return isVertical ? portraitPosKey : landscapePosKey;
    }

    private void restorePosition() {
        // The stored value has the form "left_top", so "120_340" sets leftMargin 120 and topMargin
        // 340. A value without "_" or with non-numeric parts makes the parse throw.
        String pos = PreferenceUtil.getInstance().getString(getPositionKey(), null);
        if (pos != null) {
            String[] cd = pos.split("_");
            dragParams.leftMargin = Integer.parseInt(cd[0]);
            dragParams.topMargin = Integer.parseInt(cd[1]);
            setLayoutParams(dragParams);
        } else {
            setLayoutParams(defaultParams);
        }
    }

    public static FrameLayout.LayoutParams getFullScreenBtnDefaultParams() {
        FrameLayout.LayoutParams fullScreenBtnParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fullScreenBtnParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        fullScreenBtnParams.rightMargin = 20;
        // Places the bottom margin 10% beyond BrowserView.menuBarHeight.
        fullScreenBtnParams.bottomMargin = (int) (BrowserView.menuBarHeight * 1.1);
        return fullScreenBtnParams;
    }

    public static FrameLayout.LayoutParams getFullScreenStopLoadingBtnDefaultParams() {
        FrameLayout.LayoutParams fullScreenBtnParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fullScreenBtnParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        fullScreenBtnParams.leftMargin = 20;
        fullScreenBtnParams.bottomMargin = (int) (BrowserView.menuBarHeight * 1.1);
        return fullScreenBtnParams;
    }

    public static FrameLayout.LayoutParams getPageSwitcherDefaultParams() {
        FrameLayout.LayoutParams pageSwitchBtnParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pageSwitchBtnParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        pageSwitchBtnParams.setMargins(0, 0, 20, 0);
        return pageSwitchBtnParams;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        restorePosition();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A new orientation selects the other key, so that orientation's own saved position is
        // applied.
        restorePosition();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean shouldIntercept = false;
        // Other actions return false, so taps that never move past the slop still reach the
        // children.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) (event.getX() - downX);
                int moveY = (int) (event.getY() - downY);
                //必须要移动一段距离才接管事件
                shouldIntercept = (moveX * moveX + moveY * moveY) > touchSlopSquared;
                break;
        }
        return shouldIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        updateDragPosition((int) event.getRawX(), (int) event.getRawY(), downX, downY, event.getAction() == MotionEvent.ACTION_UP);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private void updateDragPosition(int rawX, int rawY, int downX, int downY, boolean isMoveUp) {
        // Subtracting this screen offset turns raw screen coordinates into browserView
        // coordinates.
        browserView.getLocationOnScreen(screenLocation);

        int changeFlag = 0;
        FrameLayout.LayoutParams updateParams = (LayoutParams) getLayoutParams();
        // While the default params are active, switch to dragParams; setLayoutParams is only
        // needed for that switch.
        if (!updateParams.equals(dragParams)) {
            updateParams = dragParams;
            changeFlag = 1;
        }
        // For example, rawX 500 with browserView at screen x 0 and a grab offset of 40 gives a
        // left margin of 460.
        int moveX = rawX - screenLocation[0] - downX;
        int moveY = rawY - screenLocation[1] - downY;

        //不能拖到边界以外
        moveX = moveX < dragBoundary ? dragBoundary : moveX;
        moveY = moveY < dragBoundary ? dragBoundary : moveY;
        // The right and bottom limits are applied last, so they win when the view does not fit.
        // With a width of 1080, a view width of 200 and a boundary of 30, the left margin stops at
        // 850.
        moveX = (moveX + getWidth() + dragBoundary) > browserView.getWidth() ? browserView.getWidth() - getWidth() - dragBoundary : moveX;
        moveY = (moveY + getHeight() + dragBoundary) > browserView.getHeight() ? browserView.getHeight() - getHeight() - dragBoundary : moveY;

        updateParams.leftMargin = moveX;
        updateParams.topMargin = moveY;
        if (changeFlag == 1) {
            setLayoutParams(updateParams);
        }
        // Needed because the margins were changed in place on params that are already attached.
        requestLayout();
        if (isMoveUp) {
            // Saved only when the finger lifts, once per drag, in the format restorePosition
            // parses.
            String params = moveX + "_" + moveY;
            PreferenceUtil.getInstance().putString(getPositionKey(), params);
        }
    }
}
