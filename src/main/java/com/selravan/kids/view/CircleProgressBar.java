/*
 * Draws a light-gray full ring, then a green arc that starts at the top and grows clockwise in
 * proportion to currentValues over TARGET. The count is drawn as centered text. setCurrentValues
 * stores the value and calls invalidate, so the ring redraws.
 */
package com.selravan.kids.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The step ring of the pedometer: the day's steps in the middle, the ring filled towards 10000.
 */
public class CircleProgressBar extends View {
    private static final int TARGET = 10000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int currentValues;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentValues(int values) {
        currentValues = values;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a sixteenth of the width, and the oval is inset by that amount. For
        // example, a 320px-wide view gives a 20px stroke and an oval from 20 to 300, keeping the
        // thick line inside the view.
        float stroke = getWidth() / 16f;
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x4f, 0xa9, 0x3e));
        // Steps are capped at TARGET before the ratio is taken. 5000 sweeps 180 degrees, and 15000
        // draws a full circle while the text still shows 15000. The start angle -90 is the top.
        canvas.drawArc(oval, -90, 360f * Math.min(currentValues, TARGET) / TARGET, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        // The text size is a sixth of the height; a 300px-tall view uses 50px digits.
        paint.setTextSize(getHeight() / 6f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Adding a third of the text size to the baseline lowers the digits so they sit roughly at
        // the vertical center.
        canvas.drawText(String.valueOf(currentValues), getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
    }
}
