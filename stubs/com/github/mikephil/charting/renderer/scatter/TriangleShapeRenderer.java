/*
 * Stand-in for com.github.mikephil.charting.renderer.scatter.TriangleShapeRenderer (MPAndroidChart, not served by any registry):
 * draws a scatter point as a filled triangle pointing up.
 */
package com.github.mikephil.charting.renderer.scatter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class TriangleShapeRenderer implements IShapeRenderer {

    @Override
    public void renderShape(Canvas c, float x, float y, float size, Paint paint) {
        float h = size / 2f;
        paint.setStrokeWidth(Math.max(1f, size / 6f));
        paint.setStyle(Paint.Style.FILL);
        Path p = new Path();
        p.moveTo(x, y - h);
        p.lineTo(x + h, y + h);
        p.lineTo(x - h, y + h);
        p.close();
        c.drawPath(p, paint);
    }
}
