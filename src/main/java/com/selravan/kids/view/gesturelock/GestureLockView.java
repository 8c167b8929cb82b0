/*
 * Touch handling collects the points the finger reaches into path, in order and without repeats.
 * onDraw renders ring outlines, filled dots and lines between consecutive points. While the finger
 * is down, it also draws a trailing line to the finger. On lift or cancel, path becomes a digit
 * string for the listener. setResult recolors the points and schedules clear 500ms later, and a
 * new touch cancels any clear still pending.
 */
package com.selravan.kids.view.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selravan.kids.xsl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of points. A finger drawn across it joins the points it touches; on lifting, the
 * listener gets the points as digits 1-9 in the order drawn (top row 1-3, then 4-6 and 7-9), e.g.
 * "1235789" for a Z. The screen then marks the drawing right or wrong with setResult, and it is
 * cleared half a second later.
 */
public class GestureLockView extends View {

    public interface OnGestureFinishListener {
        /**
         * drawn is false when the finger touched no point, and codes is then empty.
         */
        void onGestureFinish(boolean drawn, String codes);
    }

    /**
     * Point indexes 0-8, computed as row*3+col, in the order they were touched.
     */
    private final List<Integer> path = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnGestureFinishListener listener;
    /** null while drawing, else the mark that setResult gave. */
    private Boolean result;
    /**
     * The latest touch position; it is used only for the trailing line while drawing.
     */
    private float fingerX, fingerY;
    private boolean drawing;

    /**
     * Empties path and result and redraws, returning the grid to blank.
     */
    private final Runnable clear = new Runnable() {
        @Override
        public void run() {
            path.clear();
            result = null;
            invalidate();
        }
    };

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnGestureFinishListener(OnGestureFinishListener listener) {
        this.listener = listener;
    }

    public void setResult(boolean right) {
        result = right;
        invalidate();
        // Removing any pending clear first keeps only one scheduled. Each setResult call therefore
        // restarts the 500ms.
        removeCallbacks(clear);
        postDelayed(clear, 500);
    }

    /** The point (0-8) whose circle holds x,y, or -1. */
    private int pointAt(float x, float y) {
        float cellW = getWidth() / 3f, cellH = getHeight() / 3f;
        // In a 300x300 view the cells are 100px, so a touch at (150,250) gives col 1 and row 2.
        int col = (int) (x / cellW), row = (int) (y / cellH);
        // Truncation maps slightly negative coordinates to 0, for example x=-10 gives col 0. The
        // radius test below then rejects them.
        if (col < 0 || col > 2 || row < 0 || row > 2) {
            return -1;
        }
        float dx = x - (col + 0.5f) * cellW, dy = y - (row + 0.5f) * cellH;
        float radius = radius();
        // A point is hit only inside its circle, not anywhere in its cell. In a 300px view the
        // radius is 30, so (150,250) is exactly at a center and returns 2*3+1 = 7, shown as digit
        // 8.
        return dx * dx + dy * dy <= radius * radius ? row * 3 + col : -1;
    }

    private float radius() {
        // 30% of a third of the shorter side; a 300x300 view gives 30px.
        return Math.min(getWidth(), getHeight()) / 3f * 0.3f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels any pending clear so it cannot wipe the drawing just begun.
                removeCallbacks(clear);
                path.clear();
                result = null;
                drawing = true;
                // fall through: the first touch may already be on a point
            case MotionEvent.ACTION_MOVE:
                int point = pointAt(fingerX, fingerY);
                // A point already in the path is skipped, so crossing it again does not add it
                // twice.
                if (point >= 0 && !path.contains(point)) {
                    path.add(point);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel is reported like a lift, so the listener always hears how the gesture
                // ended.
                drawing = false;
                StringBuilder codes = new StringBuilder();
                for (int p : path) {
                    // Adding one maps indexes 0-8 to digits 1-9.
                    codes.append(p + 1);
                }
                if (listener != null) {
                    listener.onGestureFinish(!path.isEmpty(), codes.toString());
                }
                break;
        }
        // Every event redraws, so the trailing line follows the finger.
        invalidate();
        return true;
    }

    private float centerX(int point) {
        return (point % 3 + 0.5f) * getWidth() / 3f;
    }

    private float centerY(int point) {
        return (point / 3 + 0.5f) * getHeight() / 3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int normal = getResources().getColor(R.color.gesture_point_normal);
        // While drawing (result is null) and after a right mark, touched points use the right
        // color. Only a false result switches them to the wrong color.
        int marked = getResources().getColor(result == null || result ? R.color.gesture_point_right : R.color.gesture_point_wrong);
        float radius = radius();
        paint.setStyle(Paint.Style.STROKE);
        // The outline width is a sixth of the radius; at a 30px radius that is 5px.
        paint.setStrokeWidth(radius / 6);
        for (int i = 0; i < 9; i++) {
            paint.setColor(path.contains(i) ? marked : normal);
            canvas.drawCircle(centerX(i), centerY(i), radius, paint);
        }
        paint.setColor(marked);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < path.size(); i++) {
            int p = path.get(i);
            // Dots are a third of the ring radius. Each one after the first is joined to the point
            // before it, tracing the order drawn.
            canvas.drawCircle(centerX(p), centerY(p), radius / 3, paint);
            if (i > 0) {
                int q = path.get(i - 1);
                canvas.drawLine(centerX(q), centerY(q), centerX(p), centerY(p), paint);
            }
        }
        // The trailing line runs only while the finger is down and at least one point has been
        // reached.
        if (drawing && !path.isEmpty()) {
            int last = path.get(path.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, paint);
        }
    }
}
