/*
 * Stand-in for com.github.mikephil.charting.data.PieData (MPAndroidChart, not served by any registry):
 * the one data set of a pie chart.
 */
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet set) {
        super(set);
    }
}
