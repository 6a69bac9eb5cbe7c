/*
 * Stand-in for com.github.mikephil.charting.interfaces.datasets.IScatterDataSet (MPAndroidChart, not served by any registry):
 * a data set of Entry values.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IScatterDataSet extends IDataSet<Entry> {
}
