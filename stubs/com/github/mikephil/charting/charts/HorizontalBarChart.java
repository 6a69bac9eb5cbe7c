/*
 * Stand-in for com.github.mikephil.charting.charts.HorizontalBarChart (MPAndroidChart, not served by any
 * registry): a bar chart whose x axis runs up the view and whose bars grow sideways.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;

public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        super(context);
    }

    @Override
    protected boolean isHorizontal() {
        return true;
    }
}
