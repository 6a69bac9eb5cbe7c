/*
 * Stand-in for com.github.mikephil.charting.data.BarData (MPAndroidChart, not served by any registry):
 * the data sets of a chart of bars.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {

    public BarData() {
        super();
    }

    public BarData(List<IBarDataSet> sets) {
        super(sets);
    }
}
