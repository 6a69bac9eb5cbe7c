/*
 * Stand-in for com.github.mikephil.charting.data.ScatterData (MPAndroidChart, not served by any registry):
 * the data sets of a chart of scatter points.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.List;

public class ScatterData extends ChartData<IScatterDataSet> {

    public ScatterData() {
        super();
    }

    public ScatterData(List<IScatterDataSet> sets) {
        super(sets);
    }
}
