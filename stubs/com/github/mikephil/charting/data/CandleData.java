/*
 * Stand-in for com.github.mikephil.charting.data.CandleData (MPAndroidChart, not served by any registry):
 * the candle data sets of a chart.
 */
package com.github.mikephil.charting.data;

public class CandleData extends ChartData<CandleDataSet> {

    public CandleData() {
        super();
    }
}
