/*
 * Draws a column of adapter numbers centred on currentItem and turns it with vertical drags. Row
 * height comes from the text size, and onMeasure sizes the view to visibleItems rows. onDraw lays
 * the rows out around the vertical centre. onTouchEvent turns accumulated drag distance into
 * whole-row steps and passes them to setCurrentItem, the one place that changes the index and
 * notifies listeners. setAdapter must be called before the wheel draws or reacts to touch.
 */
package com.selravan.kids.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of numbers: the current item in the middle, its neighbours above and below,
 * the label beside the current item. Dragging up or down turns the wheel one item per row
 * height; a cyclic wheel wraps past either end.
 */
public class WheelView extends View {
    private NumericWheelAdapter adapter;
    private boolean cyclic;
    private String label;
    private int currentItem;
    private int visibleItems = 5;
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private float lastY;
    private float dragged;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 18 scaled pixels converted to pixels, so the text follows the user's font-size setting.
        float textSize = 18 * context.getResources().getDisplayMetrics().scaledDensity;
        itemPaint.setTextSize(textSize);
        itemPaint.setColor(Color.GRAY);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setTextSize(textSize);
        currentPaint.setColor(Color.BLACK);
        currentPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        // Keeps the current index inside a shorter adapter: index 20 becomes 11 for a 12-item
        // adapter. Listeners are not told of this change.
        if (currentItem >= adapter.getItemsCount()) {
            currentItem = adapter.getItemsCount() - 1;
        }
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /**
     * Text size in pixels, and the number of rows the wheel shows.
     */
    public void setTextSize(int textSize, int visibleItems) {
        itemPaint.setTextSize(textSize);
        currentPaint.setTextSize(textSize);
        this.visibleItems = visibleItems;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index outside the adapter's items is ignored.
     */
    public void setCurrentItem(int index) {
        // Also returns when the index is unchanged, so listeners see only real changes. Each
        // listener gets the old and new index of a single jump, for example 3 and 5 after a
        // two-row drag.
        if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, currentItem);
        }
        invalidate();
    }

    private int rowHeight() {
        // Row height is 1.8 text sizes, truncated: text of 36 px gives rows of 64 px.
        return (int) (currentPaint.getTextSize() * 1.8f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows of 64 px plus padding ask for 320 px; resolveSize still lets an exact or
        // smaller parent limit win.
        int height = rowHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        int row = rowHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // This offset puts the text's vertical middle on the row's centre line, because drawText
        // takes a baseline.
        float baseline = -(currentPaint.ascent() + currentPaint.descent()) / 2f;
        // Integer halves: 5 visible items draw offsets -2..2, and an even count such as 4 also
        // draws -2..2, which is five rows.
        for (int offset = -visibleItems / 2; offset <= visibleItems / 2; offset++) {
            int index = currentItem + offset;
            if (cyclic) {
                // Wraps negative indexes too: index -1 with 12 items becomes ((-1 % 12) + 12) % 12
                // = 11.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + offset * row + baseline;
            canvas.drawText(adapter.getItem(index), centerX, y, offset == 0 ? currentPaint : itemPaint);
        }
        if (label != null) {
            // currentPaint is shared with the item rows, so its alignment is switched to left for
            // the label and restored afterwards.
            currentPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(label, centerX + currentPaint.getTextSize() * 1.2f, centerY + baseline, currentPaint);
            currentPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Upward movement counts as positive and moves toward higher indexes.
                dragged += lastY - event.getY();
                lastY = event.getY();
                // Truncates toward zero and keeps the remainder: 150 px dragged with 64 px rows
                // gives 2 steps and leaves 22 px for the next move.
                int steps = (int) (dragged / rowHeight());
                if (steps != 0) {
                    dragged -= steps * rowHeight();
                    int count = adapter.getItemsCount();
                    int index = currentItem + steps;
                    if (cyclic) {
                        index = ((index % count) + count) % count;
                    } else {
                        // A non-cyclic wheel stops at the first or last item instead of wrapping.
                        index = Math.max(0, Math.min(count - 1, index));
                    }
                    setCurrentItem(index);
                }
                return true;
            default:
                return true;
        }
    }
}
