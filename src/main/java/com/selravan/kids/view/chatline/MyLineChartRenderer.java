/*
 * Subclasses hellocharts' AxesRenderer with only its constructor, so it draws axes exactly as the
 * base renderer does.
 */
package com.selravan.kids.view.chatline;

import android.content.Context;

import lecho.lib.hellocharts.renderer.AxesRenderer;
import lecho.lib.hellocharts.view.Chart;

/**
 * The axes renderer of MyLineChartView.
 */
public class MyLineChartRenderer extends AxesRenderer {

    public MyLineChartRenderer(Context context, Chart chart) {
        super(context, chart);
    }
}
