/*
 * An ImageView that draws a number over its image in 9 dp bold text. setText stores the count and
 * shifts the text right by a digit-dependent amount, and onDraw draws the image first and then the
 * text. The text colour comes from onThemeChanged, which initPaint calls once with the current
 * theme.
 */
package com.lornelio.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.hs.feed.lib.R;

import app.context.util.DensityUtils;
import app.theme.ThemeListener;
import app.theme.ThemeManager;

public class ImageTextview extends ImageView implements ThemeListener {

    public Paint textPaint;
    /**
     * Moves the text 2 dp below the vertical centre.
     */
    public int baselineOffset;
    /**
     * Extra horizontal shift: 2.5 dp for counts of 10 or more, 0.5 dp otherwise.
     */
    public int textOffsetX;
    /**
     * Empty until setText runs, so no digits appear before a count is set.
     */
    public String text= "";
    /**
     * Holds a colour resource id, not a colour value; drawText resolves it on every draw.
     */
    public int textColor;

    public ImageTextview(Context context) {
        super(context);
        initPaint();
    }

    public ImageTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }



    public ImageTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public int viewWidth;

    private void initPaint(){
        textPaint =   new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        textPaint.setColor(getResources().getColor(R.color.black));
        textPaint.setTextSize(DensityUtils.dp2px(getContext(),9.0F));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        baselineOffset = DensityUtils.dp2px(getContext(),2.0F);
        ThemeManager instance = ThemeManager.getInstance();
        onThemeChanged(instance.isDarkTheme(),instance.getThemeType(),instance.getThemeColorString());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawText(canvas);
    }

    /**
     * Measures the text bounds and places it at x = (viewWidth - width)/2 + textOffsetX and y =
     * viewHeight/2 + textHeight/2 + baselineOffset. For example, a 60 px view with 20 px of text
     * and an offset of 2 gives x = 22.
     */
    private void drawText(Canvas canvas){
        viewWidth = getWidth();
        Rect textRect = new Rect();
        textPaint.getTextBounds(text,0,text==null? 0: text.length(),textRect);
        int height = textRect.bottom - textRect.top;
        int width = textRect.right - textRect.left;
        int drawTextColor = textColor;
        // A selected view that is not being pressed draws with the kt colour resource.
        if(!isPressed() && isSelected()){//选择态
            drawTextColor = com.quqi.browser.R.color.kt;
        }
        textPaint.setColor(getResources().getColor(drawTextColor));
        canvas.drawText(text,(viewWidth-width)/2 + textOffsetX,getHeight()/2+height/2+baselineOffset,textPaint);
    }

    /**
     * Negative counts also take the 0.5 dp offset, because only counts of 10 or more get the wider
     * one.
     */
    public void setText(int count){
        if(count>=10){
            textOffsetX = DensityUtils.dp2px(getContext(),(float)2.5);
        }else{
            textOffsetX = DensityUtils.dp2px(getContext(),(float)0.5);
        }
        this.text = String.valueOf(count);
        this.invalidate();
    }

    @Override
    public void onThemeChanged(boolean isDarkMode, int themeType, String themeName) {
        textColor = com.quqi.browser.R.color.kt;
        textPaint.setColor(getResources().getColor(textColor));
        this.invalidate();
    }
}
