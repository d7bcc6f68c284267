package com.lornelio.browser.file;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import java.lang.reflect.Method;

import app.filelist.ui.FileListScrollHandler;

/**
 * The file manager's list: a ListView that can walk a highlight item by item up or down
 * (FileListScrollHandler does one step per what-0 tick), scrolling with smoothScrollToPosition
 * found by reflection, else setSelectionFromTop. Guesses: startScroll/stopScroll start and end
 * the ticks (every TICK_MS), the scroll offset is a third of the list height.
 */
public class FileListView extends ListView {

    private static final long TICK_MS = 100;

    public final FileListScrollHandler scrollHandler = new FileListScrollHandler(this);

    private boolean scrolling;
    private boolean scrollingDown;
    private int targetPosition;
    private View targetChild;
    private Method scrollMethod;

    public FileListView(Context context) {
        super(context);
        findScrollMethod();
    }

    public FileListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findScrollMethod();
    }

    private void findScrollMethod() {
        try {
            scrollMethod = ListView.class.getMethod("smoothScrollToPosition", int.class);
        } catch (NoSuchMethodException e) {
            scrollMethod = null;
        }
    }

    /** Starts moving the highlight from the first visible item, down or up, one item per tick. */
    public void startScroll(boolean down) {
        scrollingDown = down;
        if (!scrolling) {
            targetPosition = getFirstVisiblePosition();
        }
        scrolling = true;
        scrollHandler.removeMessages(0);
        tick();
    }

    public void stopScroll() {
        scrolling = false;
        scrollHandler.removeMessages(0);
    }

    private void tick() {
        scrollHandler.sendEmptyMessage(0);
        if (scrolling) {
            scrollHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (scrolling) {
                        tick();
                    }
                }
            }, TICK_MS);
        }
    }

    public static boolean isScrolling(FileListView view) {
        return view.scrolling;
    }

    public static void setScrolling(FileListView view, boolean scrolling) {
        view.scrolling = scrolling;
    }

    public static boolean isScrollingDown(FileListView view) {
        return view.scrollingDown;
    }

    public static int getTargetPosition(FileListView view) {
        return view.targetPosition;
    }

    public static void setTargetPosition(FileListView view, int position) {
        view.targetPosition = position;
    }

    public static View getTargetChild(FileListView view) {
        return view.targetChild;
    }

    public static void setTargetChild(FileListView view, View child) {
        view.targetChild = child;
    }

    public static void moveDown(FileListView view) {
        view.targetPosition++;
    }

    public static void moveUp(FileListView view) {
        view.targetPosition--;
    }

    public static int getLastPosition(FileListView view) {
        return view.getCount() - 1;
    }

    public static boolean hasScrollMethod(FileListView view) {
        return view.scrollMethod != null;
    }

    public static Method getScrollMethod(FileListView view) {
        return view.scrollMethod;
    }

    public static void setScrollMethod(FileListView view, Method method) {
        view.scrollMethod = method;
    }

    public static int getScrollOffset(FileListView view) {
        return view.getHeight() / 3;
    }
}
