// Stand-in for the lock-pattern library's pattern view, written from its callers (utils.Encrypter
// names its Cell; LockPatternActivity draws on it): a 3x3 grid of dots the user joins with one
// stroke. Passing over a dot adds it, a skipped middle dot on a straight line is added too, and
// lifting the finger hands the finished pattern to the listener.
package es.jalnolin.filebrowser.fzfilemanager.applock.pattern.haibison.android.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LockPatternView extends View {

    public static final int SIZE = 3;

    /** One dot of the grid, by row and column (0 to 2). */
    public static final class Cell {

        private final int row;
        private final int column;

        public Cell(int row, int column) {
            if (row < 0 || row >= SIZE || column < 0 || column >= SIZE) {
                throw new IllegalArgumentException("No cell at " + row + "," + column);
            }
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Cell && ((Cell) other).row == row
                    && ((Cell) other).column == column;
        }

        @Override
        public int hashCode() {
            return row * SIZE + column;
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    /** How the current pattern is drawn: as being entered, or as rejected. */
    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {

        /** A stroke started: the previous pattern is gone. */
        void onPatternStart();

        /** The finger was lifted after joining the given dots (at least one). */
        void onPatternDetected(List<Cell> pattern);
    }

    private static final int COLOR_DOT = Color.GRAY;
    private static final int COLOR_CORRECT = Color.parseColor("#2196F3");
    private static final int COLOR_WRONG = Color.parseColor("#F44336");

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Cell> pattern = new ArrayList<>();
    private final boolean[][] used = new boolean[SIZE][SIZE];

    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inProgress;
    private float fingerX;
    private float fingerY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : used) {
            Arrays.fill(row, false);
        }
        inProgress = false;
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: the smaller of the offered sides.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int side;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            side = w;
        } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            side = h;
        } else {
            side = Math.min(w, h);
        }
        setMeasuredDimension(side, side);
    }

    private float cellSize() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellSize() * (row + 0.5f);
    }

    /** The cell whose hit circle holds the point, or null. */
    private Cell cellAt(float x, float y) {
        float size = cellSize();
        float hitRadius = size * 0.35f;
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                float dx = x - centerX(c);
                float dy = y - centerY(r);
                if (dx * dx + dy * dy <= hitRadius * hitRadius) {
                    return new Cell(r, c);
                }
            }
        }
        return null;
    }

    private void add(Cell cell) {
        if (!pattern.isEmpty()) {
            // A straight jump over the middle dot of a row, column or diagonal takes it too.
            Cell last = pattern.get(pattern.size() - 1);
            int dr = cell.getRow() - last.getRow();
            int dc = cell.getColumn() - last.getColumn();
            if (dr % 2 == 0 && dc % 2 == 0) {
                int mr = last.getRow() + dr / 2;
                int mc = last.getColumn() + dc / 2;
                if (!used[mr][mc]) {
                    used[mr][mc] = true;
                    pattern.add(new Cell(mr, mc));
                }
            }
        }
        used[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                inProgress = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                addIfHit();
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        fingerX = event.getHistoricalX(i);
                        fingerY = event.getHistoricalY(i);
                        addIfHit();
                    }
                    fingerX = event.getX();
                    fingerY = event.getY();
                    addIfHit();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (inProgress) {
                    inProgress = false;
                    invalidate();
                    if (!pattern.isEmpty() && listener != null) {
                        listener.onPatternDetected(
                                Collections.unmodifiableList(new ArrayList<>(pattern)));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void addIfHit() {
        Cell cell = cellAt(fingerX, fingerY);
        if (cell != null && !used[cell.getRow()][cell.getColumn()]) {
            add(cell);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = cellSize();
        if (size <= 0) {
            return;
        }
        int active = displayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;

        linePaint.setColor(active);
        linePaint.setAlpha(160);
        linePaint.setStrokeWidth(size * 0.08f);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()),
                    centerX(b.getColumn()), centerY(b.getRow()), linePaint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()),
                    fingerX, fingerY, linePaint);
        }

        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                boolean on = used[r][c];
                dotPaint.setColor(on ? active : COLOR_DOT);
                canvas.drawCircle(centerX(c), centerY(r), size * (on ? 0.12f : 0.08f), dotPaint);
            }
        }
    }
}
