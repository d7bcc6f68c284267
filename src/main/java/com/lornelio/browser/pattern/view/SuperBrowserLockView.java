/*
 * Touch events become cells through hitCell, and addCell records them in drawing order in pattern
 * and in the selected grid, fills in a skipped middle cell, and starts animators that write radius
 * and line end into each cell's CellState. onDraw reads only that shared state plus displayMode
 * and pathAlpha, so every change ends in invalidate. clearPattern fades pathAlpha through a
 * TimedAnimation whose finish calls resetPattern, the one place that empties all per-cell state.
 * Across re-creation the pattern travels as the same digit string the listener receives.
 */
package com.lornelio.browser.pattern.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

import app.pattern.lock.anim.AnimationTickTask;
import app.pattern.lock.anim.CellParcelCreator;
import app.pattern.lock.anim.ClearStateOnEndListener;
import app.pattern.lock.anim.PathPointUpdateListener;
import app.pattern.lock.anim.RadiusUpdateListener;
import app.pattern.lock.anim.ResetAnimationTask;
import app.pattern.lock.anim.RunOnEndListener;
import app.pattern.lock.anim.SavedStateParcelCreator;

/**
 * The app lock's 3x3 pattern view: the finger links cells into a pattern, each touched cell grows
 * and shrinks back, and on lifting the finger the listener gets the cells and the pattern string
 * (one digit 0-8 per cell, row * 3 + column). Guess: colours and sizes are the view's own, the
 * callers give none.
 */
public class SuperBrowserLockView extends View {

    /** How the drawn pattern is shown: while drawing / accepted, or as wrong. */
    public enum DisplayMode { Correct, Wrong }

    /** Told when the finger lifts with at least one cell drawn. */
    public abstract static class OnPatternListener {
        public abstract void onPatternDetected(List<Cell> pattern, String patternString);
    }

    /** One cell of the grid. */
    public static class Cell implements Parcelable {
        public static final Parcelable.Creator<Cell> CREATOR = new CellParcelCreator();
        public final int row;
        public final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Reads row and then column, the order writeToParcel writes them; the second argument is
         * not read.
         */
        public Cell(Parcel in, Object unused) {
            this.row = in.readInt();
            this.column = in.readInt();
        }

        public int getId() {
            // Row-major index: row 2, column 1 gives 7, so a pattern string holds one digit per
            // cell.
            return row * 3 + column;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(row);
            dest.writeInt(column);
        }
    }

    /** Drawing state of one cell: its radius and the animated end of the line into it. */
    public static class CellState {
        public float radius;
        /**
         * Float.MIN_VALUE is the smallest positive float and marks that the line end has not been
         * animated yet; onDraw then draws to the cell centre instead.
         */
        public float lineEndX = Float.MIN_VALUE;
        public float lineEndY = Float.MIN_VALUE;
        /**
         * Non-null once a line into this cell has been started; onDraw uses lineEndX and lineEndY
         * only while it is set.
         */
        public ValueAnimator lineAnimator;
    }

    /** The pattern string and display mode kept across re-creation. */
    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateParcelCreator();
        public final String pattern;
        /**
         * Stored as the DisplayMode ordinal, and onRestoreInstanceState indexes values() with it,
         * so reordering the enum changes what saved state means.
         */
        public final int displayMode;

        public SavedState(Parcelable superState, String pattern, int displayMode) {
            super(superState);
            this.pattern = pattern;
            this.displayMode = displayMode;
        }

        public SavedState(Parcel in, Object unused) {
            // After the super state, fields are read in the order writeToParcel writes them: the
            // pattern string, then the mode.
            super(in);
            this.pattern = in.readString();
            this.displayMode = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(pattern);
            dest.writeInt(displayMode);
        }
    }

    /**
     * Moves a value towards a target over a duration, ticking on a handler (AnimationTickTask);
     * the view uses it to fade the drawn path out when the pattern is cleared.
     */
    public static class TimedAnimation {
        private final SuperBrowserLockView view;
        private Handler handler;
        private long startTime;
        private long duration;
        private float currentValue;
        private float targetValue;

        public TimedAnimation(SuperBrowserLockView view, float from, float to, long duration) {
            this.view = view;
            this.currentValue = from;
            this.targetValue = to;
            this.duration = duration;
        }

        public void start() {
            // Records the start time and posts the first tick on the main looper, so ticks run on
            // the UI thread, where invalidate may be called.
            startTime = System.currentTimeMillis();
            handler = new Handler(Looper.getMainLooper());
            handler.post(new AnimationTickTask(this));
        }

        public void stop() {
            // Only drops the handler reference; no posted callbacks are removed here.
            handler = null;
        }

        public void update() {
            // The animated value becomes the view's pathAlpha, which onDraw clamps to 0..1 and
            // applies to the path and the selected dots.
            view.pathAlpha = currentValue;
            view.invalidate();
        }

        public void finish() {
            // Jumps to the target and draws it once, then resetPattern empties the grid, puts
            // pathAlpha back to 1 and drops the view's reference to this animation.
            currentValue = targetValue;
            update();
            view.resetPattern();
        }

        /**
         * These static accessors reach the private fields through an instance argument, for code
         * outside this class.
         */
        public static Handler getHandler(TimedAnimation t) {
            return t.handler;
        }

        public static void setHandler(TimedAnimation t, Handler handler) {
            t.handler = handler;
        }

        public static long getStartTime(TimedAnimation t) {
            return t.startTime;
        }

        public static long getDuration(TimedAnimation t) {
            return t.duration;
        }

        public static float getTargetValue(TimedAnimation t) {
            return t.targetValue;
        }

        public static float getCurrentValue(TimedAnimation t) {
            return t.currentValue;
        }

        public static void setCurrentValue(TimedAnimation t, float value) {
            t.currentValue = value;
        }
    }

    private static final int SIZE = 3;

    private final Cell[][] cells = new Cell[SIZE][SIZE];
    private final CellState[][] cellStates = new CellState[SIZE][SIZE];
    private final boolean[][] selected = new boolean[SIZE][SIZE];
    private final List<Cell> pattern = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Interpolator interpolator = new DecelerateInterpolator();
    /**
     * Dot radii in pixels: 6 dp at rest and 14 dp when touched, e.g. 18 px and 42 px at density 3.
     */
    private final float normalRadius;
    private final float activatedRadius;

    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    private boolean drawing;
    /**
     * Last finger position, where the loose end of the path is drawn while drawing.
     */
    private float touchX = -1;
    private float touchY = -1;
    private float pathAlpha = 1f;
    private TimedAnimation fadeAnimation;

    public SuperBrowserLockView(Context context) {
        this(context, null);
    }

    public SuperBrowserLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        normalRadius = 6 * density;
        activatedRadius = 14 * density;
        // Every cell and its state object are created once here and reused; resetPattern only
        // resets their fields.
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                cells[r][c] = new Cell(r, c);
                cellStates[r][c] = new CellState();
                cellStates[r][c].radius = normalRadius;
            }
        }
        dotPaint.setStyle(Paint.Style.FILL);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(3 * density);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public List<Cell> getPattern() {
        // Returns a copy, so callers cannot change the recorded pattern.
        return new ArrayList<>(pattern);
    }

    /** Fades the drawn pattern out over the given time, then clears it. */
    public void clearPattern(long fadeMillis) {
        // Any running fade is stopped before a new one replaces it, so the field only ever holds
        // the newest fade.
        if (fadeAnimation != null) fadeAnimation.stop();
        fadeAnimation = new TimedAnimation(this, 1f, 0f, fadeMillis);
        fadeAnimation.start();
    }

    /** Clears the drawn pattern at once. */
    public void resetPattern() {
        if (fadeAnimation != null) fadeAnimation.stop();
        fadeAnimation = null;
        pattern.clear();
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                selected[r][c] = false;
                CellState state = cellStates[r][c];
                // Line animators are cancelled and the line end set back to its sentinel, so
                // onDraw draws every segment to cell centres again.
                if (state.lineAnimator != null) state.lineAnimator.cancel();
                state.radius = normalRadius;
                state.lineEndX = Float.MIN_VALUE;
                state.lineEndY = Float.MIN_VALUE;
            }
        }
        // Resetting also returns to Correct mode and full path opacity, undoing a Wrong display or
        // a finished fade.
        displayMode = DisplayMode.Correct;
        pathAlpha = 1f;
        drawing = false;
        invalidate();
    }

    public static float getActivatedRadius(SuperBrowserLockView v) {
        return v.activatedRadius;
    }

    public static float getNormalRadius(SuperBrowserLockView v) {
        return v.normalRadius;
    }

    public static Interpolator getInterpolator(SuperBrowserLockView v) {
        return v.interpolator;
    }

    /** Animates a cell's radius from start to end, running endAction (may be null) at the end. */
    public static void startRadiusAnimation(SuperBrowserLockView v, float start, float end, long duration,
                                            Interpolator interpolator, CellState state, Runnable endAction) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.addUpdateListener(new RadiusUpdateListener(v, state));
        animator.addListener(new RunOnEndListener(v, endAction));
        // The caller supplies the interpolator; startCellActivatedAnimation passes the view's
        // shared DecelerateInterpolator.
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.start();
    }

    /** Grows a newly touched cell, shrinks it back, and slides the line from the last cell into it. */
    private void startCellActivatedAnimation(Cell cell, float fromX, float fromY) {
        final CellState state = cellStates[cell.row][cell.column];
        // The radius runs from rest to activated size over 96 ms, with a ResetAnimationTask as its
        // end action.
        startRadiusAnimation(this, normalRadius, activatedRadius, 96L, interpolator, state,
                new ResetAnimationTask(this, state));
        // The first cell of a pattern arrives with NaN coordinates because no line leads into it,
        // so it only gets the radius animation.
        if (Float.isNaN(fromX)) return;
        float toX = centerX(cell.column);
        float toY = centerY(cell.row);
        // A 0..1 animator over 100 ms whose listener is given the start and end points; storing it
        // in the cell's state lets onDraw follow the moving line end.
        ValueAnimator line = ValueAnimator.ofFloat(0f, 1f);
        line.addUpdateListener(new PathPointUpdateListener(this, state, fromX, toX, fromY, toY));
        line.addListener(new ClearStateOnEndListener(this, state));
        line.setInterpolator(interpolator);
        line.setDuration(100L);
        state.lineAnimator = line;
        line.start();
    }

    private float cellWidth() {
        // Each cell takes a third of the padded area; e.g. 900 px wide with no padding gives 300
        // px cells.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int column) {
        // Centre of the column's cell: with 300 px cells, column 1 is at 300 + 150 = 450.
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    /** The cell whose hit circle holds the point, or null. */
    private Cell hitCell(float x, float y) {
        // The hit radius is 35% of the smaller cell side, e.g. 105 px for 300 px cells; twice that
        // is less than a cell side, so the circles never overlap and at most one cell matches.
        float hit = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                float dx = x - centerX(c);
                float dy = y - centerY(r);
                if (dx * dx + dy * dy <= hit * hit) return cells[r][c];
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        // A cell already in the pattern is ignored, so each cell appears at most once.
        if (selected[cell.row][cell.column]) return;
        float fromX = Float.NaN;
        float fromY = Float.NaN;
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            // A cell lying straight between the last cell and this one is taken on the way.
            int midRow = last.row + cell.row;
            // The summed coordinates are even in both axes only when a grid cell lies halfway
            // between: (0,0) to (2,2) sums to (2,2) with middle (1,1), while (0,0) to (1,2) sums
            // to (1,2) and has none.
            int midCol = last.column + cell.column;
            if (midRow % 2 == 0 && midCol % 2 == 0 && !selected[midRow / 2][midCol / 2]
                    && (Math.abs(last.row - cell.row) == 2 || Math.abs(last.column - cell.column) == 2)) {
                // The middle cell is added first through this same method, and last moves to it so
                // that the new cell's line starts from the middle cell.
                addCell(cells[midRow / 2][midCol / 2]);
                last = pattern.get(pattern.size() - 1);
            }
            fromX = centerX(last.column);
            fromY = centerY(last.row);
        }
        // Marking and appending after any middle cell keeps pattern in drawing order.
        selected[cell.row][cell.column] = true;
        pattern.add(cell);
        startCellActivatedAnimation(cell, fromX, fromY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With input off or the view disabled, the event is declined with false and no pattern
        // state changes.
        if (!inputEnabled || !isEnabled()) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch discards any previous pattern and then falls into the move case, so
                // the cell under the first touch point is taken at once.
                resetPattern();
                drawing = true;
                // fall through
            case MotionEvent.ACTION_MOVE:
                // Moves that arrive without an active stroke, e.g. after ACTION_UP, are consumed
                // but ignored.
                if (!drawing) return true;
                touchX = x;
                touchY = y;
                Cell cell = hitCell(x, y);
                if (cell != null) addCell(cell);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!drawing) return true;
                drawing = false;
                invalidate();
                // Lifting with no cell touched tells the listener nothing. Otherwise, cells (0,0),
                // (1,1) and (2,2) yield "048". The pattern stays on screen until the caller clears
                // or resets it or a new touch starts.
                if (!pattern.isEmpty() && listener != null) {
                    StringBuilder sb = new StringBuilder();
                    for (Cell c : pattern) sb.append(c.getId());
                    listener.onPatternDetected(getPattern(), sb.toString());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture clears the pattern without telling the listener.
                resetPattern();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int lineColor = displayMode == DisplayMode.Wrong ? Color.rgb(0xE5, 0x39, 0x35) : Color.rgb(0x1E, 0x88, 0xE5);
        // pathAlpha is clamped before scaling, so 0.5 gives an alpha of 127.
        int alpha = (int) (255 * Math.max(0f, Math.min(1f, pathAlpha)));
        pathPaint.setColor(lineColor);
        pathPaint.setAlpha(alpha);
        if (!pattern.isEmpty()) {
            path.rewind();
            Cell first = pattern.get(0);
            path.moveTo(centerX(first.column), centerY(first.row));
            for (int i = 1; i < pattern.size(); i++) {
                Cell c = pattern.get(i);
                CellState state = cellStates[c.row][c.column];
                // A segment into a cell whose line is still sliding ends at the animated point;
                // otherwise, and before the first animation update, it ends at the cell centre.
                if (state.lineAnimator != null && state.lineEndX != Float.MIN_VALUE) {
                    path.lineTo(state.lineEndX, state.lineEndY);
                } else {
                    path.lineTo(centerX(c.column), centerY(c.row));
                }
            }
            // While the finger is down, the path goes on from the last cell to the touch point.
            if (drawing) path.lineTo(touchX, touchY);
            canvas.drawPath(path, pathPaint);
        }
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                // setColor also sets the alpha, so unselected dots are opaque gray and only
                // selected dots fade with the path.
                dotPaint.setColor(selected[r][c] ? lineColor : Color.GRAY);
                if (selected[r][c]) dotPaint.setAlpha(alpha);
                canvas.drawCircle(centerX(c), centerY(r), cellStates[r][c].radius, dotPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square of the smaller measured side; if that side is 0, the larger one is used,
        // e.g. 1080 x 0 becomes 1080 x 1080.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size == 0) size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        StringBuilder sb = new StringBuilder();
        for (Cell c : pattern) sb.append(c.getId());
        // The pattern is saved as its digit string together with the mode ordinal.
        return new SavedState(super.onSaveInstanceState(), sb.toString(), displayMode.ordinal());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        resetPattern();
        for (int i = 0; i < ss.pattern.length(); i++) {
            // Each digit maps back to a cell by id / 3 and id % 3, e.g. '5' gives row 1, column 2.
            int id = ss.pattern.charAt(i) - '0';
            Cell cell = cells[id / 3][id % 3];
            // Restored cells are marked directly, without animations, so they show at their rest
            // radius.
            selected[cell.row][cell.column] = true;
            pattern.add(cell);
        }
        displayMode = DisplayMode.values()[ss.displayMode];
    }
}
