/*
 * Stacks two image buttons vertically and turns their input into action codes for an
 * OnItemActionListener. A tap sends the code for that button. A long press sets longPressing and
 * sends PageSwitcherHandler a message carrying the button's id. While longPressing is set,
 * dispatchTouchEvent reports each move with a further code and clears the flag on release or
 * cancel.
 */
package com.lornelio.browser.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornelio.browser.BCBrowserActivity;
import com.quqi.browser.R;

import app.device2.OnItemActionListener;
import app.device2.DebugConfig;
import app.browser.ui.PageSwitcherHandler;

public class PageSwitcher extends LinearLayout implements View.OnClickListener, View.OnLongClickListener{
	/**
	 * The constructor casts the context, so it must be a BCBrowserActivity or construction throws
	 * ClassCastException.
	 */
	public BCBrowserActivity activity;
	
    /**
     * Fixed ids that onClick and the handler message use to tell the two buttons apart.
     */
    public static final int ID_SECOND_BUTTON = 10000;
    public static final int ID_FIRST_BUTTON = 10001;
    
    public static final int LONG_PRESS_TIMEOUT = 350;
    
    public ImageView firstButton;
    public ImageView secondButton;
    
    public OnItemActionListener mActionListener;
    public boolean longPressing = false;
    
    public Handler mHandler = new PageSwitcherHandler(this);

    public PageSwitcher(Context context) {
        this(context, null);
    }
    
    public PageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (BCBrowserActivity)context;
        setOrientation(VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        firstButton = new ImageView(context);
        firstButton.setId(ID_FIRST_BUTTON);
        firstButton.setImageResource(R.drawable.dh);
        addView(firstButton, lp);
        
        secondButton = new ImageView(context);
        secondButton.setImageResource(R.drawable.dg);
        secondButton.setId(ID_SECOND_BUTTON);

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A 30 dp gap above the second button, e.g. 60 px at density 2.
        lp.topMargin = (int) (DebugConfig.getDensity() * 30);
        addView(secondButton, lp);

        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        // A held button repeats its page move (onLongClick, PageSwitcherHandler).
        firstButton.setOnLongClickListener(this);
        secondButton.setOnLongClickListener(this);
    }

	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
		// Clearing on up or cancel comes first, so the closing event is not reported as a move.
		if(longPressing && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)){
    		longPressing = false;
    	}
    	if(longPressing &&
                MotionEvent.ACTION_MOVE == action) {
    		mActionListener.onAction(65994757);
    	}
        return super.dispatchTouchEvent(ev);
    }

	@Override
	public void onClick(View v) {
		if(mActionListener == null) return ;
		
		// Stays -1 for any id other than the two buttons, and is still sent.
		int action = -1;
		switch (v.getId()) {
        case ID_FIRST_BUTTON:
        	action = 65994754;
            break;
        case ID_SECOND_BUTTON:
        	action = 65994753;
            break;
        }
		mActionListener.onAction(action);
	}

	@Override
	public boolean onLongClick(View v) {
		longPressing = true;
		// The message's what field carries the button id to PageSwitcherHandler.
		Message msg = Message.obtain(mHandler, v.getId());
		msg.sendToTarget();
		// Returning true consumes the long press, so no click fires on release.
		return true;
	}

	public void setActionListener(OnItemActionListener listener) {
		mActionListener = listener;
	}

	public void setIsLongPressFinished(boolean value) {
		// Writes the flag as given; passing false stops move reporting.
		longPressing = value;
	}
}
