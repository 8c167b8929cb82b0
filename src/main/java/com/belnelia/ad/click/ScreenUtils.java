/*
 * Reads screen metrics from the context's DisplayMetrics and turns an ad size kind into a pixel
 * size. getAdSize combines them, using the screen width when no width is given and the screen
 * height for full ads.
 */
package com.belnelia.ad.click;

import android.content.Context;
import android.util.DisplayMetrics;

import com.belnelia.logic.param.AdSize;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimension, so the height falls
        // back to 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getMaxScreenSize(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The larger side is the same value in portrait and landscape.
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Pixel size of an ad of the given kind; a width of 0 or less means the screen width. full is
     * the whole screen, middle and iab keep 300:250, large 320:100, the others 320:50.
     */
    public static Size getAdSize(Context context, int width, AdSize size) {
        Size s = new Size();
        s.width = width > 0 ? width : getScreenWidth(context);
        switch (size) {
            case full:
                s.height = getScreenHeight(context);
                break;
            case middle:
            case iab:
                // The width is multiplied before the integer division, so truncation happens only
                // once: width 720 gives 720*250/300 = 600.
                s.height = s.width * 250 / 300;
                break;
            case large:
                // Width 720 gives 72000/320 = 225.
                s.height = s.width * 100 / 320;
                break;
            default:
                // Width 720 gives 36000/320 = 112, because integer division drops the .5.
                s.height = s.width * 50 / 320;
                break;
        }
        return s;
    }

    public static class Size {
        public int width;
        public int height;
    }
}
