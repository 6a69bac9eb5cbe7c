/*
 * Stand-in for com.github.mikephil.charting.data.CombinedData (MPAndroidChart, not served by any registry):
 * bar, line, bubble, scatter and candle data drawn in one chart.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public class CombinedData extends ChartData<IDataSet<? extends Entry>> {

    public BarData barData;
    public LineData lineData;
    public BubbleData bubbleData;
    public ScatterData scatterData;
    public CandleData candleData;

    public CombinedData() {
        super();
    }

    public void setData(BarData data) {
        barData = data;
        collect();
    }

    public void setData(LineData data) {
        lineData = data;
        collect();
    }

    public void setData(BubbleData data) {
        bubbleData = data;
        collect();
    }

    public void setData(ScatterData data) {
        scatterData = data;
        collect();
    }

    public void setData(CandleData data) {
        candleData = data;
        collect();
    }

    /** The data sets of all parts, bar first, as getDataSets() lists them. */
    private void collect() {
        dataSets.clear();
        for (ChartData<?> part : new ChartData<?>[]{barData, lineData, bubbleData, scatterData, candleData})
            if (part != null) dataSets.addAll(part.getDataSets());
    }
}
