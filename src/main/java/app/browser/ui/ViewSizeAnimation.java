/*
 * Animates one dimension of a view by rewriting its layout params on every frame. The size is
 * interpolated linearly between fromSize and toSize and written to width or height according to
 * mode. An optional SizeChangeListener receives the change made on each frame.
 */
package app.browser.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

// 页面通用动画
// 主要是对组件的Size做动态变化
// 回调在applyTransformation函数内执行
public class ViewSizeAnimation extends Animation {
    // 模式宽度
    public static final int MODE_WIDTH = 1;
    // 模式高度
    public static final int MODE_HEIGHT = 0;
    public View view;
    public int fromSize;
    public int toSize;
    /**
     * Defaults to height when built with the three-argument constructor; any value other than
     * MODE_WIDTH or MODE_HEIGHT changes neither dimension.
     */
    public int mode = MODE_HEIGHT;
    public SizeChangeListener sizeListener;

    /**
     * 构造高度动画
     *
     * @param view     执行动画的视图
     * @param fromSize 开始的大小
     * @param toSize   结束的大小
     */
    public ViewSizeAnimation(View view, int fromSize, int toSize) {
        this.view = view;
        this.fromSize = fromSize;
        this.toSize = toSize;
    }

    /**
     * 构造尺寸动画
     *
     * @param view     执行动画的视图
     * @param fromSize 开始的大小
     * @param toSize   结束的大小
     * @param mode     MODE_WIDTH/MODE_HEIGHT
     */
    public ViewSizeAnimation(View view, int fromSize, int toSize, int mode) {
        this.view = view;
        this.fromSize = fromSize;
        this.toSize = toSize;
        this.mode = mode;
    }

    /**
     * 尺寸变化时调用onSizeChanged
     *
     * @param sizeListener 监听器
     */
    public void setSizeListener(SizeChangeListener sizeListener) {
        this.sizeListener = sizeListener;
        // Also installed as the animation listener, so a later setAnimationListener call replaces
        // it for start, end and repeat events, while onSizeChanged keeps firing.
        setAnimationListener(sizeListener);
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        if (this.view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                // diff is measured against the value currently in the params; a first width frame
                // at 50 from a width of 0 reports 50.
                int diff = 0;
                // Truncated toward zero: animating from 0 to 200, an interpolatedTime of 0.25
                // gives 50.
                int size = (int) (fromSize + (toSize - fromSize) * interpolatedTime);
                if (mode == MODE_WIDTH) {
                    // 更新宽度
                    diff = size - params.width;
                    params.width = size;
                } else if (mode == MODE_HEIGHT) {
                    // 更新高度
                    diff = size - params.height;
                    params.height = size;
                }
                // Applied on every frame even when mode matched neither branch, in which case the
                // listener receives a diff of 0.
                this.view.setLayoutParams(params);
                if (sizeListener != null) sizeListener.onSizeChanged(diff);
            }
        }
    }

    public interface SizeChangeListener extends Animation.AnimationListener {
        // 尺寸变化回调
        // diff是相对于上一次的位移
        void onSizeChanged(int diff);
    }
}
