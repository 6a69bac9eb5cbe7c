/*
 * Stand-in for com.github.mikephil.charting.charts.CombinedChart (MPAndroidChart, not served by any
 * registry): bars, bubbles, lines, candles and points in one chart, drawn in the draw order set.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;

public class CombinedChart extends BarLineChartBase<CombinedData> {

    public enum DrawOrder { BAR, BUBBLE, LINE, CANDLE, SCATTER }

    private DrawOrder[] drawOrder = {DrawOrder.BAR, DrawOrder.BUBBLE, DrawOrder.LINE, DrawOrder.CANDLE, DrawOrder.SCATTER};

    public CombinedChart(Context context) {
        super(context);
    }

    public void setDrawOrder(DrawOrder[] order) {
        if (order != null && order.length > 0) drawOrder = order;
    }

    /** Index in CombinedData.getDataSets() of the first data set of a part (bar first). */
    private int offsetOf(ChartData<?> part) {
        int offset = 0;
        for (ChartData<?> p : new ChartData<?>[]{mData.barData, mData.lineData, mData.bubbleData, mData.scatterData, mData.candleData}) {
            if (p == part) return offset;
            if (p != null) offset += p.getDataSetCount();
        }
        return offset;
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (DrawOrder order : drawOrder) {
            switch (order) {
                case BAR: if (mData.barData != null) drawBars(canvas, mData.barData, offsetOf(mData.barData)); break;
                case BUBBLE: if (mData.bubbleData != null) drawBubbles(canvas, mData.bubbleData, offsetOf(mData.bubbleData)); break;
                case LINE: if (mData.lineData != null) drawLines(canvas, mData.lineData, offsetOf(mData.lineData)); break;
                case CANDLE: if (mData.candleData != null) drawCandles(canvas, mData.candleData, offsetOf(mData.candleData)); break;
                case SCATTER: if (mData.scatterData != null) drawScatter(canvas, mData.scatterData, offsetOf(mData.scatterData)); break;
            }
        }
    }
}
