/*
 * WheelView calls this once per accepted change, never when the index stays the same.
 */
package com.selravan.kids.view.wheelview;

/**
 * Told when a wheel's current item changes; the values are item indexes.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
