/*
 * Turns a press-and-hold into callbacks: onPress on the down, then exactly one of onRelease or
 * onCancel, with the holding flag guarding that pair. While the button is enabled and a listener
 * is set, all touches are consumed here and Button's click handling never runs.
 */
package com.selravan.kids.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * A button held down to speak: press, release inside the button, or cancel (slid out of it or
 * the touch taken away).
 */
public class HoldSpeakButton extends Button {

    public interface OnHoldSpeakListener {
        void onPress();

        void onRelease();

        void onCancel();
    }

    private OnHoldSpeakListener listener;
    /**
     * True from the down until the first up or cancel. It makes sure a stray up or cancel reports
     * nothing.
     */
    private boolean holding;

    public HoldSpeakButton(Context context) {
        this(context, null);
    }

    public HoldSpeakButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHoldSpeakListener(OnHoldSpeakListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled or without a listener, it behaves as a plain Button.
        if (!isEnabled() || listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                holding = true;
                // The pressed state is set by hand because the super handler is skipped on this
                // path.
                setPressed(true);
                listener.onPress();
                break;
            case MotionEvent.ACTION_UP:
                if (holding) {
                    holding = false;
                    setPressed(false);
                    // Bounds are in the view's own coordinates. A finger lifted at x = -5, or past
                    // the width, counts as slid out and reports onCancel.
                    boolean inside = event.getX() >= 0 && event.getX() <= getWidth()
                            && event.getY() >= 0 && event.getY() <= getHeight();
                    if (inside) {
                        listener.onRelease();
                    } else {
                        listener.onCancel();
                    }
                }
                break;
            // Sent when a parent takes the touch away, for example a scrolling container. It is
            // reported as a cancel.
            case MotionEvent.ACTION_CANCEL:
                if (holding) {
                    holding = false;
                    setPressed(false);
                    listener.onCancel();
                }
                break;
        }
        // Returning true keeps the gesture's later move and up events coming to this view.
        return true;
    }
}
