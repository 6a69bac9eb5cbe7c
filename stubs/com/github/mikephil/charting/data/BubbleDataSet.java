/*
 * Stand-in for com.github.mikephil.charting.data.BubbleDataSet (MPAndroidChart, not served by any registry):
 * bubbles whose area follows the entries' sizes.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBubbleDataSet;

import java.util.List;

public class BubbleDataSet extends DataSet<BubbleEntry> implements IBubbleDataSet {

    public BubbleDataSet(List<BubbleEntry> entries, String label) {
        super(entries, label);
    }

    public float getMaxSize() {
        float max = 0;
        for (BubbleEntry e : entries) max = Math.max(max, e.getSize());
        return max;
    }
}
