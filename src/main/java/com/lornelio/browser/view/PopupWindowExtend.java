package com.lornelio.browser.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

import app.browser.ui.PopupWindowScrollListener;

/**
 * A PopupWindow shown at a gravity and offsets over an anchor's window that keeps its own showing
 * flag and follows the anchor's window when it scrolls (PopupWindowScrollListener).
 * Guesses: computeOffset keeps the popup at the gravity offsets it was shown with and tells whether
 * the anchor sits in the lower half of the screen (the popup is then above it); setOffset stores
 * that answer.
 */
public class PopupWindowExtend extends PopupWindow {
    public WeakReference<View> anchorRef = new WeakReference<>(null);
    public int xOffset;
    public int yOffset;
    public boolean aboveAnchor;
    public boolean showingState;
    public final ViewTreeObserver.OnScrollChangedListener scrollListener = new PopupWindowScrollListener(this);

    public PopupWindowExtend(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public void applyBackground(Drawable background) {
        setBackgroundDrawable(background);
    }

    public void enableOutsideTouch(boolean touchable) {
        setOutsideTouchable(touchable);
    }

    public void enableFocus(boolean focusable) {
        setFocusable(focusable);
    }

    public boolean isPopupShowing() {
        return showingState && isShowing();
    }

    public void setShowingState(boolean showing) {
        showingState = showing;
    }

    public void showAtAnchor(View anchor, int gravity, int x, int y) {
        detachAnchor();
        anchorRef = new WeakReference<>(anchor);
        xOffset = x;
        yOffset = y;
        ViewTreeObserver observer = anchor.getViewTreeObserver();
        if (observer != null) {
            observer.addOnScrollChangedListener(scrollListener);
        }
        showAtLocation(anchor, gravity, x, y);
    }

    public void dismissPopup() {
        detachAnchor();
        dismiss();
    }

    public void detachAnchor() {
        View anchor = anchorRef.get();
        if (anchor != null && anchor.getViewTreeObserver() != null && anchor.getViewTreeObserver().isAlive()) {
            anchor.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }
        anchorRef = new WeakReference<>(null);
    }

    public static WeakReference<View> getAnchorRef(PopupWindowExtend popup) {
        return popup.anchorRef;
    }

    /** The popup's window root (its layout params are the window's). */
    public static View getPopupWindow(PopupWindowExtend popup) {
        View content = popup.getContentView();
        return content == null || !popup.isShowing() ? null : content.getRootView();
    }

    public static int getXOffset(PopupWindowExtend popup) {
        return popup.xOffset;
    }

    public static int getYOffset(PopupWindowExtend popup) {
        return popup.yOffset;
    }

    public static boolean computeOffset(PopupWindowExtend popup, View anchor, WindowManager.LayoutParams params, int xOffset, int yOffset) {
        params.x = xOffset;
        params.y = yOffset;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
        return location[1] + anchor.getHeight() / 2 > screenHeight / 2;
    }

    public static void setOffset(PopupWindowExtend popup, boolean aboveAnchor) {
        popup.aboveAnchor = aboveAnchor;
    }
}
