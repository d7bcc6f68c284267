/*
 * Builds a tab preview card entirely in code: a single-line title with a leading icon, a
 * screenshot below it stretched to fill, and a close bar laid over the screenshot's bottom edge.
 * The three parts sit in one RelativeLayout and are placed by id rules, so those ids must be set
 * before the rules that name them are used. Other code fills the card through setTabImage and
 * setTabTitle and reaches the parts through the getters.
 */
package com.lornelio.browser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quqi.browser.R;

public class TabImageView extends LinearLayout {

    public TextView titleView;

    public LinearLayout closeBtn;

    public ImageView tabImage;

    public TabImageView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        RelativeLayout rl = new RelativeLayout(getContext());
        // The inner layout wraps its width, fills the card's height and is centred horizontally.
        LayoutParams containerParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        containerParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(rl, containerParams);

        titleView = new TextView(getContext());
        // The id is needed because tabImage is placed BELOW it.
        titleView.setId(R.id.a5_);
        int titleHeight = getResources().getDimensionPixelSize(R.dimen.n1);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                titleHeight);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleView.setGravity(Gravity.CENTER);
        titleView.setEllipsize(TruncateAt.END);
        titleView.setSingleLine();

        titleView.setTextColor(getResources().getColor(com.bc.datalayer.R.color.white));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.n2));
        Drawable leftDrawable = getResources().getDrawable(R.drawable.a82);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size first; the gap of 12 is in pixels.
        leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
        titleView.setCompoundDrawables(leftDrawable, null, null, null);
        titleView.setCompoundDrawablePadding(12);
        rl.addView(titleView, titleParams);

        tabImage = new ImageView(getContext());
        tabImage.setId(R.id.a50);
        // FIT_XY stretches the bitmap to the view's size without keeping its aspect ratio.
        tabImage.setScaleType(ScaleType.FIT_XY);
        tabImage.setBackgroundResource(R.drawable.o6);
        RelativeLayout.LayoutParams boderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        boderParams.addRule(RelativeLayout.BELOW, R.id.a5_);
        boderParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl.addView(tabImage, boderParams);

        closeBtn = new LinearLayout(getContext());
        closeBtn.setId(R.id.a4x);
        int closeHeight = getContext().getResources().getDimensionPixelSize(R.dimen.n0);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, closeHeight);
        // Aligned to the image's bottom so the close bar overlaps the lower part of the screenshot
        // instead of sitting below it.
        closeParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.a50);

        closeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        closeBtn.setBackgroundResource(R.drawable.c4);
        closeBtn.setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(getContext());
        int imgWidth = getContext().getResources().getDimensionPixelSize(R.dimen.mz);
        int imgHeight = getContext().getResources().getDimensionPixelSize(R.dimen.my);
        LayoutParams imgParams = new LayoutParams(imgWidth, imgHeight);
        imgParams.gravity = Gravity.CENTER;
        imageView.setImageResource(R.drawable.po);
        closeBtn.addView(imageView, imgParams);
        rl.addView(closeBtn, closeParams);
    }

    public void clearTabImage() {
        if (tabImage != null) {
            try {
                // If clearing as a bitmap throws, clearing as a drawable is tried; a second
                // failure is ignored.
                tabImage.setImageBitmap(null);
            } catch (Throwable th) {
                try {
                    tabImage.setImageDrawable(null);
                } catch (Throwable t) {
                }
            }
        }
    }

    public void clearTitleDrawable() {
        if (titleView != null) {
            titleView.setCompoundDrawables(null, null, null, null);
        }
    }

    public void restoreTitleDrawable() {
        if (titleView != null) {
            // Repeats the icon setup from initViews, restoring what clearTitleDrawable removed.
            Drawable d = getResources().getDrawable(R.drawable.a82);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            titleView.setCompoundDrawables(d, null, null, null);
            titleView.setCompoundDrawablePadding(12);
        }
    }

    public LinearLayout getCloseBtn() {
        return closeBtn;
    }

    public ImageView getTabImageView() {
        return tabImage;
    }

    public int getTitleHeight() {
        // Returns the fixed height from dimension n1 set in initViews, not a measured height.
        return titleView.getLayoutParams().height;
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public void setTabImage(Bitmap bitmap) {
        // Null or recycled bitmaps are ignored, leaving the previous image shown.
        if (tabImage != null && bitmap != null && !bitmap.isRecycled()) {
            tabImage.setImageBitmap(bitmap);
        }
    }

    public void setTabTitle(String title) {
        if (titleView != null) {
            try {
                // A null title throws here; the exception is printed and null is passed on to
                // setText.
                title = title.trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
            titleView.setText(title);
        }
    }

    public void setTabTitleColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

}
