/*
 * A six-stop seek bar for the heart-rate interval. setMax(5) limits progress to 0..5,
 * setThumberPosition moves the thumb from code, and setOnRateOnchangeListener forwards only the
 * positions the user drags to.
 */
package com.selravan.kids.view.heartrate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The interval bar of the heart-rate settings: six stops, 0 to 5.
 */
public class HeartRateBar extends SeekBar {

    public interface OnRateChangeListener {
        void onRateChange(int position);
    }

    public HeartRateBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(5);
    }

    public void setThumberPosition(int position) {
        setProgress(position);
    }

    public void setOnRateOnchangeListener(final OnRateChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic changes, including setThumberPosition, arrive with fromUser false
                // and are not forwarded, so setting the thumb from code never echoes back to the
                // listener.
                if (fromUser) {
                    listener.onRateChange(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
