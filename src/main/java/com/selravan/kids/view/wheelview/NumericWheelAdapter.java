/*
 * Maps wheel indexes to consecutive integers: min 1 and max 12 give 12 items, with index 0
 * yielding "1" and index 11 yielding "12".
 */
package com.selravan.kids.view.wheelview;

/**
 * The numbers min..max, one per wheel item.
 */
public class NumericWheelAdapter {
    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    int getItemsCount() {
        return maxValue - minValue + 1;
    }

    String getItem(int index) {
        return String.valueOf(minValue + index);
    }
}
