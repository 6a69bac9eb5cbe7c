/*
 * Stand-in for com.github.mikephil.charting.charts.BarChart (MPAndroidChart, not served by any
 * registry): a chart of vertical bars, stacked when the entries hold several values.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    @Override
    protected void drawData(Canvas canvas) {
        drawBars(canvas, mData, 0);
    }
}
