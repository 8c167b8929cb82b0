/*
 * A plain ViewPager subclass with only the two standard constructors, so it can be declared in
 * layouts; it changes no behavior.
 */
package com.selravan.kids.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The home screen's pager of watch cards, one page per watch.
 */
public class HeaderViewPager extends ViewPager {

    public HeaderViewPager(Context context) {
        super(context);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
