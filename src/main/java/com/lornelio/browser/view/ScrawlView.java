/*
 * Lets the user draw on a full-view bitmap with a finger, either freehand or as a circle,
 * rectangle or arrow picked by shapeType. A touch-down starts a Stroke with its own Path and
 * Paint, and each move reshapes that path through drawMove. On touch-up, finishStroke draws the
 * path onto the backing bitmap through canvas and records it in strokes. onDraw paints that bitmap
 * and then the live path on top of it. Only resetCanvas and undo create the bitmap (undo rebuilds
 * it and replays the remaining strokes), and release tears everything down.
 */
package com.lornelio.browser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import app.device2.DebugConfig;
import app.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ScrawlView extends View {
    /**
     * A threshold in raw touch pixels, not scaled by density: a move counts only when x or y
     * changes by at least 4 from lastX/lastY, so going from (10,10) to (12,13) is ignored but
     * going to (15,10) is drawn.
     */
    public static final float MIN_MOVE_DISTANCE = 4.0F;
    // ===============Common Property Start ================
    public Canvas canvas;
    /**
     * Replaced by a fresh Paint on every touch-down, so each Stroke keeps the Paint it was drawn
     * with.
     */
    public Paint paint;

    /**
     * The backing bitmap that holds the finished strokes. It exists only after resetCanvas or undo
     * has run initBitmap, and it is null if that allocation failed.
     */
    public Bitmap bitmap;
    public Paint bitmapPaint;

    /**
     * Set at touch-down. In freehand mode it moves to each accepted point, but for circle,
     * rectangle and arrow it stays at the touch-down point, so the shape spans from there to the
     * finger.
     */
    public float lastX;
    public float lastY;

    public int shapeType = 0;
    // ===============Common Property End================

    /**
     * ==============FreeLine Property Start=============
     */
    public Path path;
    /**
     * Shares the same Path object as path, so reshaping path also changes the recorded stroke.
     */
    public Stroke currentStroke;
    public String TAG = "ScrawlView";
    public List<Stroke> strokes = new ArrayList();
    public List<Stroke> undoneStrokes = new ArrayList();
    public OnPathChangeListener pathChangeListener;
    /**
     * True from touch-down until the first move past the threshold. finishStroke records a stroke
     * only when this is false, so a tap without real movement is painted onto the bitmap but is
     * not kept in strokes, and it vanishes on the next undo.
     */
    public boolean drawing = false;
    public int paintColor = Color.parseColor("#fe0000");
    /**
     * Field initializers run before the constructor body, so initPaints already sees this
     * density-scaled width.
     */
    public float strokeWidth = 4F * DebugConfig.getDensity();

    public ScrawlView(Context context) {
        super(context);
        initPaints();
    }
    // *****************************************************************************
    // *****************************************************************************
    // *****************************************************************************
    // 共性部分 beginning
    // *****************************************************************************
    // *****************************************************************************
    // *****************************************************************************

    /**
     * 更新图形
     */
    private void drawMove(float x, float y) {
        // Absolute distances from the anchor point; the circle case also uses them as the size of
        // its bounding box.
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(lastY - y);
        if (dx >= MIN_MOVE_DISTANCE || dy >= MIN_MOVE_DISTANCE) {
            // Marks that the finger really moved, which lets finishStroke record this stroke.
            drawing = false;
            switch (shapeType) {
                case SHAPE_FREE:
                    // A quadratic curve with the previous point as control point and the midpoint
                    // as end point: from (10,10) to (20,10) it ends at (15,10). finishStroke later
                    // closes the remaining gap to the final point.
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                    break;
                case SHAPE_CIRCLE:
                    // Each shape is rebuilt from scratch on every move, so only the latest size
                    // remains.
                    path.reset();
                    // A circle through the anchor and the finger, centred on their midpoint with a
                    // radius of half their distance: (0,0) to (60,80) gives centre (30,40) and
                    // radius 50.
                    float radius = (float) Math.sqrt(dx / 2 * dx / 2 + dy / 2 * dy / 2);
                    path.addCircle((lastX + x) / 2, (lastY + y) / 2, radius, Path.Direction.CW);
                    break;
                case SHAPE_RECT:
                    path.reset();
                    // Min and max sort the corners, so dragging in any direction gives a valid
                    // rectangle.
                    path.addRect(lastX < x ? lastX : x, lastY < y ? lastY : y, lastX < x ? x : lastX, lastY < y ? y : lastY, Path.Direction.CW);
                    break;
                case SHAPE_ARROW:
                    path.reset();
                    path.moveTo(x, y);
                    // Barb size in density-scaled pixels: 12 along the shaft and 7 across it.
                    double arrow = 12f * DebugConfig.getDensity();
                    double sharp = 7f * DebugConfig.getDensity();
                    //求出箭头夹角的度数（30）
                    double t = Math.atan(sharp / arrow);
                    //求出箭头顶点到箭头线（单一）的距离
                    double h = Math.sqrt(sharp * sharp + arrow * arrow);

                    // Rotates the shaft vector, truncated to int, by plus and minus t and scales
                    // each result to length h. Subtracting these from the tip gives the two barb
                    // ends behind it. The move threshold keeps the vector nonzero, so the
                    // normalization never divides by zero.
                    double[] point1 = computeArrowPoint((int) (x - lastX), (int) (y - lastY), t, true, h);
                    double[] point2 = computeArrowPoint((int) (x - lastX), (int) (y - lastY), -t, true, h);


                    double x_3 = x - point1[0];
                    double y_3 = y - point1[1];
                    double x_4 = x - point2[0];
                    double y_4 = y - point2[1];

                    // Barb ends are truncated to whole pixels.
                    int x3 = Double.valueOf(x_3).intValue();
                    int y3 = Double.valueOf(y_3).intValue();
                    int x4 = Double.valueOf(x_4).intValue();
                    int y4 = Double.valueOf(y_4).intValue();

                    // The shaft runs from the anchor to the finger; the barbs are built in a
                    // separate path and appended.
                    path.moveTo(lastX, lastY);
                    path.lineTo(x, y);
                    Path headPath = new Path();
                    headPath.moveTo(x, y);
                    headPath.lineTo(x3, y3);
                    headPath.moveTo(x, y);
                    headPath.lineTo(x4, y4);
                    path.addPath(headPath);
                    break;
            }
        }
    }

    /**
     * 初始化背景图
     */
    private void initBitmap(int w, int h) {
        try {
            Logger.debug(TAG, "initDrawBitmap method oncall :width=" + w + "&heigth = " + h);
            // ARGB_4444 uses 2 bytes per pixel, so 1080x1920 needs about 4 MB. An OutOfMemoryError
            // is logged and swallowed, which leaves bitmap null (both callers recycle it first). A
            // width or height of 0, for example before layout, throws IllegalArgumentException,
            // which is not caught here.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            canvas.setBitmap(bitmap);
        } catch (OutOfMemoryError e) {
            Logger.error(TAG, "imitDrawBitmap", e);
        }
    }

    /**
     * 初始化paint
     */
    private void initPaints() {
        // The canvas starts with no bitmap; initBitmap attaches one later.
        canvas = new Canvas();
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(paintColor);
    }

    private void createStrokePaint() {
        // Uses the same settings as initPaints but reads paintColor and strokeWidth at each
        // touch-down, so changes to those fields apply from the next stroke on.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(paintColor);
    }

    /**
     * 回收背景
     */
    private void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            // Nulling the field makes onDraw skip the bitmap until initBitmap creates a new one.
            bitmap = null;
            System.gc();
        }
    }

    /**
     * 结束Stroke绘制
     */
    private void finishStroke() {
        if (shapeType == SHAPE_FREE) {
            // The last quadTo ended at a midpoint; this line reaches the final accepted point.
            path.lineTo(lastX, lastY);
        }
        // Commits the shape to the backing bitmap, so it stays visible after path is cleared.
        canvas.drawPath(path, paint);
        if (!drawing) {
            strokes.add(currentStroke);
        }

        if (pathChangeListener != null) {
            // The listener is called even when a tap was not recorded, in which case the count is
            // unchanged.
            pathChangeListener.onCountChanged(strokes.size());
        }

        // Clearing path stops onDraw's live overlay; the stroke still holds the path for replay by
        // undo.
        path = null;
    }

    /**
     * 撤销绘制 可重复撤销
     */
    public int undo() {
        // The bitmap is discarded and recreated blank at the current view size, even when there is
        // nothing to undo.
        recycleBitmap();
        initBitmap(getWidth(), getHeight());
        int count = strokes.size();
        if (count > 0) {
            Stroke oneStroke = strokes.get(count - 1);
            // The removed stroke goes to undoneStrokes, which the next touch-down clears.
            undoneStrokes.add(oneStroke);
            strokes.remove(count - 1);
            // Replays the strokes in their original order, so overlaps stack as they were drawn.
            for (Stroke stroke : strokes) {
                canvas.drawPath(stroke.path, stroke.paint);
            }
            invalidate();

            if (pathChangeListener != null) {
                pathChangeListener.onCountChanged(strokes.size());
            }
            // Returns the count before removal: with 3 strokes it returns 3 and leaves 2. It
            // returns -1 when there was nothing to undo.
            return count;
        } else {
            invalidate();
            return -1;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        }

        if (path != null) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only delegates; the bitmap is not resized here, so resetCanvas has to size it.
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                createStrokePaint();
                // Starting a new stroke discards the undo history.
                undoneStrokes.clear();
                path = new Path();

                currentStroke = new Stroke();
                currentStroke.path = path;
                currentStroke.paint = paint;

                startStroke(x, y);
                // Set after startStroke; the first move past the threshold clears it.
                drawing = true;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                drawMove(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                finishStroke();
                invalidate();
                break;
        }
        // Returning true for every action makes sure the MOVE and UP events keep arriving at this
        // view.
        return true;
    }

    public void setOnPathChangeListener(OnPathChangeListener listener) {
        pathChangeListener = listener;
    }

    /**
     * Takes a SHAPE_ constant. Any other value matches no case, so moves build nothing, yet the
     * stroke is still recorded as moved.
     */
    public void setmCurrentType(int mCurrentType) {
        this.shapeType = mCurrentType;
    }

    private void startStroke(float x, float y) {
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    /**
     * Pairs a path with the paint it was drawn with; undo replays both.
     */
    private class Stroke {
        public Path path;
        public Paint paint;
    }

    public interface OnPathChangeListener {
        /**
         * Receives strokes.size() after each finished stroke and each successful undo.
         */
        void onCountChanged(int count);
    }

    public boolean hasStrokes() {
        return strokes != null && strokes.size() > 0;
    }

    // *****************************************************************************
    // *****************************************************************************
    // *****************************************************************************
    // 共性部分 ending
    // *****************************************************************************
    // *****************************************************************************
    // *****************************************************************************
   /**
     * 自由线
     */
    public static final int SHAPE_FREE = 0;
    /**
     * 圆形
     */
    public static final int SHAPE_CIRCLE = 1;
    /**
     * 矩形
     */
    public static final int SHAPE_RECT = 2;
    /**
     * 箭头
     */
    public static final int SHAPE_ARROW = 3;


    /**
     * 求线段终点翻转A度得到的坐标
     *
     * @param bPlaceLeft 是否把结果缩放到长度 l，否则返回 (0, 0)
     * @param l          新线段的长度
     */
    public double[] computeArrowPoint(int x0, int y0, double A, boolean bPlaceLeft, double l) {
        //坐标变换 得到新的坐标系
        double[] newPoint = new double[2];
        // A 2D rotation of (x0, y0) by angle A in radians.
        double x = Math.cos(A) * x0 - Math.sin(A) * y0;
        double y = x0 * Math.sin(A) + y0 * Math.cos(A);
        // 在新坐标系下的坐标
        if (bPlaceLeft) {
            // Normalizes to unit length and then multiplies by l; a zero vector would give NaN.
            // When bPlaceLeft is false, both entries stay 0.
            double v = Math.sqrt(x * x + y * y);
            newPoint[0] = x / v * l;
            newPoint[1] = y / v * l;
        }
        return newPoint;
    }

    public void resetCanvas(int w, int h) {
        // Clears all history and allocates a fresh blank bitmap of w by h.
        strokes.clear();
        undoneStrokes.clear();
        recycleBitmap();
        initBitmap(w, h);
    }

    public void release() {
        recycleBitmap();
        // After this, canvas, paint and undoneStrokes are null, so the view can no longer draw
        // strokes or undo.
        canvas = null;
        if (path != null) {
            path.rewind();
            path = null;
        }
        bitmapPaint = null;
        paint = null;

        if (strokes != null) {
            strokes.clear();
        }
        if (undoneStrokes != null) {
            undoneStrokes.clear();
            undoneStrokes = null;
        }

        if (currentStroke != null) {
            currentStroke.paint = null;
            if (currentStroke.path != null) {
                currentStroke.path.rewind();
                currentStroke.path = null;
            }
        }
    }
}
