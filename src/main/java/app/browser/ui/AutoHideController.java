/*
 * Shows a host panel inside a parent container and removes it again after a fixed delay. show()
 * makes the host's view the container's last child, then animateIn() starts a 200 ms
 * fade-and-slide and cancels any pending hide. AutoHideAnimationListener sets the animating flag
 * for the length of that animation and, when it ends, posts hideTask on the handler; hideTask
 * detaches the view from its parent. A show() that arrives mid-animation only records the item,
 * and the listener displays it when the running animation ends.
 */
package app.browser.ui;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 自动隐藏组件控制器
 */
public class AutoHideController {
    public View view;
    public Handler handler;
    public PanelHost host;
    public AutoHideTask hideTask;
    public NavItem pendingItem;
    /**
     * Milliseconds between the end of a show animation and the hide task, so 5000 keeps the panel
     * up five seconds after it finishes appearing.
     */
    public final int hideDelayMs = 5000;
    /**
     * True from animation start to animation end; while it is set, animateIn queues the item
     * instead of starting another animation.
     */
    public boolean animating = false;
    public boolean pendingShow = false;

    class AutoHideTask implements Runnable{
        @Override
        public void run() {
            // hide
            detachViewOf(AutoHideController.this);
        }
    }

    public AutoHideController(PanelHost host){
        this.host = host;
        this.view = host.getView();
        // Created on the constructing thread, so it posts to that thread's looper; construct the
        // controller on the main thread so that hideTask can touch views.
        handler = new Handler();
        hideTask = new AutoHideTask();
        pendingItem = null;
    }

    public static void detachViewOf(AutoHideController controller){
        controller.detachView();
    }

    public static boolean isPendingShow(AutoHideController controller){
        return controller.pendingShow;
    }

    public static NavItem getPendingItem(AutoHideController controller){
        return controller.pendingItem;
    }

    public static AutoHideTask getHideTask(AutoHideController controller){
        return controller.hideTask;
    }

    public static Handler getHandler(AutoHideController controller){
        return controller.handler;
    }

    public static boolean setAnimating(AutoHideController controller, boolean animating){
        controller.animating = animating;
        return animating;
    }

    public static boolean setPendingShow(AutoHideController controller, boolean pendingShow){
        controller.pendingShow = pendingShow;
        return pendingShow;
    }

    /**
     * 显示组件
     * @param view 父容器
     * @param params LayoutParams
     */
    public void show(ViewGroup view, ViewGroup.LayoutParams params, NavItem item, boolean animator){
        if(view != null && this.view != null){
            int childCount = view.getChildCount();
            int indexOf = view.indexOfChild(this.view);
            // Re-adds the view only when it is absent or not the top child. For a parent with 3
            // children holding the view at index 1, 1 < 2, so it is removed and appended to draw
            // on top; at index 2 it stays in place.
            if(indexOf == -1 || indexOf < childCount - 1){
                if(indexOf != -1) {
                    view.removeView(this.view);
                }
                if(params != null){
                    view.addView(this.view, params);
                }else{
                    // 没有布局参数时直接添加到容器
                    view.addView(this.view);
                }
            }
            // Runs even when the view was already on top, so a repeated call still replays the
            // animation or queues the item.
            animateIn(item);
        }
    }

    private void animateIn(NavItem item){
        // Overwritten on every call, so if several shows arrive during one animation, only the
        // latest item is shown when it ends.
        pendingItem = item;
        if(!animating) {
            // Slides 20 pixels up from below its resting place while fading in; both parts share
            // the set's interpolator and its 200 ms duration.
            TranslateAnimation ta = new TranslateAnimation(0, 0, 20, 0);
            AlphaAnimation aa = new AlphaAnimation(0f, 1f);
            AnimationSet set = new AnimationSet(true);
            set.setDuration(200);
            set.addAnimation(aa);
            set.addAnimation(ta);
            set.setAnimationListener(new AutoHideAnimationListener(this));
            // Cancels a hide still queued from an earlier show, so the panel is not removed while
            // it reappears.
            handler.removeCallbacks(hideTask);
            host.showItem(pendingItem);
            host.startAnimation(set);
        }else{
            pendingShow = true;
        }
    }

    /**
     * Run by hideTask; it does nothing if the view is already detached.
     */
    private void detachView(){
        if(view != null && view.getParent() != null){
            ((ViewGroup)view.getParent()).removeView(view);
        }
    }
}
