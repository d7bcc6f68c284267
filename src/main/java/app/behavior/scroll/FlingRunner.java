/*
 * Drives a view's translationY with an OverScroller, re-posting itself every animation frame until
 * the scroll ends, then reports to an optional FlingListener. fling and animateTo mark the run as
 * settling and settle clears that flag, which picks the completion callback. Each start aborts the
 * running scroll and begins from the current translation.
 */
package app.behavior.scroll;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.OverScroller;

public class FlingRunner implements Runnable {
    public final CoordinatorLayout parent;
    public final View view;
    public OverScroller scroller;
    /**
     * True after fling or animateTo, false after settle.
     */
    public boolean settling;
    public FlingListener listener;
    public View scrollChild;

    public FlingRunner(CoordinatorLayout parent, View view) {
        this.parent = parent;
        this.view = view;
        scroller = new OverScroller(view.getContext());
    }

    public void setScrollChild(View scrollChild) {
        this.scrollChild = scrollChild;
    }

    @Override
    public void run() {
        if (scroller.computeScrollOffset()) {
            view.setTranslationY(scroller.getCurrY());
            // Post ourselves so that we run on the next animation
            ViewCompat.postOnAnimation(view, this);
        } else {
            scroller.abortAnimation();

            // onScrollFinished always comes first, followed by exactly one of the two completion
            // callbacks.
            if (listener != null) {
                listener.onScrollFinished();
                if (settling) {
                    listener.onFlingComplete();
                } else {
                    listener.onSettleComplete();
                }
            }
        }
    }

    public void fling(int offset, float velocityX, float velocityY) {
        settling = true;

        scroller.abortAnimation();
        // Moves by offset pixels over 100 ms; the velocities do not affect the scroll and only
        // reach the listener.
        scroller.startScroll(0, (int) view.getTranslationY(),0, offset, 100);
        ViewCompat.postOnAnimation(view, this);

        if (listener != null) {
            listener.onFling(view, scrollChild, velocityX, velocityY);
        }

    }

    public void animateTo(int end) {
        settling = true;
        scroller.abortAnimation();

        // The delta is end minus the current translation, truncated to int; e.g. going from -40 to
        // -240 scrolls by -200.
        scroller.startScroll(0, (int) view.getTranslationY(), 0, (int) (end - view.getTranslationY()), 100);

        ViewCompat.postOnAnimation(view, this);
    }

    /**
     * 自动滑动到最初位置
     */
    public void settle() {
        settling = false;
        float currY = view.getTranslationY();
        scroller.abortAnimation();
        // Scrolls back to translation 0 over 200 ms.
        scroller.startScroll(0, (int) currY, 0, (int) -currY, 200);
        ViewCompat.postOnAnimation(view, this);
    }

    public void setListener(FlingListener listener) {
        this.listener = listener;
    }

    public interface FlingListener {
        void onFling(View v1, View v2, float velocityX, float velocityY);

        void onFlingComplete();

        void onScrollFinished();

        void onSettleComplete();
    }
}
