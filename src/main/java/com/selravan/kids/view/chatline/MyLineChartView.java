package com.selravan.kids.view.chatline;

import android.content.Context;
import android.util.AttributeSet;

import c.a.a.j.c_2;

/**
 * Every constructor ends in initChart, so the renderer and the d.a(false) call apply after the
 * base constructor has run.
 */
public class MyLineChartView extends c_2 {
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
        b = new MyLineChartRenderer(context, this);

        d.a(false);


    }

}
