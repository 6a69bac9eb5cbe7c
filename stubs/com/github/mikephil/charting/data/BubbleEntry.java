/*
 * Stand-in for com.github.mikephil.charting.data.BubbleEntry (MPAndroidChart, not served by any registry):
 * a point with a bubble size.
 */
package com.github.mikephil.charting.data;

public class BubbleEntry extends Entry {

    private final float size;

    public BubbleEntry(float x, float y, float size, Object data) {
        super(x, y, data);
        this.size = size;
    }

    public float getSize() {
        return size;
    }
}
