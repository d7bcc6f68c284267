/*
 * Draws divider decorations for a grid of cells, either as lines with one shared paint or as a
 * repeated bitmap. columnMode governs the horizontal dividers drawn by drawRowDecor and the row
 * positions. rowMode governs the vertical dividers drawn by drawColumnDecor and the column
 * positions. MODE_BETWEEN skips the edge at index 0, MODE_AROUND draws one extra divider, and
 * MODE_NONE draws nothing. Offsets are stored in dp and multiplied by the device density at draw
 * time, and the paint colour comes from the theme's divider colour.
 */
package app.browser.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.browser.core.SingletonHolder;
import app.device2.DebugConfig;
import app.theme.ThemeManager;

public class ListDecorPainter {   //绘制列表线条等
    public static final int MODE_NONE = 1;
    public static final int MODE_BETWEEN = 2;
    public static final int MODE_AROUND = 3;
    public static final int DECOR_LINE = 1;
    public static final int DECOR_BITMAP = 2;
    /**
     * Left inset of horizontal dividers, in dp.
     */
    public int horizontalOffet;
    /**
     * Right inset of horizontal dividers, in dp, taken off the line width.
     */
    public int rightPadding;
    /**
     * Top inset of vertical dividers, in dp.
     */
    public int topOffset;
    /**
     * Bottom inset of vertical dividers, in dp, taken off the line height.
     */
    public int bottomOffset;
    /**
     * Shift added to the x of every vertical divider, in dp.
     */
    public int leftOffset;
    public int spacingUnit;
    public Paint paint = null;
    /**
     * Mode for vertical dividers and column positions, despite its name.
     */
    public int rowMode;
    /**
     * Mode for horizontal dividers and row positions, despite its name.
     */
    public int columnMode;
    public int horizontalDecorType;
    public int verticalDecorType;
    public Bitmap horizontalBitmap;
    public Bitmap verticalBitmap;

    public ListDecorPainter() {
        this.horizontalOffet = 0;
        this.rightPadding = 0;
        this.topOffset = 0;
        this.bottomOffset = 0;
        this.leftOffset = 2;
        this.spacingUnit = 2;
        this.paint = null;
        this.rowMode = MODE_BETWEEN;
        this.columnMode = MODE_BETWEEN;
        this.horizontalDecorType = DECOR_LINE;
        this.verticalDecorType = DECOR_LINE;
        this.horizontalBitmap = null;
        this.verticalBitmap = null;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(1.0f);
        // Runs after the paint is created, because applyTheme writes its colour. Both arguments
        // are ignored and the colour is always read from the theme manager.
        applyTheme(ThemeManager.getInstance().isDarkTheme(), -1);
    }

    /**
     * Width one vertical divider adds: the bitmap width in bitmap mode when a bitmap is set,
     * otherwise the stroke width (1 by default).
     */
    public float getHorizontalStep() {
        float step = this.paint.getStrokeWidth();
        if (this.horizontalDecorType == DECOR_BITMAP && this.horizontalBitmap != null) {
            return this.horizontalBitmap.getWidth();
        }
        return step;
    }

    public float getVerticalStep() {
        float step = this.paint.getStrokeWidth();
        if (this.verticalDecorType == DECOR_BITMAP && this.verticalBitmap != null) {
            return this.verticalBitmap.getHeight();
        }
        return step;
    }

    /**
     * Space taken by dividers for rowCount rows. With step 1 and rowCount 4 it is 4 in
     * MODE_BETWEEN and 5 in MODE_AROUND.
     */
    public float getRowPosition(int rowCount) {
        float step = getVerticalStep();
        if (this.columnMode == MODE_AROUND) {
            return step * (rowCount + 1);
        }
        return step * rowCount;
    }

    /**
     * One step less than getRowPosition, except in MODE_AROUND where both give step × (rowCount +
     * 1). With step 2 and rowCount 3 it is 4 in MODE_BETWEEN and 8 in MODE_AROUND.
     */
    public float getPrevRowPosition(int rowCount) {
        float step = getVerticalStep();
        if (this.columnMode == MODE_AROUND) {
            return step * (rowCount + 1);
        }
        return step * (rowCount - 1);
    }

    public void setTopBottomOffset(int topOffSet, int bottomOffset) {
        this.topOffset = topOffSet;
        this.bottomOffset = bottomOffset;
    }

    /**
     * Column counterpart of getPrevRowPosition, governed by rowMode and the horizontal step.
     */
    public float getPrevColumnPosition(int columnCount) {
        float step = getHorizontalStep();
        if (this.rowMode == MODE_AROUND) {
            return step * (columnCount + 1);
        }
        return step * (columnCount - 1);
    }

    /**
     * Column counterpart of getRowPosition. With step 1 and columnCount 3 it is 3, or 4 in
     * MODE_AROUND.
     */
    public float getColumnPosition(int columnCount) {
        float step = getHorizontalStep();
        if (this.rowMode == MODE_AROUND) {
            return step * (columnCount + 1);
        }
        return step * columnCount;
    }

    public void setLeftOffsetAndSpacing(int leftOffSet, int spacingUnit) {
        this.leftOffset = leftOffSet;
        this.spacingUnit = spacingUnit;
    }

    public void setHorizontalPadding(int leftPadding, int rightPadding) {
        this.horizontalOffet = leftPadding;
        this.rightPadding = rightPadding;
    }

    public void applyTheme(boolean nightMode, int theme) {
        this.paint.setColor(SingletonHolder.appContext.getResources().getColor(ThemeManager.getInstance().getDividerColorRes()));
    }

    /**
     * Draws horizontal dividers. Divider i sits at i × lineHeight plus the thickness of the
     * dividers already drawn, because endIndex counts them. For example, with lineHeight 100,
     * stroke 1 and rowCount 3, MODE_BETWEEN draws at y 100 and 201. MODE_AROUND draws at 0, 101,
     * 202 and 303.
     */
    public void drawRowDecor(Canvas canvas, float lineHeight, int rowCount, int lineWidth) {
        if (this.columnMode != MODE_NONE) {
            int startIndex = 0;
            int endIndex = 0;
            if (this.columnMode == MODE_AROUND) {
                rowCount++;
            } else {
                startIndex = 1;
            }
            // Only line mode uses the stroke width as its step. Bitmap mode steps by the bitmap
            // height instead.
            float step = this.paint.getStrokeWidth();
            if (this.verticalDecorType == DECOR_LINE) {
                int index = startIndex;
                while (index < rowCount) {
                    canvas.drawLine(this.horizontalOffet * DebugConfig.getDensity(), (index * lineHeight) + (endIndex * step),
                            lineWidth - (this.rightPadding * DebugConfig.getDensity()),
                            (index * lineHeight) + (endIndex * step), this.paint);
                    index++;
                    endIndex++;
                }
            } else if (this.verticalDecorType == DECOR_BITMAP && this.verticalBitmap != null) {
                float bitmapStep = this.verticalBitmap.getHeight();
                // The division is integer, so an odd leftover width loses its half pixel when the
                // bitmap is centred horizontally.
                float centerX = (lineWidth - this.verticalBitmap.getWidth()) / 2;
                for (int index = startIndex; index < rowCount; index++) {
                    canvas.drawBitmap(this.verticalBitmap, centerX, (index * lineHeight) + (endIndex * bitmapStep), this.paint);
                    endIndex++;
                }
            }
        }
    }

    /**
     * Draws vertical dividers the same way as drawRowDecor, one per column boundary. Each x is
     * index × lineWidth plus the dividers already drawn plus leftOffset × density. Each line runs
     * from topOffset × density down to lineHeight − bottomOffset × density.
     */
    public void drawColumnDecor(Canvas canvas, float lineWidth, int columnCount, int lineHeight) {
        if (this.rowMode != MODE_NONE) {
            int startIndex = 0;
            int endIndex = 0;
            if (this.rowMode == MODE_AROUND) {
                columnCount++;
            } else {
                startIndex = 1;
            }
            float step = this.paint.getStrokeWidth();
            if (this.horizontalDecorType == DECOR_LINE) {
                int index = startIndex;
                while (index < columnCount) {
                    canvas.drawLine(index * lineWidth + (endIndex * step) + (this.leftOffset * DebugConfig.getDensity()),
                            this.topOffset * DebugConfig.getDensity(), (index * lineWidth) + (endIndex * step) + (this.leftOffset * DebugConfig.getDensity()),
                            lineHeight - (this.bottomOffset * DebugConfig.getDensity()), this.paint);
                    index++;
                    endIndex++;
                }
            } else if (this.horizontalDecorType == DECOR_BITMAP && this.horizontalBitmap != null) {
                float bitmapStep = this.horizontalBitmap.getWidth();
                // The division is integer, so the bitmap is centred vertically with any odd half
                // pixel dropped.
                float centerY = (lineHeight - this.horizontalBitmap.getHeight()) / 2;
                for (int index = startIndex; index < columnCount; index++) {
                    canvas.drawBitmap(this.horizontalBitmap, (index * lineWidth) + (endIndex * bitmapStep), centerY, this.paint);
                    endIndex++;
                }
            }
        }
    }
}
