package com.github.bottombarlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Stand-in for the outside library BottomBarLayout's BottomBarItem (one tab of a bottom tab bar),
 * written from the app's calls: a vertical layout holding the tab's icon, whose normal icon can be
 * swapped. Title text and the selected icon are left out since nothing calls them.
 */
public class BottomBarItem extends LinearLayout {

    private final ImageView mImageView;
    private int mNormalIcon;

    public BottomBarItem(Context context) {
        this(context, null);
    }

    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mImageView = new ImageView(context);
        addView(mImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setNormalIcon(int normalIcon) {
        mNormalIcon = normalIcon;
        mImageView.setImageResource(mNormalIcon);
    }

    public ImageView getImageView() {
        return mImageView;
    }
}
