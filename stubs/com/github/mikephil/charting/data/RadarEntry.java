/*
 * Stand-in for com.github.mikephil.charting.data.RadarEntry (MPAndroidChart, not served by any registry):
 * one value on a spoke of a radar chart.
 */
package com.github.mikephil.charting.data;

public class RadarEntry extends Entry {

    public RadarEntry(float value, Object data) {
        super(0, value, data);
    }
}
