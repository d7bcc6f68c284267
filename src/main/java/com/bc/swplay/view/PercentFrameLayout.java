/*
 * Frame layout that sizes itself to a 9:16 box in portrait or a 16:9 box in landscape, at 90% of
 * whichever parent dimension limits the ratio. It then adds a margin when room allows and hands
 * exact specs to FrameLayout, so children are measured inside that box.
 */
package com.bc.swplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bc.loader.R;

public class PercentFrameLayout extends FrameLayout {
    public boolean portrait = true;
    public int gap = 0;

    public PercentFrameLayout(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The gap is read from the dimension resource only while it is not positive, so assigning
        // a positive gap before layout overrides it.
        if(gap <= 0){
            gap = getResources().getDimensionPixelSize(R.dimen.bcad_sw_gap);
        }
        int srcWidth = MeasureSpec.getSize(widthMeasureSpec);
        int srcHeight = MeasureSpec.getSize(heightMeasureSpec);
        int dstWidth;
        int dstHeight;
        if(portrait) { // 竖屏
            // Cross-multiplying compares the parent's ratio with 9:16 without division; e.g.
            // 1080x1920 gives 17280 vs 17280, not greater, so the width branch runs: 972 wide,
            // 972/9*16 = 1728 high.
            if(srcWidth * 16 > srcHeight * 9) { //按高度计算
                dstHeight = (int)(srcHeight * 0.9f);
                // Integer division happens before the multiply, so the result is truncated to a
                // multiple of the ratio unit.
                dstWidth = dstHeight / 16 * 9;
            } else { //按宽度计算
                dstWidth = (int)(srcWidth * 0.9f);
                dstHeight = dstWidth / 9 * 16;
            }
        } else { // 横屏
            if(srcWidth * 9 > srcHeight * 16) { //按高度计算
                dstHeight = (int)(srcHeight * 0.9f);
                dstWidth = dstHeight / 9 * 16;
            } else { //按宽度计算
                dstWidth = (int)(srcWidth * 0.9f);
                dstHeight = dstWidth / 16 * 9;
            }
        }
        // 如果计算的尺寸小于父view的尺寸， 则添加间隔
        if(dstHeight + gap * 2 < srcHeight && dstWidth + gap * 2 < srcWidth) {
            dstHeight += gap * 2;
            dstWidth += gap * 2;
        }
        // EXACTLY specs make FrameLayout adopt the computed box as its own size.
        int dstHeightSpec = MeasureSpec.makeMeasureSpec(dstHeight, MeasureSpec.EXACTLY);
        int dstWidthSpec = MeasureSpec.makeMeasureSpec(dstWidth, MeasureSpec.EXACTLY);
        super.onMeasure(dstWidthSpec, dstHeightSpec);
    }

    /**
     * 设置竖屏或横屏的宽高比例
     */
    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
