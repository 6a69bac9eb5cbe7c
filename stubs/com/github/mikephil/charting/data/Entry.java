/*
 * Stand-in for com.github.mikephil.charting.data.Entry (MPAndroidChart, not served by any registry):
 * one value of a data set at an x position, with an optional object (here the label).
 */
package com.github.mikephil.charting.data;

public class Entry {

    protected float x;
    protected float y;
    protected Object data;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Entry(float x, float y, Object data) {
        this(x, y);
        this.data = data;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /** Lowest value the entry reaches on the value axis. */
    public float low() {
        return y;
    }

    /** Highest value the entry reaches on the value axis. */
    public float high() {
        return y;
    }
}
