/*
 * Stand-in for com.github.mikephil.charting.renderer.scatter.IShapeRenderer (MPAndroidChart, not served by any registry):
 * draws the shape of one scatter point.
 */
package com.github.mikephil.charting.renderer.scatter;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface IShapeRenderer {

    /** Draws a shape of the given size centred on (x, y) with paint's colour. */
    void renderShape(Canvas c, float x, float y, float size, Paint paint);
}
