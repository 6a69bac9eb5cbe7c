/*
 * Stand-in for com.github.mikephil.charting.charts.BubbleChart (MPAndroidChart, not served by any
 * registry): a chart of bubbles sized by the entries.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;

import com.github.mikephil.charting.data.BubbleData;

public class BubbleChart extends BarLineChartBase<BubbleData> {

    public BubbleChart(Context context) {
        super(context);
    }

    @Override
    protected void drawData(Canvas canvas) {
        drawBubbles(canvas, mData, 0);
    }
}
