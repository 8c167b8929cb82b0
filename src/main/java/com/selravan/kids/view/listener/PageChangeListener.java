package com.selravan.kids.view.listener;

import android.support.v4.view.ViewPager;

/**
 * The page callbacks of MyViewPager.
 */
public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
