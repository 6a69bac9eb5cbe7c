/*
 * Stand-in for com.github.mikephil.charting.interfaces.datasets.IBubbleDataSet (MPAndroidChart, not served by any registry):
 * a data set of BubbleEntry values.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BubbleEntry;

public interface IBubbleDataSet extends IDataSet<BubbleEntry> {
}
