/*
 * Turns a birthday string into a Constellation from its month and day.
 */
package com.selravan.kids.mvp.terminal;

import android.app.Activity;

import com.selravan.kids.bean.Constellation;

public class ConstellationParser {

    /**
     * The star sign of a birthday "yyyy-M-d" (month and day may be zero-padded).
     */
    public static Constellation parseConstellation(Activity activity, String birthday) {
        // The year part is ignored. Fewer than three parts, or parts that are not numbers, throw.
        String[] parts = birthday.split("-");
        return Constellation.getInstance(activity, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }
}
