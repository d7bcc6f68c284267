/*
 * Callback interface that reports new view bounds and a single offset value.
 */
package app.browser.ui;

// 布局回调
public interface LayoutCallback {
    void onBoundsChanged(int left, int top, int right, int bottom);
    void onOffsetChanged(int offset);
}
