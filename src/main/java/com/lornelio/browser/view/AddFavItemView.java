/*
 * Compound view that inflates a title and check-mark layout and keeps a checked flag. Every change
 * to the flag or to the background pair redraws the check mark and the container background.
 * setCheckBoxBackGround must supply that pair before the first toggle, because the redraw indexes
 * the array.
 */
package com.lornelio.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quqi.browser.R;

public class AddFavItemView extends LinearLayout{
    public TextView titleView;
    public ImageView checkBoxView;
    public LinearLayout clickableView;
    public int[] checkBoxBackgrounds;
    public boolean checked = false;
    
    public AddFavItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.add_fav_item, this);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = (TextView) findViewById(R.id.add_fav_item_text);
        checkBoxView = (ImageView) findViewById(R.id.add_fav_item_check);
        clickableView = (LinearLayout) findViewById(R.id.add_fav_item_container);
    }

    /**
     * Index 0 is the container background when checked and index 1 when unchecked, so the array
     * needs at least two resource ids. The unchecked state also clears the check mark.
     */
    private void updateBackground() {
        try {
            if (checked) {
                // 设置对勾的drawable
                checkBoxView.setBackgroundResource(R.drawable.add_fav_item_checked);
                clickableView.setBackgroundResource(checkBoxBackgrounds[0]);
            } else {
                checkBoxView.setBackgroundDrawable(null);
                clickableView.setBackgroundResource(checkBoxBackgrounds[1]);
            }
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError from loading a drawable is only logged, leaving the old
            // backgrounds on screen while checked already holds the new value.
            e.printStackTrace();
        }
    }

    
    public boolean isChecked() {
        return checked;
    }

    public void toggle() {
        checked = !checked;
        updateBackground();
    }

    public void setCheckBoxBackGround(int[] colors) {
        checkBoxBackgrounds = colors;
        updateBackground();
    }

    public void setChecked(boolean value) {
        // Toggles only on a real change, so setting the current value causes no redraw.
        if (checked != value) {
            toggle();
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Clicks register on the inner container, not on this view.
        clickableView.setOnClickListener(l);
    }
    
    public void setText(int resid) {
        titleView.setText(resid);
    }
    
    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }
    
    public void setText(String text) {
        titleView.setText(text);
    }
}
