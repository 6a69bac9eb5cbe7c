/*
 * Stand-in for com.github.mikephil.charting.data.BarEntry (MPAndroidChart, not served by any registry):
 * a bar value, or a stack of values drawn one on top of the other.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    private final float[] yVals;

    public BarEntry(float x, float y) {
        super(x, y);
        yVals = null;
    }

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
        yVals = null;
    }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        yVals = vals;
    }

    private static float sum(float[] vals) {
        float total = 0;
        for (float v : vals) total += v;
        return total;
    }

    /** The stacked values, or null for a single bar. */
    public float[] getYVals() {
        return yVals;
    }

    @Override
    public float low() {
        if (yVals == null) return Math.min(0, y);
        float negative = 0;
        for (float v : yVals) if (v < 0) negative += v;
        return negative;
    }

    @Override
    public float high() {
        if (yVals == null) return Math.max(0, y);
        float positive = 0;
        for (float v : yVals) if (v > 0) positive += v;
        return positive;
    }
}
