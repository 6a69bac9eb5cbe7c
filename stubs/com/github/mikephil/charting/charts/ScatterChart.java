/*
 * Stand-in for com.github.mikephil.charting.charts.ScatterChart (MPAndroidChart, not served by any
 * registry): a chart of points drawn as shapes.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;

import com.github.mikephil.charting.data.ScatterData;

public class ScatterChart extends BarLineChartBase<ScatterData> {

    public enum ScatterShape { SQUARE, CIRCLE, TRIANGLE, CROSS, X, CHEVRON_UP, CHEVRON_DOWN }

    public ScatterChart(Context context) {
        super(context);
    }

    @Override
    protected void drawData(Canvas canvas) {
        drawScatter(canvas, mData, 0);
    }
}
