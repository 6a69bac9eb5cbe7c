/*
 * Stand-in for com.github.mikephil.charting.renderer.scatter.XShapeRenderer (MPAndroidChart, not served by any registry):
 * draws a scatter point as an x.
 */
package com.github.mikephil.charting.renderer.scatter;

import android.graphics.Canvas;
import android.graphics.Paint;

public class XShapeRenderer implements IShapeRenderer {

    @Override
    public void renderShape(Canvas c, float x, float y, float size, Paint paint) {
        float h = size / 2f;
        paint.setStrokeWidth(Math.max(1f, size / 6f));
        paint.setStyle(Paint.Style.STROKE);
        c.drawLine(x - h, y - h, x + h, y + h, paint);
        c.drawLine(x + h, y - h, x - h, y + h, paint);
    }
}
