/*
 * TextView that, after its text, draws a right and a bottom line in the border_line colour; each
 * line is switched by a styled attribute and stops BORDER_INSET pixels short of the view's ends.
 */
package com.lornelio.browser.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quqi.browser.R;

public class BorderTextView extends TextView {

    // Margins for the right and bottom borders to not be drawn directly at the edges
    public static final int BORDER_INSET = 6;
    public Paint borderPaint;
    public int viewHeight;
    public int viewWidth;
    public boolean drawRightBorder = true;
    public boolean drawBottomBorder = true;

    public BorderTextView(Context context) {
        super(context);
        borderPaint = new Paint();
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint = new Paint();
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BorderAttrs);
        // Index 1 of BorderAttrs controls the right border and index 0 the bottom border; each is
        // drawn when its attribute is absent.
        drawRightBorder = a.getBoolean(1, true);
        drawBottomBorder = a.getBoolean(0, true);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewHeight = getHeight();
        viewWidth = getWidth();

        int bdColor = getContext().getResources().getColor(R.color.border_line);
        borderPaint.setColor(bdColor);

        // For a 100 by 40 view the right line runs from (99, 6) to (99, 34) and the bottom line
        // from (6, 39) to (94, 39); the colour is read again on every draw.
        if (drawRightBorder) {
            canvas.drawLine(viewWidth - 1, BORDER_INSET, getWidth() - 1, viewHeight - BORDER_INSET, borderPaint);
        }

        if (drawBottomBorder) {
            canvas.drawLine(BORDER_INSET, viewHeight - 1, viewWidth - BORDER_INSET, viewHeight - 1, borderPaint);
        }
    }
}
