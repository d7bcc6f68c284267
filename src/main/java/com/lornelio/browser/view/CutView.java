/*
 * Shows a selection rectangle over the screen: everything outside it is shaded, and the user can
 * drag a corner to resize it or drag its interior to move it. On the first size change,
 * onSizeChanged calls layoutCutRect and records the view's visible on-screen span, which later
 * limits the rectangle's bottom. A touch-down picks a drag mode with findTouchMode. Each move
 * event hands the offset from the previous event to adjustCutRect, which limits the offset and
 * edits cutRect; invalidate then leads to onDraw. Callers read the result through getCutRect.
 */
package com.lornelio.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import app.device2.DebugConfig;

public class CutView extends View {
    /**
     * Drag-mode codes kept in touchMode and switched on by adjustCutRect; leftEdgeHandle shares
     * the value 1 with bottomLeftHandle.
     */
    public static final int bottomLeftHandle = 1;
    public static final int bottomRightHandle = 3;
    public static final int handleColor = -1118744;
    /**
     * Static, so all instances share these margins; layoutCutRect overwrites them from each new
     * size.
     */
    public static int horizontalMargin = 25;
    public static final int innerHandleColor = -10394523;
    public static final int leftEdgeHandle = 1;
    public static final int moveHandle = 4;
    public static final int noHandle = 5;
    public static final int shadeColor = -1879048192;
    public static final int topLeftHandle = 0;
    public static final int topRightHandle = 2;
    public static final int transparentColor = 0;
    public static int verticalMargin = 40;
    /**
     * One Paint serves the shade, the inner fill and both handle colours, so onDraw sets its
     * colour before each group of draws.
     */
    public Paint maskPaint;
    public Paint strokePaint;
    /**
     * Pointer position of the previous touch event; each drag step is measured from it.
     */
    public int lastX;
    public int lastY;
    /**
     * Selection in view-local pixels; getCutRect returns this same object, so callers see later
     * drags.
     */
    public Rect cutRect = new Rect();
    /**
     * Both stay -1 until onSizeChanged records the global visible rectangle; their difference is
     * the visible height that caps cutRect.bottom.
     */
    public int visibleBottom = -1;
    public int visibleTop = -1;
    /**
     * Half the side of each corner hit box, and the size a resize must stay above; initPaints
     * scales it by density.
     */
    public int handleSize = 50;
    public Rect topMask = new Rect();
    public Rect leftMask = new Rect();
    public Rect rightMask = new Rect();
    public Rect bottomMask = new Rect();
    public int touchMode = noHandle;

    public CutView(Context context) {
        super(context);
        initPaints();
    }

    /**
     * Tests squares of side 2*handleSize centred on the corners in the order top-left, top-right,
     * bottom-left, bottom-right, so on a small rectangle with overlapping boxes the earlier corner
     * wins. Example: handleSize 100, left 180, top 240 gives a top-left box of 80..280 by
     * 140..340.
     */
    private int findTouchMode(int x, int y) {
        Rect topLeft = new Rect(this.cutRect.left - this.handleSize, this.cutRect.top - this.handleSize, this.cutRect.left + this.handleSize, this.cutRect.top + this.handleSize);
        if (topLeft.contains(x, y)) {
            return topLeftHandle;
        }
        Rect topRight = new Rect(this.cutRect.right - this.handleSize, this.cutRect.top - this.handleSize, this.cutRect.right + this.handleSize, this.cutRect.top + this.handleSize);
        if (topRight.contains(x, y)) {
            return topRightHandle;
        }
        Rect bottomLeft = new Rect(this.cutRect.left - this.handleSize, this.cutRect.bottom - this.handleSize, this.cutRect.left + this.handleSize, this.cutRect.bottom + this.handleSize);
        if (bottomLeft.contains(x, y)) {
            return bottomLeftHandle;
        }
        Rect bottomRight = new Rect(this.cutRect.right - this.handleSize, this.cutRect.bottom - this.handleSize, this.cutRect.right + this.handleSize, this.cutRect.bottom + this.handleSize);
        if (bottomRight.contains(x, y)) {
            return bottomRightHandle;
        }
        if (this.cutRect.contains(x, y)) {
            return moveHandle;
        }
        return noHandle;
    }

    /**
     * Example for 1080 by 1920: margins 180 and 240, giving left 180, top 240, right 900. The
     * bottom sits one margin above the bottom of the known visible span, or above the view's
     * bottom (1680 here) before that span is known.
     */
    public void layoutCutRect(int w, int h) {
        horizontalMargin = w / 6;
        verticalMargin = h / 8;
        this.cutRect.left = horizontalMargin;
        this.cutRect.top = verticalMargin;
        this.cutRect.right = w - horizontalMargin;
        if (this.visibleBottom != -1) {
            this.cutRect.bottom = (this.visibleBottom - verticalMargin) - this.visibleTop;
        } else {
            this.cutRect.bottom = h - verticalMargin;
        }
    }

    public Rect getCutRect() {
        return this.cutRect;
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.maskPaint.setColor(shadeColor);
        // The top and bottom bands span the full width and the side bands match the selection's
        // height; the right side uses the screen width from DebugConfig, not the view width.
        this.topMask.left = 0;
        this.topMask.top = 0;
        this.topMask.right = DebugConfig.getScreenWidth();
        this.topMask.bottom = this.cutRect.top;
        canvas.drawRect(this.topMask, this.maskPaint);
        this.leftMask.left = 0;
        this.leftMask.top = this.cutRect.top;
        this.leftMask.right = this.cutRect.left;
        this.leftMask.bottom = this.cutRect.bottom;
        canvas.drawRect(this.leftMask, this.maskPaint);
        this.rightMask.left = this.cutRect.right;
        this.rightMask.top = this.cutRect.top;
        this.rightMask.right = DebugConfig.getScreenWidth();
        this.rightMask.bottom = this.cutRect.bottom;
        canvas.drawRect(this.rightMask, this.maskPaint);
        this.bottomMask.left = 0;
        this.bottomMask.top = this.cutRect.bottom;
        this.bottomMask.right = DebugConfig.getScreenWidth();
        this.bottomMask.bottom = getHeight();
        canvas.drawRect(this.bottomMask, this.maskPaint);
        this.maskPaint.setColor(0);
        canvas.drawRect(this.cutRect, this.maskPaint);
        // Each border line is offset one pixel up or left, so the top and left lines lie just
        // outside the rectangle and the right and bottom ones just inside.
        canvas.drawLine(this.cutRect.left, this.cutRect.top - 1, this.cutRect.right, this.cutRect.top - 1, this.strokePaint);
        canvas.drawLine(this.cutRect.left - 1, this.cutRect.top, this.cutRect.left - 1, this.cutRect.bottom, this.strokePaint);
        canvas.drawLine(this.cutRect.right - 1, this.cutRect.top, this.cutRect.right - 1, this.cutRect.bottom, this.strokePaint);
        canvas.drawLine(this.cutRect.left, this.cutRect.bottom - 1, this.cutRect.right, this.cutRect.bottom - 1, this.strokePaint);
        this.maskPaint.setColor(handleColor);
        // A quarter of handleSize (integer division) plus 2 density pixels; the inner circle uses
        // the plain quarter, leaving a ring. Example at density 3: handleSize 150, radii 43 and
        // 37.
        float handleRadius = (this.handleSize / 4) + DebugConfig.getDensity() * 2.0f;
        canvas.drawCircle(this.cutRect.left, this.cutRect.top, handleRadius, this.maskPaint);
        canvas.drawCircle(this.cutRect.left, this.cutRect.bottom, handleRadius, this.maskPaint);
        canvas.drawCircle(this.cutRect.right, this.cutRect.top, handleRadius, this.maskPaint);
        canvas.drawCircle(this.cutRect.right, this.cutRect.bottom, handleRadius, this.maskPaint);
        this.maskPaint.setColor(innerHandleColor);
        float handleRadius2 = this.handleSize / 4;
        canvas.drawCircle(this.cutRect.left, this.cutRect.top, handleRadius2, this.maskPaint);
        canvas.drawCircle(this.cutRect.left, this.cutRect.bottom, handleRadius2, this.maskPaint);
        canvas.drawCircle(this.cutRect.right, this.cutRect.top, handleRadius2, this.maskPaint);
        canvas.drawCircle(this.cutRect.right, this.cutRect.bottom, handleRadius2, this.maskPaint);
    }

    @Override // android.view.View
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size change (visibleBottom still -1) queries getGlobalVisibleRect; the
        // bottom is then recomputed because layoutCutRect ran before the span was known.
        layoutCutRect(w, h);
        if (this.visibleBottom == -1) {
            Rect visibleRect = new Rect();
            getGlobalVisibleRect(visibleRect);
            this.visibleBottom = visibleRect.bottom;
            this.visibleTop = visibleRect.top;
            this.cutRect.bottom = (visibleRect.bottom - verticalMargin) - visibleRect.top;
        }
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int newX = (int) event.getX();
        int newY = (int) event.getY();
        boolean needRepaint = true;
        switch (action) {
            // Returning true claims the gesture, so the following move and up events reach this
            // view.
            case MotionEvent.ACTION_DOWN:
                this.lastX = newX;
                this.lastY = newY;
                this.touchMode = findTouchMode(newX, newY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.touchMode = noHandle;
                return true;
            case MotionEvent.ACTION_MOVE:
                switch (this.touchMode) {
                    case topLeftHandle:
                        adjustCutRect(newX, newY, topLeftHandle);
                        break;
                    case bottomLeftHandle:
                        adjustCutRect(newX, newY, bottomLeftHandle);
                        break;
                    case topRightHandle:
                        adjustCutRect(newX, newY, topRightHandle);
                        break;
                    case bottomRightHandle:
                        adjustCutRect(newX, newY, bottomRightHandle);
                        break;
                    case moveHandle:
                        adjustCutRect(newX, newY, moveHandle);
                        break;
                    default:
                        needRepaint = false;
                        break;
                }
                // The previous position advances even when no handle is held, so each delta covers
                // one event only.
                this.lastX = newX;
                this.lastY = newY;
                if (needRepaint) {
                    invalidate();
                    return true;
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void initPaints() {
        this.maskPaint = new Paint();
        this.maskPaint.setAntiAlias(true);
        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setStrokeWidth(2.0f);
        this.strokePaint.setColor(-16711936);
        // With a non-positive density the default of 50 stays; density 2.0 gives 100.
        if (DebugConfig.getDensity() > 0.0f) {
            this.handleSize = (int) (DebugConfig.getDensity() * 50.0f);
        }
    }

    /**
     * For each edge the handle moves, a step that would leave the width or height at handleSize or
     * less is dropped entirely rather than shortened. The remaining step is limited so top and
     * left stop at 0 and the bottom stops at the visible height.
     */
    private void adjustCutRect(int newX, int newY, int handle) {
        int dx = newX - this.lastX;
        int dy = newY - this.lastY;
        switch (handle) {
            case topLeftHandle:
                if ((this.cutRect.right - (this.cutRect.left + dx)) - 0 <= this.handleSize) {
                    dx = 0;
                }
                if ((this.cutRect.bottom - (this.cutRect.top + dy)) - 0 <= this.handleSize) {
                    dy = 0;
                }
                if (this.cutRect.top + dy <= 0) {
                    dy = 0 - this.cutRect.top;
                }
                if (this.cutRect.left + dx <= 0) {
                    dx = 0 - this.cutRect.left;
                }
                this.cutRect.left += dx;
                this.cutRect.top += dy;
                break;
            case bottomLeftHandle:
                if ((this.cutRect.right - (this.cutRect.left + dx)) - 0 <= this.handleSize) {
                    dx = 0;
                }
                if ((this.cutRect.bottom + dy) + 0 - this.cutRect.top <= this.handleSize) {
                    dy = 0;
                }
                // Clamped, not dropped: bottom 1600, visible height 1700 and dy 150 give dy 100,
                // so the bottom lands on 1700.
                if ((this.cutRect.bottom + dy) + 0 >= this.visibleBottom - this.visibleTop) {
                    dy = 0 - (this.cutRect.bottom - (this.visibleBottom - this.visibleTop));
                }
                if (this.cutRect.left + dx <= 0) {
                    dx = 0 - this.cutRect.left;
                }
                this.cutRect.left += dx;
                this.cutRect.bottom += dy;
                break;
            case topRightHandle:
                if ((this.cutRect.right + dx) - this.cutRect.left <= this.handleSize) {
                    dx = 0;
                }
                if ((this.cutRect.bottom - (this.cutRect.top + dy)) - 0 <= this.handleSize) {
                    dy = 0;
                }
                if (this.cutRect.top + dy <= 0) {
                    dy = 0 - this.cutRect.top;
                }
                // A corner resize discards any step that would reach the screen width instead of
                // clamping it.
                if (this.cutRect.right + dx >= DebugConfig.getScreenWidth()) {
                    dx = 0;
                }
                this.cutRect.right += dx;
                this.cutRect.top += dy;
                break;
            case bottomRightHandle:
                if ((this.cutRect.right + dx) - this.cutRect.left <= this.handleSize) {
                    dx = 0;
                }
                if ((this.cutRect.bottom + dy) - this.cutRect.top <= this.handleSize) {
                    dy = 0;
                }
                if ((this.cutRect.bottom + dy) + 0 >= this.visibleBottom - this.visibleTop) {
                    dy = 0 - (this.cutRect.bottom - (this.visibleBottom - this.visibleTop));
                }
                if (this.cutRect.right + dx >= DebugConfig.getScreenWidth()) {
                    dx = 0;
                }
                this.cutRect.right += dx;
                this.cutRect.bottom += dy;
                break;
            case moveHandle:
                // Both edges of each axis shift by the same offset, so the size is kept. The
                // bottom limit is checked first, and the top limit only when the bottom limit does
                // not apply.
                if (this.cutRect.left + dx <= 0) {
                    dx = 0 - this.cutRect.left;
                }
                if (this.cutRect.right + dx >= DebugConfig.getScreenWidth()) {
                    dx = DebugConfig.getScreenWidth() - this.cutRect.right;
                }
                if (this.cutRect.bottom + dy >= this.visibleBottom - this.visibleTop) {
                    dy = 0 - (this.cutRect.bottom - (this.visibleBottom - this.visibleTop));
                } else if (this.cutRect.top + dy <= 0) {
                    dy = 0 - this.cutRect.top;
                }
                this.cutRect.left += dx;
                this.cutRect.right += dx;
                this.cutRect.top += dy;
                this.cutRect.bottom += dy;
                break;
        }
        // An edge landing exactly on 0 is pushed to 2, and the opposite edge moves by 2 (or by 1
        // if only that fits in the view) to keep the size. At 0, the border line drawn at left-1
        // or top-1 would fall outside the view. Example: left 0 and right 500 in a 1080-wide view
        // become 2 and 502.
        if (this.cutRect.left == 0) {
            this.cutRect.left = 2;
            if (this.cutRect.right + 2 <= getWidth()) {
                this.cutRect.right += 2;
            } else if (this.cutRect.right + 1 <= getWidth()) {
                this.cutRect.right++;
            }
        }
        if (this.cutRect.top == 0) {
            this.cutRect.top = 2;
            if (this.cutRect.bottom + 2 <= getHeight()) {
                this.cutRect.bottom += 2;
            } else if (this.cutRect.bottom + 1 <= getHeight()) {
                this.cutRect.bottom++;
            }
        }
    }
}
