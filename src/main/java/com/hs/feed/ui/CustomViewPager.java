/*
 * ViewPager that always switches pages without smooth scrolling and reports each touch gesture.
 * dispatchTouchEvent saves the down position, then the latest move position. On up or cancel it
 * packs the down, up and last-move coordinates into a PvEvent and sends it to BCNewsReportHelper
 * as a "slide_content" event, then hands the event to normal ViewPager dispatch.
 */
package com.hs.feed.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hs.feed.utils.BCNewsReportHelper;

public class CustomViewPager extends ViewPager {

    public float mScrollxDown;
    public float mScrollyDown;
    public float mRawXDown;
    public float mRawYDown;
    public float mlastMoveX;
    public float mlastMoveY;

    public CustomViewPager(@NonNull Context context) {
        super(context);
    }

    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        // Both overloads pass false, so smoothScroll requests from callers are ignored.
        super.setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Secondary-pointer actions match none of these cases, so only the first finger's down,
        // move and up are recorded.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScrollxDown = ev.getX();
                mScrollyDown = ev.getY();
                mRawXDown = ev.getRawX();
                mRawYDown = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                mlastMoveX = ev.getX();
                mlastMoveY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A report is made on cancel as well as on up. If this gesture had no move, the
                // lastMove values still hold the latest move of an earlier gesture.
                PvEvent pvEvent = new PvEvent();
                pvEvent.downX = mScrollxDown;
                pvEvent.downY = mScrollyDown;
                pvEvent.upX = ev.getX();
                pvEvent.upY = ev.getY();
                pvEvent.rawupX = ev.getRawX();
                pvEvent.rawupY = ev.getRawY();
                pvEvent.rawdownY = mRawYDown;
                pvEvent.rawdownX = mRawXDown;
                pvEvent.lastMoveX = mlastMoveX;
                pvEvent.lastMoveY = mlastMoveY;
                BCNewsReportHelper.getInstance().reportActivePv("slide_content", "", pvEvent);
                // The view-relative down values are reset to -1 after each report, so an up with
                // no fresh down reports -1 as its down position.
                mScrollxDown = -1;
                mScrollyDown = -1;
                break;
        }

        // Recording never consumes the event, so normal ViewPager handling always runs.
        return super.dispatchTouchEvent(ev);
    }
}
