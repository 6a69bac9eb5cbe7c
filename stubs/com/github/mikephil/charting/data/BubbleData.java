/*
 * Stand-in for com.github.mikephil.charting.data.BubbleData (MPAndroidChart, not served by any registry):
 * the data sets of a chart of bubbles.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBubbleDataSet;

import java.util.List;

public class BubbleData extends ChartData<IBubbleDataSet> {

    public BubbleData() {
        super();
    }

    public BubbleData(List<IBubbleDataSet> sets) {
        super(sets);
    }
}
