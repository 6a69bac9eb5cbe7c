/*
 * Stand-in for com.github.mikephil.charting.data.RadarData (MPAndroidChart, not served by any registry):
 * the data sets of a chart of radar polygons.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarData extends ChartData<IRadarDataSet> {

    public RadarData() {
        super();
    }

    public RadarData(List<IRadarDataSet> sets) {
        super(sets);
    }
}
