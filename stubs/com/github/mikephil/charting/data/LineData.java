/*
 * Stand-in for com.github.mikephil.charting.data.LineData (MPAndroidChart, not served by any registry):
 * the data sets of a chart of lines.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData extends ChartData<ILineDataSet> {

    public LineData() {
        super();
    }

    public LineData(List<ILineDataSet> sets) {
        super(sets);
    }
}
