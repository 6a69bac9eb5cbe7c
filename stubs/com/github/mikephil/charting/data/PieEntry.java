/*
 * Stand-in for com.github.mikephil.charting.data.PieEntry (MPAndroidChart, not served by any registry):
 * one slice: its value, label and optional icon.
 */
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class PieEntry extends Entry {

    private final String label;
    private final Drawable icon;

    public PieEntry(float value, String label) {
        this(value, null, label);
    }

    public PieEntry(float value, Drawable icon, String label) {
        super(0, value, label);
        this.label = label;
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public float getValue() {
        return y;
    }
}
