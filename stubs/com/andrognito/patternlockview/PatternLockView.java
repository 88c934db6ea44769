// Stand-in for the pattern lock view of com.andrognito.patternlockview, which Maven Central does not
// serve here. A 3 x 3 grid of dots: a drag joins the dots it passes, and the listeners hear of the
// start, each new dot, the finished pattern and its clearing.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {
    private static final int SIZE = 3;
    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final List<Dot> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PatternLockView(Context context) {
        this(context, null);
    }

    /**
     * No XML attribute is read here, so the grid is always 3 x 3 with fixed colours and sizes; the
     * library takes the dot count, colours and sizes from its own attributes.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) (240 * context.getResources().getDisplayMetrics().density));
        paint.setStrokeWidth(8 * context.getResources().getDisplayMetrics().density);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void clearPattern() {
        pattern.clear();
        invalidate();
        for (PatternLockViewListener l : listeners) l.onCleared();
    }

    private float centerX(Dot dot) {
        return getWidth() * (dot.column + 0.5f) / SIZE;
    }

    private float centerY(Dot dot) {
        return getHeight() * (dot.row + 0.5f) / SIZE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / (SIZE * 6f);
        paint.setColor(Color.DKGRAY);
        for (int i = 0; i < SIZE * SIZE; i++) {
            Dot dot = new Dot(i / SIZE, i % SIZE);
            canvas.drawCircle(centerX(dot), centerY(dot), radius, paint);
        }
        paint.setColor(Color.rgb(0x33, 0x99, 0xcc));
        for (int i = 0; i < pattern.size(); i++) {
            Dot dot = pattern.get(i);
            canvas.drawCircle(centerX(dot), centerY(dot), radius * 1.5f, paint);
            if (i > 0) canvas.drawLine(centerX(pattern.get(i - 1)), centerY(pattern.get(i - 1)), centerX(dot), centerY(dot), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || getHeight() == 0) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            pattern.clear();
            for (PatternLockViewListener l : listeners) l.onStarted();
        }
        // A dot is hit within a third of a cell from its centre.
        int column = (int) (event.getX() * SIZE / getWidth());
        int row = (int) (event.getY() * SIZE / getHeight());
        if (row >= 0 && row < SIZE && column >= 0 && column < SIZE) {
            Dot dot = new Dot(row, column);
            float cell = Math.min(getWidth(), getHeight()) / (float) SIZE;
            if (!pattern.contains(dot) && Math.hypot(event.getX() - centerX(dot), event.getY() - centerY(dot)) < cell / 3) {
                pattern.add(dot);
                for (PatternLockViewListener l : listeners) l.onProgress(new ArrayList<>(pattern));
            }
        }
        // onComplete fires here even when the drag hit no dot, while the library reports a
        // finished pattern only when it holds at least one dot.
        if (action == MotionEvent.ACTION_UP) {
            for (PatternLockViewListener l : listeners) l.onComplete(new ArrayList<>(pattern));
        }
        invalidate();
        return true;
    }

    /** One dot of the grid, by row and column from the top left. */
    public static class Dot {
        private final int row;
        private final int column;

        public Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /** row * 3 + column: 0 to 8. */
        public int getId() {
            return row * SIZE + column;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Dot && ((Dot) other).getId() == getId();
        }

        @Override
        public int hashCode() {
            return getId();
        }
    }
}
