package com.privodor.galaxy.locker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 3x3 grid of dots. Dragging across dots connects them; when the finger lifts, the pattern is
 * reported as the dot numbers 0-8 in the order they were hit, e.g. "0125".
 */
public class LockPatternView extends View {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final StringBuilder pattern = new StringBuilder();
    private OnPatternListener listener;

    public interface OnPatternListener {
        void onPatternEntered(String pattern);
    }

    public LockPatternView(Context context) {
        super(context);
        dotPaint.setColor(0xff2196f3);
        linePaint.setColor(0xff2196f3);
        linePaint.setStrokeWidth(8);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void clearPattern() {
        pattern.setLength(0);
        invalidate();
    }

    private float cellWidth() {
        return getWidth() / 3f;
    }

    private float cellHeight() {
        return getHeight() / 3f;
    }

    /** The dot under (x, y), within a third of a cell from its centre, or -1. */
    private int dotAt(float x, float y) {
        int column = (int) (x / cellWidth());
        int row = (int) (y / cellHeight());
        if (column < 0 || column > 2 || row < 0 || row > 2) {
            return -1;
        }
        float dx = x - (column + 0.5f) * cellWidth();
        float dy = y - (row + 0.5f) * cellHeight();
        float radius = Math.min(cellWidth(), cellHeight()) / 3f;
        return dx * dx + dy * dy <= radius * radius ? row * 3 + column : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pattern.setLength(0);
                // fall through: the first dot can be under the finger
            case MotionEvent.ACTION_MOVE:
                int dot = dotAt(event.getX(), event.getY());
                if (dot >= 0 && pattern.indexOf(String.valueOf(dot)) < 0) {
                    pattern.append(dot);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null && pattern.length() > 0) {
                    listener.onPatternEntered(pattern.toString());
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(cellWidth(), cellHeight()) / 8f;
        for (int i = 0; i < 9; i++) {
            canvas.drawCircle((i % 3 + 0.5f) * cellWidth(), (i / 3 + 0.5f) * cellHeight(), radius, dotPaint);
        }
        for (int i = 1; i < pattern.length(); i++) {
            int from = pattern.charAt(i - 1) - '0';
            int to = pattern.charAt(i) - '0';
            canvas.drawLine((from % 3 + 0.5f) * cellWidth(), (from / 3 + 0.5f) * cellHeight(),
                    (to % 3 + 0.5f) * cellWidth(), (to / 3 + 0.5f) * cellHeight(), linePaint);
        }
    }
}
