/*
 * A TextView made clickable in its constructor. Being clickable lets it take touches and show its
 * pressed state; it adds no other behavior.
 */
package com.selravan.kids.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The chat's hold-to-talk bar: a pressable text view that shows its pressed state while the
 * finger is down (the chat screen handles the touches).
 */
public class FreshView extends TextView {

    public FreshView(Context context) {
        this(context, null);
    }

    public FreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
