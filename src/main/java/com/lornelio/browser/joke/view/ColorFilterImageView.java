package com.lornelio.browser.joke.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 触摸的时候加一层灰色
 *
 */

public class ColorFilterImageView extends ImageView implements View.OnTouchListener {

    public ColorFilterImageView(Context context) {
        this(context, null);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListener();
    }

    private void initListener() {
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                break;
            // UP and CANCEL both clear the tint, so a press that is dragged away or intercepted by
            // a parent does not leave the image gray.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setColorFilter(0);
                break;
            default:
                break;
        }
        // Returning false lets the view's own touch handling still run, so click listeners keep
        // firing while the gray tint shows. A view that is neither clickable nor long-clickable
        // consumes the down here, so the up/cancel that clears the tint still arrive.
        return event.getAction() == MotionEvent.ACTION_DOWN && !v.isClickable() && !v.isLongClickable();
    }
}
