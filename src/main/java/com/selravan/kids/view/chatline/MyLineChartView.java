package com.selravan.kids.view.chatline;

import android.content.Context;
import android.util.AttributeSet;

import lecho.lib.hellocharts.view.LineChartView;

/**
 * Every constructor ends in initChart, so the renderer and the viewport setting apply after the
 * base constructor has run.
 */
public class MyLineChartView extends LineChartView {
    public MyLineChartView(Context context) {
        super(context);
        initChart(context);
    }

    public MyLineChartView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initChart(context);
    }

    public MyLineChartView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initChart(context);
    }


    private void initChart(Context context) {
        axesRenderer = new MyLineChartRenderer(context, this);

        chartRenderer.setViewportCalculationEnabled(false);


    }

}
