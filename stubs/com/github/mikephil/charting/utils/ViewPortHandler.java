/*
 * Stand-in for com.github.mikephil.charting.utils.ViewPortHandler (MPAndroidChart, not served by any registry):
 * the area of the chart view in which the data is drawn. The view size and the content rectangle
 * are the first commit's app.zoom.ZoomMatrix (the library's view port handler under another name).
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

import app.zoom.ZoomMatrix;

public class ViewPortHandler extends ZoomMatrix {

    public RectF getContentRect() {
        return contentRect;
    }

    public float contentLeft() {
        return contentRect.left;
    }

    public float contentTop() {
        return contentRect.top;
    }

    public float contentRight() {
        return contentRect.right;
    }

    public float contentBottom() {
        return contentRect.bottom;
    }
}
