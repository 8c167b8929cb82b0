/*
 * A ViewPager that ignores touches entirely. It never intercepts them from its children and never
 * handles them itself, so swiping does nothing.
 */
package com.selravan.kids.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the register and reset-password steps. Pages change only through the screen's own
 * steps (setCurrentItem), not by swiping, since each step sends its request first.
 */
public class MyViewPager2 extends ViewPager {

    public MyViewPager2(Context context) {
        super(context);
    }

    public MyViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets the page's own views, such as text fields and buttons, still
        // receive their touches.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves a drag on empty space with the pager unhandled, so it never
        // pages.
        return false;
    }
}
